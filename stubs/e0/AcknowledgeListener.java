// Stand-in for the Play Billing client's acknowledge response listener (BillingManager passes it as
// a lambda and never names it): gets the answer to an acknowledge request.
package e0;

import com.android.billingclient.api.e_2;

public interface AcknowledgeListener {
    void onAcknowledged(e_2 billingResult);
}
