// Stand-in for the Play Billing client's SkuDetails, with the obfuscated members BillingManager calls:
// one product of the store and its price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String productId;
    private final String price;

    /**
     * Built from an id and a price, unlike the library's constructor, which takes a JSON string.
     */
    public SkuDetails(String productId, String price) {
        this.productId = productId;
        this.price = price;
    }

    /** The formatted price. */
    public String a() {
        return price;
    }

    /** The product id. */
    public String b() {
        return productId;
    }
}
