// Stand-in for the Play Billing client's purchases response listener (BillingManager passes it as a
// lambda and never names it): gets the answer to an owned purchases query.
package e0;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.e_2;

import java.util.List;

public interface PurchasesListener {
    void onPurchases(e_2 billingResult, List<Purchase> purchases);
}
