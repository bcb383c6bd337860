// Stand-in for the Play Billing client's SkuDetailsParams (obfuscated name f_2, builder f_2.a_2, as
// BillingManager calls them): the product ids and product type of a product details query.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class f_2 {
    final List<String> skus;
    final String type;

    private f_2(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static class a_2 {
        private List<String> skus = new ArrayList<>();
        private String type;

        public a_2 b(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public a_2 c(String type) {
            this.type = type;
            return this;
        }

        public f_2 a() {
            // Builds even with no type set, where the library's builder throws.
            return new f_2(skus, type);
        }
    }
}
