/*
 * In-app product ids requested by querySkuDetails, returned as a fixed-size list view.
 */
package app.billing;

import java.util.Arrays;
import java.util.List;

public class ProductIds {
    private static final String[] skus = new String[] {
            "buy_zoo_land",
            "premium_package"
    };

    static List<String> getSkus() {
        return Arrays.asList(skus);
    }
}
