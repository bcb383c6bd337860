/*
 * Keeps a billing client connected, stores prices for the product ids in PreferenceStore, and
 * turns purchases into stored entitlement flags. The constructor builds the client and registers
 * this object. A successful result in b resets the retry delay and starts both the sku-details
 * query, answered in c, and the purchase query, answered through handleQueryPurchases. Purchases
 * from that query or from the update callback a go through processPurchases, which appends them to
 * the shared purchases list and hands the whole list to grantEntitlements. A failed result or a
 * call to d schedules another attempt on the main thread after a doubling delay.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.paint.CrashReporter;
import app.paint.PreferenceStore;
import app.paint.PreferenceStore.PreferenceKeys;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;

import e0.d_2;
import e0.g_2;
import e0.h_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingManager implements d_2, g_2, h_2 {
    /**
     * Shared by all instances and bound to the main looper, so delayed reconnects run on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Accumulates every signature-checked purchase with state 1 across all queries and updates;
     * nothing here removes entries, so grantEntitlements sees earlier purchases again on each
     * call.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Filled by c and searched by launchBillingFlow; it stays empty until a sku-details response
     * with entries arrives.
     */
    private final ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
    private Context context;
    private b_2 billingClient;
    private String logTag = "BILLING";
    /**
     * Next reconnect delay in milliseconds; scheduleReconnect doubles it and b sets it back to
     * 1000 on a successful result.
     */
    private long retryDelayMs = 1000;
    private boolean connected;

    public BillingManager(Context ctx) {
        context = ctx;
        billingClient = b_2.e(ctx)
                .b()
                .c(this)
                .a();
        // reconnect repeats exactly this call with the same listener.
        billingClient.h(this);
    }


    private void logAcknowledgeResult(com.android.billingclient.api.e_2 result) {
        // Code 0 is only logged locally; any other code goes to CrashReporter.
        if(result.b() == 0)
            Log.d(logTag,"AcknowledgePurchase reponse " + result.b());
        else
            CrashReporter.Companion.logMessage("AcknowledgePurchase response " + result.b());
    }


    private void handleQueryPurchases(com.android.billingclient.api.e_2 result, List s) {
        // On a non-zero code the list is ignored, so purchases stays unchanged and nothing is
        // granted on this path.
        if (result.b() == 0) {
            processPurchases(s);
        } else {
            CrashReporter.Companion.logMessage("onQueryPurchasesResponse: " + result.b() );
        }
    }

    private void reconnect() {
        // Skipped once endConnection has set billingClient to null, so a reconnect posted earlier
        // does nothing after shutdown.
        if(billingClient != null)
            billingClient.h(this);
    }

    private void processPurchases(List<Purchase> newPurchases) {
        if (newPurchases != null) {
            for (Purchase purchase : newPurchases) {
                int purchaseState = purchase.c();
                // 1 = purchased
                if (purchaseState == 1) {
                    // A purchase failing the signature check is neither stored, acknowledged nor
                    // granted.
                    if (!isSignatureValid(purchase)) {
                        CrashReporter.Companion.logMessage("Invalid signature on purchase");
                        continue;
                    }

                    purchases.add(purchase);

                    // Acknowledgement is requested only when purchase.h() is false, and its
                    // outcome is only logged.
                    if (!purchase.h()) {
                        e0.a_2 acknowledgePurchaseParams =
                                e0.a_2.b()
                                        .b(purchase.e())
                                        .a();
                        billingClient.a(acknowledgePurchaseParams, result -> logAcknowledgeResult(result));
                    }
                } else {
                    Log.d(logTag, "processPurchases, PurchaseState: " + purchaseState);
                }
            }
        }

        // Runs even when newPurchases is null, re-granting from everything already collected.
        grantEntitlements(purchases);
    }

    private void scheduleReconnect() {
        mainHandler.postDelayed(() -> reconnect(), retryDelayMs);
        // The delay posted is the value before doubling: 1000, 2000, 4000 ms and so on. After
        // 512000 the doubled 1024000 exceeds the cap, so every later retry waits 900000 ms (15
        // minutes) until b resets it.
        retryDelayMs = Math.min(retryDelayMs * 2, 15 * 60 * 1000);
    }

    private void grantEntitlements(List<Purchase> purchases) {
        for(Purchase purchase: purchases) {
            PurchaseInfo purchaseInfo = new PurchaseInfo();
            purchaseInfo.orderId = purchase.e();
            purchaseInfo.originalJson = purchase.a();
            // Only the first id in the purchase's list is used; an empty list makes get(0) throw.
            purchaseInfo.productId = purchase.g().get(0);
            purchaseInfo.purchaseTime = purchase.d();

            // Each flag is written once: when it is already true the block is skipped, so the
            // stored id keeps the value from the first grant.
            if("buy_zoo_land".equals(purchaseInfo.productId) &&
                    !PreferenceStore.getBooleanPref(context, PreferenceKeys.zooPurchaseAvailableKey, false)) {

                PreferenceStore.putBooleanPref(context, PreferenceKeys.zooPurchaseAvailableKey, true);
                PreferenceStore.putStringPref(context, PreferenceKeys.zooPurchaseTokenKey, purchaseInfo.orderId);
            }

            if("premium_package".equals(purchaseInfo.productId) &&
                    !PreferenceStore.getBooleanPref(context, PreferenceKeys.premiumPurchaseAvailableKey, false)) {

                PreferenceStore.putBooleanPref(context, PreferenceKeys.premiumPurchaseAvailableKey, true);
                PreferenceStore.putStringPref(context, PreferenceKeys.premiumPurchaseTokenKey, purchaseInfo.orderId);
            }
        }
    }


    // Called to notify that there are updates to the purchases.
    @Override
    public void a(com.android.billingclient.api.e_2 billingResult, List<Purchase> purchases) {
        // Only code 0 reaches processPurchases; every other code is just reported to
        // CrashReporter.
        switch (billingResult.b()) {
            case 0: // OK
                if (purchases != null) {
                    processPurchases(purchases);
                }
                else {
                    // Handle null being returned on success.
                    CrashReporter.Companion.logMessage("Null Purchase List Returned from OK response!");
                }
                break;
            case 1: // user canceled
                CrashReporter.Companion.logMessage("onPurchasesUpdated: User canceled the purchase");
                break;
            case 7: // item already owned
                CrashReporter.Companion.logMessage("onPurchasesUpdated: The user already owns this item");
                break;
            case 5: // developer error
                CrashReporter.Companion.logMessage("onPurchasesUpdated: Developer error");
                break;
            default:
                CrashReporter.Companion.logMessage("BillingResult [" + billingResult.b() + "]: " + billingResult.a());
        }
    }

    @Override
    public void b(com.android.billingclient.api.e_2 result) {
        if (result.b() == 0) {
            retryDelayMs = 1000;
            connected = true;
            querySkuDetails();
            queryPurchases();
        } else {
            // Any non-zero result retries using the current backoff delay.
            scheduleReconnect();
            CrashReporter.Companion.logMessage("BillingResponseCode: " + result.b());
        }
    }

    @Override
    public void c(com.android.billingclient.api.e_2 billingResult, List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();

        switch (responseCode) {
            case 0:
                // A code 0 with a null or empty list is reported and changes nothing.
                if(skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    for(Object skuObject : skuDetailsList) {
                        SkuDetails details = (SkuDetails) skuObject;
                        Log.d("Billing", "onSkuDetails " + details.b() + " " + details.a());
                        if ("buy_zoo_land".equals(details.b())) {
                            PreferenceStore.putStringPref(context, PreferenceKeys.zooPriceSku, details.a());
                        } else if("premium_package".equals(details.b())) {
                            PreferenceStore.putStringPref(context, PreferenceKeys.premiumPriceSku, details.a());
                        }
                        // Appended on every response, including ids other than the two priced
                        // above; repeated responses add repeated entries, and launchBillingFlow
                        // takes the first match.
                        this.skuDetailsList.add(details);
                    }
                } else {
                    CrashReporter.Companion.logMessage("onSkuDetailsResponse: empty skuDetails");
                }
                break;
            default:
                // Code 1 is logged at info level only; other failures go to CrashReporter.
                if(responseCode == 1) {
                    Log.i(logTag, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                } else {
                    CrashReporter.Companion.logMessage("onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                }
                break;
        }
    }

    @Override
    public void d() {
        connected = false;
        scheduleReconnect();
    }

    public void endConnection() {
        // Acts only when billingClient.c() is true; nulling the field afterwards makes pending
        // reconnect calls do nothing.
        if (billingClient != null && billingClient.c()) {
            billingClient.b();
            billingClient = null;
        }
    }

    public void launchBillingFlow(Activity activity, String productId) {
        Iterator<SkuDetails> itr = skuDetailsList.iterator();
        SkuDetails skuDetails = null;
        while (itr.hasNext()) {
            skuDetails = itr.next();

            // A match breaks out with skuDetails set; each non-match resets it to null, so null
            // after the loop means no entry matched, including when the list is empty.
            if( skuDetails.b().equals(productId))
                break;

            skuDetails = null;
        }

        if(skuDetails != null) {
            com.android.billingclient.api.d_2 billingFlowParams = com.android.billingclient.api.d_2
                    .a()
                    .b(skuDetails)
                    .a();
            billingClient.d(activity, billingFlowParams);
        } else {
            CrashReporter.Companion.logMessage("launchBillingFlow: null skuDetails");
        }
    }

    public void querySkuDetails() {
        com.android.billingclient.api.f_2.a_2 skuDetailsParamsBuilder = com.android.billingclient.api.f_2.c()
                .b(ProductIds.getSkus())
                .c("inapp");
        // Passes this object as the listener for the response.
        billingClient.g(skuDetailsParamsBuilder.a(), this);
    }

    private boolean isSignatureValid(Purchase purchase) {
        // Delegates to SignatureVerifier with two values read from the purchase; processPurchases
        // drops any purchase for which this returns false.
        return SignatureVerifier.verify(purchase.b(), purchase.f());
    }

    private void queryPurchases() {
        billingClient.f("inapp", (result, s) -> handleQueryPurchases(result, s));
    }
}
