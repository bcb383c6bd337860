/*
 * Static helpers that read and write one Android SharedPreferences file, named by
 * PreferenceKeys.prefsName, together with the key names used with it. Each call opens the file in
 * private multi-process mode. Writes go through apply, which updates the in-memory values at once
 * and saves to disk in the background.
 */
package app.paint;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    public static class PreferenceKeys {
        public static String prefsName = "prefs_pribedor";
        public static String premiumPurchaseAvailableKey = "premium_purchase_available";
        public static String premiumPurchaseTokenKey = "premium_purchase_token";
        public static String zooPurchaseAvailableKey = "zoo_purchase_available";
        public static String zooPurchaseTokenKey = "zoo_purchase_token";
        public static String zooPriceSku = "sku_zoo_price";
        public static String premiumPriceSku = "sku_premium_price";
    }
    /**
     * defaultValue is unboxed to boolean, so passing null throws NullPointerException.
     */
    public static Boolean getBooleanPref(Context context, String key, Boolean defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PreferenceKeys.prefsName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(key, defaultValue);
    }
    /**
     * data is unboxed as well, so passing null throws NullPointerException.
     */
    public static void putBooleanPref(Context context, String key, Boolean data) {
        SharedPreferences sp = context.getSharedPreferences(PreferenceKeys.prefsName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        sp.edit().putBoolean(key, data).apply();
    }
    public static void putStringPref(Context context, String key, String data) {
        SharedPreferences sp = context.getSharedPreferences(PreferenceKeys.prefsName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        sp.edit().putString(key, data).apply();
    }
}
