package app.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.paint.PreferenceStore.PreferenceKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesAreStoredUnderTheirKeysInThePrefsFile() {
        PreferenceStore.putBooleanPref(context, PreferenceKeys.zooPurchaseAvailableKey, true);
        PreferenceStore.putStringPref(context, PreferenceKeys.zooPurchaseTokenKey, "token");

        assertTrue(PreferenceStore.getBooleanPref(context, PreferenceKeys.zooPurchaseAvailableKey, false));
        SharedPreferences prefs = context.getSharedPreferences("prefs_pribedor", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("zoo_purchase_available", false));
        assertEquals("token", prefs.getString("zoo_purchase_token", null));
    }

    @Test
    public void missingKeyGivesTheDefault() {
        assertFalse(PreferenceStore.getBooleanPref(context, PreferenceKeys.premiumPurchaseAvailableKey, false));
        assertTrue(PreferenceStore.getBooleanPref(context, PreferenceKeys.premiumPurchaseAvailableKey, true));
    }
}
