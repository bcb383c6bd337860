// Stand-in for the Play Billing client's PurchasesUpdatedListener (obfuscated name e0.d_2, as
// BillingManager implements it): told how a purchase flow ended.
package e0;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.e_2;

import java.util.List;

public interface d_2 {
    void a(e_2 billingResult, List<Purchase> purchases);
}
