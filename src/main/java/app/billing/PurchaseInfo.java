/*
 * Plain holder filled per purchase by grantEntitlements; strings default to empty.
 */
package app.billing;

public class PurchaseInfo {
    public String orderId = "";

    public String originalJson = "";

    public String productId = "";

    public long purchaseTime;
}
