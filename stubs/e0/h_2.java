// Stand-in for the Play Billing client's SkuDetailsResponseListener (obfuscated name e0.h_2, as
// BillingManager implements it): gets the answer to a product details query.
package e0;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.e_2;

import java.util.List;

public interface h_2 {
    void c(e_2 billingResult, List<SkuDetails> skuDetailsList);
}
