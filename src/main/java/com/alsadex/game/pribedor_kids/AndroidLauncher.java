/*
 * Starts the libGDX game inside an Android activity and implements PlatformBridge so the game can
 * reach platform services. Most bridge calls are posted to the UI thread and end in a
 * ContentAnalytics call or an Intent launch, while closeApp, logDebugMessage, hasPurchased,
 * redeemCode and sendRating's database writes run on the caller's thread. Billing is created in
 * onCreate, ended in onDestroy, and asked for SKU details again when the redeem activity returns
 * RESULT_OK. Purchase state comes from two boolean preferences, and the Facebook and Instagram
 * launchers try the native app before falling back to the web page.
 */
package com.alsadex.game.pribedor_kids;

import app.billing.BillingManager;
import app.pribedor.PribedorGame;
import app.pribedor.ContentAnalytics;
import app.paint.CrashReporter;
import app.paint.PreferenceStore;
import app.platform.PlatformBridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.UUID;

/**
 * Launches the Android application and serves the game's platform calls.
 */
public class AndroidLauncher extends AndroidApplication implements PlatformBridge {
	/**
	 * Ties the redeem activity's result back to onActivityResult; results under any other request
	 * code are ignored there.
	 */
	private int redeemRequestCode = 4444;

	private BillingManager billing;

	public static String facebookPageId = "YOUR_FACEBOOK_PAGE_ID";
	private static String instagramPath = "examplestudio/";
	private static String twitterPath = "example/";
	public static String facebookPath = "ExampleStudio/";

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		initialize(new PribedorGame(this), config);

		// launchBillingFlow and onActivityResult skip their billing work while this field is still
		// null.
		initBilling();

		hideSystemUi();
	}

	@Override
	protected void onDestroy() {
		if (billing != null) {
			billing.endConnection();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on each resume because the system can show the bars again while the activity
		// is in the background.
		hideSystemUi();
	}

	private void initBilling() {
		billing = new BillingManager(getApplication());
	}

	private void hideSystemUi() {
		// Hides the navigation bar; with IMMERSIVE_STICKY a swipe reveals it only briefly, after
		// which it hides again.
		final int SYSTEM_UI_FLAG = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG);
	}

	@Override
	public void logAnalyticsEvent(final String event) {
		// Posted to the UI thread, so the analytics call runs there whatever thread the game calls
		// from.
		runOnUiThread(() -> recordEvent(event));
	}

	@Override
	public void logDebugMessage(String message) {
		CrashReporter.Companion.logMessage(message);
	}

	@Override
	public void setUserProperty(final String event, final boolean value) {
		runOnUiThread(() -> applyUserProperty(event, value));
	}

	@Override
	public void showSceneItem(final SceneItemEnum item) {
		runOnUiThread(() -> logAnimalCareSelect(item));
	}

	@Override
	public void shareSceneItem(final SceneItemEnum item) {
		runOnUiThread(() -> logGameActorSelect(item));
	}

	@Override
	public void showMessage(final String message) {
		runOnUiThread(() -> logAchievementClick(message));
	}

	@Override
	public void openInstagram() {
		runOnUiThread(()->launchInstagram());
	}

	@Override
	public void openFacebook() {
		runOnUiThread(()->launchFacebook());
	}

	@Override
	public void openTwitter() {
		runOnUiThread(()->launchTwitter());
	}

	@Override
	public void openLink(final String url) {
		// The URL goes to ContentAnalytics.logColoringPageSelect; this class starts no Intent for
		// it.
		runOnUiThread(() -> logColoringPageSelect(url));
	}

	@Override
	public void closeApp() {
		// Finishes only this activity; the process itself may keep running.
		finish();
	}

	@Override
	public boolean hasPurchased() {
		// Either purchase flag counts; both default to false, so a missing preference means not
		// purchased.
		return PreferenceStore.getBooleanPref(this, PreferenceStore.PreferenceKeys.zooPurchaseAvailableKey, false)
			|| PreferenceStore.getBooleanPref(this, PreferenceStore.PreferenceKeys.premiumPurchaseAvailableKey, false);
	}

	@Override
	public void purchasePremium() {
		runOnUiThread(() -> startPremiumPurchase());
	}

	@Override
	public void redeemCode(String code) {
		// Opens the Play redeem page with the code appended as is; the result returns to
		// onActivityResult under redeemRequestCode.
		startActivityForResult(
			new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/redeem?code=" + code)),
			redeemRequestCode
		);
	}

	public void launchBillingFlow(String skuId) {
		if (billing != null) {
			billing.launchBillingFlow(this, skuId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful redemption triggers a fresh SKU details query so billing data is reloaded.
		if (redeemRequestCode == requestCode && RESULT_OK == resultCode) {
			if (billing != null) {
				billing.querySkuDetails();
			}
		}
	}

	@Override
	public void sendRating(int rate, String message) {
		DatabaseReference database = FirebaseDatabase.getInstance().getReference();
		// Ratings of 4 or 5 open the Play Store listing; any other value, e.g. 3, is stored in the
		// database under rates with its value, date and message.
		if(rate == 5 || rate == 4 ) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.alsadex.game.pribedor_kids")));
				}
			});

		}else {
			// Each submission gets its own random child key, so repeated ratings do not overwrite
			// one another.
			String uuid = UUID.randomUUID().toString();
			//write a message to the database
			database.child("rates").child(uuid).child("rate_value").setValue(rate);
			database.child("rates").child(uuid).child("date").setValue(currentDateString());
			database.child("rates").child(uuid).child("message").setValue(message);

		}
	}

	private String currentDateString() {
		// java.sql.Date's toString gives yyyy-mm-dd in the default time zone, so only the day is
		// stored.
		java.sql.Timestamp myDateTime = new java.sql.Timestamp(System.currentTimeMillis());
		Date date = new Date(myDateTime.getTime());
		return date.toString();
	}

	private void launchTwitter() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://twitter.com/%s", twitterPath)));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A missing or non-exported handler is turned into an exception so the catch below
			// logs it instead of starting the activity.
			ActivityInfo info = intent.resolveActivityInfo(getContext().getPackageManager(), intent.getFlags());
			if (info == null || !info.exported) {
				throw new ActivityNotFoundException();
			}

			startActivity(intent);
		} catch(Exception e) {
			CrashReporter.Companion.logFailure(String.format("getTwitterIntent - %s", e.getMessage()));
		}
	}


	private void launchFacebook() {
		Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
		facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String facebookUrl = String.format("https://www.facebook.com/%s", facebookPath);
		try {
			// Throws NameNotFoundException when the Facebook app is not installed, which sends
			// control to the web fallback.
			getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);

			// The deep link uses facebookPageId, while the web fallback uses facebookPath.
			facebookIntent.setData(Uri.parse(String.format("fb://page/%s", facebookPageId)));
			ActivityInfo info = facebookIntent.resolveActivityInfo(getContext().getPackageManager(), facebookIntent.getFlags());
			if (info != null && info.exported) {
				startActivity(facebookIntent);
			} else {
				throw new ActivityNotFoundException();
			}
		} catch (Exception e) {
			// Fall back to the web page when the app is missing or can't be opened.
			try {
				facebookIntent.setData(Uri.parse(facebookUrl));
				startActivity(facebookIntent);
			} catch (ActivityNotFoundException e1) {
				CrashReporter.Companion.logFailure(String.format("getFacebookIntent - %s", e1.getMessage()));
			}
		}
	}

	private void launchInstagram() {
		Intent instagramIntent = new Intent(Intent.ACTION_VIEW);
		instagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String instagramUrl = String.format("http://instagram.com/%s", instagramPath);
		try {
			// Throws NameNotFoundException when Instagram is absent, skipping straight to the
			// plain web URL.
			getContext().getPackageManager().getPackageInfo("com.instagram.android", 0);

			instagramIntent.setData(Uri.parse(String.format("http://instagram.com/_u/%s", instagramPath)));
			ActivityInfo info = instagramIntent.resolveActivityInfo(getContext().getPackageManager(), instagramIntent.getFlags());
			if (info != null && info.exported) {
				startActivity(instagramIntent);
			} else {
				throw new ActivityNotFoundException();
			}
		} catch (Exception e) {
			// Fall back to the web page when the app is missing or can't be opened.
			try {
				instagramIntent.setData(Uri.parse(instagramUrl));
				startActivity(instagramIntent);
			} catch (ActivityNotFoundException e1) {
				CrashReporter.Companion.logFailure(String.format("getInstagramIntent - %s", e1.getMessage()));
			}
		}
	}

	private void recordEvent(String eventKey) {
		ContentAnalytics.logPurchaseBuyButton(this, eventKey);
	}

	/**
	 * Reports the lock state; an item counts as locked only while no purchase is owned.
	 *
	 * @param propertyKey (String)
	 * @param isLockedValue (boolean)
	 */
	private void applyUserProperty(String propertyKey, boolean isLockedValue) {
		// isLockedValue true with no purchase gives true; true after either purchase, or false at
		// any time, gives false.
		boolean isOn = isLockedValue && !hasPurchased();
		ContentAnalytics.logGameActorLockState(this, propertyKey, isOn);
	}

	private void logAnimalCareSelect(SceneItemEnum element) {
		ContentAnalytics.logAnimalCareSelect(this, element);
	}

	private void logColoringPageSelect(String url) {
		ContentAnalytics.logColoringPageSelect(this, url);
	}

	private void logGameActorSelect(SceneItemEnum selectedItem) {
		ContentAnalytics.logGameActorSelect(this, selectedItem);
	}

	private void logAchievementClick(String message) {
		ContentAnalytics.logAchievementClick(this, message);
	}

	private void startPremiumPurchase() {
		String itemName = "purchase_launch";
		// Logged before the flow starts, so the tap is recorded even when billing is null and no
		// flow launches.
		ContentAnalytics.logPurchaseBuyButton(this, itemName);

		String productId = "premium_package";
		this.launchBillingFlow(productId);
	}

}
