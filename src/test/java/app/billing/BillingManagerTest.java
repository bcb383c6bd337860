/*
 * Robolectric tests of BillingManager. Each test sets b_2's static values, builds a manager, and
 * then checks its SharedPreferences, the BillingClient log lines and the reports list. Retry
 * timing is checked by advancing the main looper's clock.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testing.Logs.logs;
import static testing.Logs.reports;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import app.paint.PreferenceStore.PreferenceKeys;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.e_2;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every test starts from setup response 0, no products and no owned purchases, and changes
     * these before constructing a BillingManager.
     */
    @Before
    public void unpaidStore() {
        b_2.setSetupResponse(0);
        b_2.setProducts();
        b_2.setOwnedPurchases();
    }

    @Test
    public void connectStoresPricesAndLaunchesFlows() {
        // Three products are offered, but only the zoo and premium prices are stored, with the
        // price strings kept exactly as given.
        b_2.setProducts(new SkuDetails("buy_zoo_land", "1,99 €"), new SkuDetails("premium_package", "3,99 €"),
                new SkuDetails("other", "9,99 €"));
        BillingManager billing = new BillingManager(context);

        assertEquals("1,99 €", prefs().getString(PreferenceKeys.zooPriceSku, null));
        assertEquals("3,99 €", prefs().getString(PreferenceKeys.premiumPriceSku, null));
        assertFalse(prefs().contains(PreferenceKeys.premiumPurchaseAvailableKey));

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A known product is logged by BillingClient and reported as canceled. An unknown one
        // produces only the null skuDetails report and no BillingClient line.
        billing.launchBillingFlow(activity, "premium_package");
        billing.launchBillingFlow(activity, "missing");
        assertEquals(Arrays.asList("launchBillingFlow premium_package: user canceled"),
                logs("BillingClient", "launchBillingFlow"));
        assertEquals(Arrays.asList("onPurchasesUpdated: User canceled the purchase",
                "launchBillingFlow: null skuDetails"), reports());
    }

    @Test
    public void refusedConnectionRetriesWithDoublingDelayUpToCapAndResetsOnSuccess() {
        b_2.setSetupResponse(3);
        BillingManager billing = new BillingManager(context);
        // Delays double from 1000 ms up to 512000. The next doubling, 1024000, exceeds the cap, so
        // every later delay is 900000.
        long[] delays = {1000, 2000, 4000, 8000, 16000, 32000, 64000, 128000, 256000, 512000, 900000, 900000};
        for (long delay : delays) {
            assertRetryAfter(delay);
        }
        b_2.setSetupResponse(0);
        assertRetryAfter(900000);
        // There are 13 failures: the constructor's first attempt plus the twelve retries in the
        // loop. The successful attempt adds no report.
        assertEquals(13, reports().stream().filter("BillingResponseCode: 3"::equals).count());

        // After d, the test expects the next attempt at 1000 ms again, the start of the sequence.
        billing.d();
        assertRetryAfter(1000);
    }

    @Test
    public void ownedPurchaseWithBadSignatureIsNeitherAcknowledgedNorGranted() throws Exception {
        Purchase purchased = purchase("premium_package", 1, "AAAA");
        Purchase pending = purchase("buy_zoo_land", 2, "AAAA");
        b_2.setOwnedPurchases(purchased, pending);
        new BillingManager(context);

        // Both purchases share one signature string. Nothing is granted, and only one
        // invalid-signature entry follows the empty-products report.
        assertFalse(purchased.h());
        assertFalse(prefs().contains(PreferenceKeys.premiumPurchaseAvailableKey));
        assertFalse(prefs().contains(PreferenceKeys.premiumPurchaseTokenKey));
        assertFalse(prefs().contains(PreferenceKeys.zooPurchaseAvailableKey));
        assertEquals(Arrays.asList("onSkuDetailsResponse: empty skuDetails", "Invalid signature on purchase"), reports());
    }

    @Test
    public void failedResponsesAreReportedByCode() {
        BillingManager billing = new BillingManager(context);
        // Each code passed to a produces the report at the matching position in the expected list,
        // after the constructor's empty-products entry. Code 6 reports the result's debug message.
        for (int code : new int[] {0, 1, 7, 5, 6}) {
            billing.a(new e_2(code, "debug"), null);
        }
        // Code 1 passed to c adds no report, while code 6 adds one carrying the code and the
        // message.
        billing.c(new e_2(1, "canceled"), null);
        billing.c(new e_2(6, "error"), null);
        assertEquals(Arrays.asList("onSkuDetailsResponse: empty skuDetails",
                "Null Purchase List Returned from OK response!",
                "onPurchasesUpdated: User canceled the purchase",
                "onPurchasesUpdated: The user already owns this item",
                "onPurchasesUpdated: Developer error",
                "BillingResult [6]: debug",
                "onSkuDetailsResponse: 6 error"), reports());
    }

    @Test
    public void endConnectionEndsOnlyAReadyClient() {
        b_2.setSetupResponse(3);
        BillingManager refused = new BillingManager(context);
        // The refused manager writes no endConnection line, and its retry still fires at 1000 ms.
        refused.endConnection();
        assertEquals(0, logs("BillingClient", "endConnection").size());
        assertRetryAfter(1000);

        b_2.setSetupResponse(0);
        BillingManager billing = new BillingManager(context);
        billing.endConnection();
        assertEquals(1, logs("BillingClient", "endConnection").size());
        int attempts = logs("BillingClient", "startConnection").size();
        // No new connection starts within this 1000 ms. The refused manager's next retry comes
        // 2000 ms after its first, so it falls outside this window.
        billing.d();
        idle(1000);
        assertEquals(attempts, logs("BillingClient", "startConnection").size());
    }

    private void assertRetryAfter(long delay) {
        int attempts = logs("BillingClient", "startConnection").size();
        idle(delay - 1);
        assertEquals("before " + delay + " ms", attempts, logs("BillingClient", "startConnection").size());
        idle(1);
        assertEquals("at " + delay + " ms", attempts + 1, logs("BillingClient", "startConnection").size());
    }

    /**
     * Advances the main looper's clock, running every message that falls due within ms.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds a purchase from JSON whose token is token- plus the product id, with that single
     * product id, the given state and the given signature.
     */
    private static Purchase purchase(String productId, int state, String signature) throws Exception {
        return new Purchase("{\"purchaseToken\":\"token-" + productId + "\",\"productIds\":[\"" + productId
                + "\"],\"purchaseState\":" + state + ",\"purchaseTime\":1700000000000}", signature);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PreferenceKeys.prefsName, Context.MODE_PRIVATE);
    }
}
