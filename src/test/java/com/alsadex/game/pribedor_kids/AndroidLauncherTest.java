/*
 * Boots the Android app under Robolectric and checks what each platform method of the launcher
 * sends out, read back from captured log lines, crash reports and the intents the activity
 * started. Graphics are shadowed so libGDX can start without a GPU. Before each test, b_2 gets
 * setup response 0 and empty product and owned-purchase lists. Most tests go through launch(),
 * which runs the full start-up and then drops the log so that only the test's own calls are seen.
 * Purchase state is changed by writing the app's shared preferences directly.
 */
package com.alsadex.game.pribedor_kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Logs.logs;
import static testing.Logs.reports;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.PatternMatcher;
import android.view.View;

import app.paint.PreferenceStore.PreferenceKeys;
import app.pribedor.PribedorGame;

import com.alsadex.game.pribedor_kids.data.SceneItemEnum;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.b_2;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does (MyApplication, then AndroidLauncher) and calls its platform methods. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class)
public class AndroidLauncherTest {
    /**
     * The launcher must leave exactly these two flags set, because the tests compare the whole
     * value for equality rather than testing single bits.
     */
    private static final int HIDDEN_UI = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /** Stands in for the device's GL ES 2.0, which libGDX checks through EGL before it starts. */
    @Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        /**
         * Reporting GL ES 2.0 as present lets AndroidGraphics carry on with its setup without the
         * EGL check that needs a device.
         */
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    @Before
    public void unpaidStore() {
        // This 0 is what the startConnection log line echoes in the lifecycle test.
        b_2.setSetupResponse(0);
        b_2.setProducts();
        b_2.setOwnedPurchases();
    }

    @Test
    public void applicationStartSubscribesToAll() {
        // Robolectric creates the application named by the manifest before each test, so its
        // start-up log is there without launching any activity.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(logs("FirebaseMessaging").get(0).startsWith("subscribed to all,"));
    }

    @Test
    public void launcherCreatesGameAndBillingHidesSystemUiOnCreateAndResumeAndEndsBillingOnDestroy() {
        // Only onCreate has run at this point, so the game, the billing connection and the hidden
        // system bars must all come from it.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).create();
        AndroidLauncher launcher = controller.get();
        View decor = launcher.getWindow().getDecorView();
        assertTrue(launcher.getApplicationListener() instanceof PribedorGame);
        assertEquals(Arrays.asList("startConnection: 0"), logs("BillingClient", "startConnection"));
        assertEquals(HIDDEN_UI, decor.getSystemUiVisibility());

        controller.start().postCreate(null).resume().visible();
        // Clearing the flags shows the bars again, as the system does when the user swipes them
        // in; the pause and resume that follow must hide them again.
        decor.setSystemUiVisibility(0);
        controller.pause().resume();
        assertEquals(HIDDEN_UI, decor.getSystemUiVisibility());

        // The billing connection must survive pause and stop, and end exactly once, on destroy.
        assertEquals(0, logs("BillingClient", "endConnection").size());
        controller.pause().stop().destroy();
        assertEquals(1, logs("BillingClient", "endConnection").size());
    }

    @Test
    public void analyticsCallsLogTheirEvents() {
        AndroidLauncher launcher = launch();
        launcher.logAnalyticsEvent("zoo_buy");
        launcher.setUserProperty("GIRAFFE", true);
        launcher.showSceneItem(SceneItemEnum.COW);
        launcher.shareSceneItem(SceneItemEnum.HEN);
        launcher.showMessage("first_page");
        launcher.openLink("pages/cat.png");
        // One select_content event per call, in call order; GIRAFFE is reported locked because
        // launch() leaves both purchase flags unset.
        assertEquals(Arrays.asList(
                "select_content: content_type=purchase_buy_button, item_name=zoo_buy",
                "select_content: content_type=game_actor, item_name=GIRAFFE - locked",
                "select_content: content_type=animal_care, item_name=COW",
                "select_content: content_type=game_actor, item_name=HEN",
                "select_content: content_type=achievement_click, item_name=first_page",
                "select_content: content_type=coloring_page, item_name=pages/cat.png"), logs("FirebaseAnalytics"));
    }

    @Test
    public void userPropertyIsLockedOnlyWhileNothingIsPurchased() {
        AndroidLauncher launcher = launch();
        // commit writes synchronously, so the launcher reads the flag on its very next call.
        prefs().edit().putBoolean(PreferenceKeys.premiumPurchaseAvailableKey, true).commit();
        launcher.setUserProperty("GIRAFFE", true);
        launcher.setUserProperty("PIG", false);
        // With the premium flag set, both items are reported unlocked, whether true or false was
        // passed.
        assertEquals(Arrays.asList(
                "select_content: content_type=game_actor, item_name=GIRAFFE - unlocked",
                "select_content: content_type=game_actor, item_name=PIG - unlocked"), logs("FirebaseAnalytics"));
    }

    @Test
    public void socialLinksOpenTheAppPageWhenTheInstalledAppCanOpenIt() {
        AndroidLauncher launcher = launch();
        // With this on, Robolectric's startActivity throws ActivityNotFoundException when no
        // installed activity matches, so each outcome depends on the handlers installed below.
        shadowOf(launcher.getApplication()).checkActivities(true);
        installHandler("com.facebook.katana", true, "fb", "page", null);
        // The path prefix /_u/ matches the profile URI that the expected list shows for
        // Instagram's app.
        installHandler("com.instagram.android", true, "http", "instagram.com", "/_u/");
        installHandler("com.example.browser", true, "https", null, null);
        launcher.openFacebook();
        launcher.openInstagram();
        launcher.openTwitter();
        // Facebook and Instagram open through their installed, exported apps; Twitter has no app
        // installed, so the https handler gets its web address.
        assertEquals(Arrays.asList("fb://page/YOUR_FACEBOOK_PAGE_ID", "http://instagram.com/_u/examplestudio/",
                "https://twitter.com/example/"), startedViews(launcher));
    }

    @Test
    public void socialLinksOpenTheWebPageWhenTheAppIsMissingOrCannotOpenIt() {
        AndroidLauncher launcher = launch();
        shadowOf(launcher.getApplication()).checkActivities(true);
        // This activity is not exported, so it cannot be started from outside, and the expected
        // http page opens instead.
        installHandler("com.instagram.android", false, "http", "instagram.com", "/_u/");
        installHandler("com.example.browser", true, "https", null, null);
        // Two filters for one browser package; installHandler names each activity after its
        // scheme, so the second does not overwrite the first.
        installHandler("com.example.browser", true, "http", null, null);
        launcher.openFacebook();
        launcher.openInstagram();
        assertEquals(Arrays.asList("https://www.facebook.com/ExampleStudio/", "http://instagram.com/examplestudio/"),
                startedViews(launcher));
    }

    @Test
    public void socialLinksReportTheErrorWhenNothingCanOpenThem() {
        AndroidLauncher launcher = launch();
        shadowOf(launcher.getApplication()).checkActivities(true);
        launcher.openFacebook();
        launcher.openInstagram();
        launcher.openTwitter();
        // With checking on and no handler installed, each open starts nothing and files one
        // report, named after the intent-building method.
        assertEquals(Arrays.asList(), startedViews(launcher));
        List<String> reports = reports();
        assertEquals(3, reports.size());
        assertTrue(reports.get(0).startsWith("getFacebookIntent - "));
        assertTrue(reports.get(1).startsWith("getInstagramIntent - "));
        assertTrue(reports.get(2).startsWith("getTwitterIntent - "));
    }

    @Test
    public void ratingOfFourOrFiveOpensTheStorePage() {
        AndroidLauncher launcher = launch();
        // Only a 5 is checked here; the next test sends 3 and 1, which take the database route.
        launcher.sendRating(5, "");
        assertEquals(Arrays.asList("market://details?id=com.alsadex.game.pribedor_kids"), startedViews(launcher));
    }

    @Test
    public void otherRatingsAreStoredUnderANewIdEach() {
        AndroidLauncher launcher = launch();
        launcher.sendRating(3, "too hard");
        launcher.sendRating(1, "");
        List<String> writes = logs("FirebaseDatabase");
        // Each rating writes three values (rate_value, date and message), so two ratings make six
        // writes.
        assertEquals(6, writes.size());
        // The id is 36 characters of hex digits and dashes, the printed form of a UUID.
        Matcher first = Pattern.compile("setValue /rates/([-0-9a-f]{36})/rate_value = 3").matcher(writes.get(0));
        assertTrue(writes.get(0), first.matches());
        String id = first.group(1);
        assertEquals("setValue /rates/" + id + "/date = " + LocalDate.now(), writes.get(1));
        assertEquals("setValue /rates/" + id + "/message = too hard", writes.get(2));
        // The second rating's first write must carry a fresh id, not the first rating's.
        assertFalse(writes.get(3).contains(id));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void redeemOpensTheRedeemPageAndASuccessfulReturnQueriesProductsAgain() {
        AndroidLauncher launcher = launch();
        launcher.redeemCode("ABC-123");
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals("https://play.google.com/redeem?code=ABC-123", started.intent.getDataString());
        // The result comes back under this request code; a cancelled result must not query
        // products.
        assertEquals(4444, started.requestCode);

        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, logs("BillingClient", "querySkuDetails").size());
        // Only a successful return queries the products again, and only once.
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(1, logs("BillingClient", "querySkuDetails").size());
    }

    @Test
    public void purchasePremiumLogsTheTapAndLaunchesTheFlowWhichStaysUnpaid() {
        // Replaces the empty product list set by unpaidStore, so the launcher has a product to
        // buy.
        b_2.setProducts(new SkuDetails("premium_package", "3,99 €"));
        AndroidLauncher launcher = launch();
        launcher.purchasePremium();
        assertEquals(Arrays.asList("select_content: content_type=purchase_buy_button, item_name=purchase_launch"),
                logs("FirebaseAnalytics"));
        // The flow is logged for the one known product and ends as cancelled by the user, so
        // nothing counts as bought.
        assertEquals(Arrays.asList("launchBillingFlow premium_package: user canceled"),
                logs("BillingClient", "launchBillingFlow"));
        assertFalse(launcher.hasPurchased());
    }

    @Test
    public void eitherStoredPurchaseFlagCountsAsPurchased() {
        AndroidLauncher launcher = launch();
        // Either key set to true on its own makes hasPurchased true; the second edit clears the
        // first key to show that.
        prefs().edit().putBoolean(PreferenceKeys.zooPurchaseAvailableKey, true).commit();
        assertTrue(launcher.hasPurchased());
        prefs().edit().putBoolean(PreferenceKeys.zooPurchaseAvailableKey, false)
                .putBoolean(PreferenceKeys.premiumPurchaseAvailableKey, true).commit();
        assertTrue(launcher.hasPurchased());
    }

    @Test
    public void closeAppFinishesTheActivity() {
        AndroidLauncher launcher = launch();
        launcher.closeApp();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void debugMessagesGoToCrashReports() {
        AndroidLauncher launcher = launch();
        launcher.logDebugMessage("scene loaded");
        List<String> reports = reports();
        // The message must be the newest report; earlier start-up reports are ignored.
        assertEquals("scene loaded", reports.get(reports.size() - 1));
    }

    private static AndroidLauncher launch() {
        // setup() runs the whole start: create, start, postCreate, resume and visible.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // Drops the start-up log lines, so each test sees only the ones its own calls made.
        ShadowLog.clear();
        return launcher;
    }

    /** Installs an app whose one activity views URIs of the scheme (and host and path prefix, if given). */
    private static void installHandler(String packageName, boolean exported, String scheme, String host, String path) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        // The name combines package and scheme, so one package can hold a separate activity per
        // scheme.
        activity.name = packageName + ".View" + scheme;
        activity.exported = exported;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit view intents resolve only to filters in the default category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        if (host != null) {
            // A null port matches any port.
            filter.addDataAuthority(host, null);
        }
        if (path != null) {
            filter.addDataPath(path, PatternMatcher.PATTERN_PREFIX);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
    }

    /** The URIs of the view intents started, oldest first. */
    private static List<String> startedViews(Activity activity) {
        List<String> uris = new ArrayList<>();
        // Robolectric hands back and removes the most recent intent first, so inserting each one
        // at the front restores the order they were started in; the loop drains them all.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            uris.add(0, intent.getDataString());
        }
        return uris;
    }

    private static SharedPreferences prefs() {
        // Same file and mode as the app uses, so what is written here is what the launcher reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceKeys.prefsName, Context.MODE_PRIVATE);
    }
}
