/*
 * Sends a Firebase Analytics "select_content" event for each public logging call, all of which go
 * through one private helper. The helper sets the item name and a content-type label as the
 * event's parameters. Scene items are logged by their enum constant name.
 */
package app.pribedor;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;

public class ContentAnalytics {
    /**
     * A new bundle is built on each call, so no event carries over parameters from an earlier one.
     */
    private static void logSelectContent(Context context, String itemName, String contentType) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", itemName);
        bundle.putString("content_type", contentType);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }

    public static void logAchievementClick(Context context, String achievementName) {
        logSelectContent(context, achievementName, "achievement_click");
    }

    public static void logAnimalCareSelect(Context context, SceneItemEnum sceneItemEnum) {
        logSelectContent(context, sceneItemEnum.name(), "animal_care");
    }

    public static void logColoringPageSelect(Context context, String coloringPageName) {
        logSelectContent(context, coloringPageName, "coloring_page");
    }

    public static void logGameActorSelect(Context context, SceneItemEnum sceneItemEnum) {
        logSelectContent(context, sceneItemEnum.name(), "game_actor");
    }

    public static void logGameActorLockState(Context context, String name, boolean isLocked) {
        // Folds the lock state into the item name, so name "Cat" with isLocked true is logged as
        // "Cat - locked". It uses the same "game_actor" type as logGameActorSelect.
        logSelectContent(context, String.format("%s - %s", name, isLocked ? "locked" : "unlocked"), "game_actor");
    }

    public static void logPurchaseBuyButton(Context context, String name) {
        logSelectContent(context, name, "purchase_buy_button");
    }
}
