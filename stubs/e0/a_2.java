// Stand-in for the Play Billing client's AcknowledgePurchaseParams (obfuscated name e0.a_2, as
// BillingManager calls it): the token of the purchase to acknowledge.
package e0;

public class a_2 {
    public final String purchaseToken;

    private a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public a_2 a() {
            // Builds even with no token set, where the library's builder throws.
            return new a_2(purchaseToken);
        }
    }
}
