// Stand-in for the Play Billing client's BillingFlowParams (obfuscated name d_2, as BillingManager
// calls it): the product that a purchase flow is for.
package com.android.billingclient.api;

public class d_2 {
    final SkuDetails skuDetails;

    private d_2(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder b(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public d_2 a() {
            // Builds even with no product set, where the library's builder throws.
            return new d_2(skuDetails);
        }
    }
}
