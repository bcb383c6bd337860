/*
 * Declares the calls the game makes into its host platform: closing the app, analytics and debug
 * logging, social and web links, purchases and code redemption, ratings, messages and scene-item
 * actions.
 */
package app.platform;

import com.alsadex.game.pribedor_kids.data.SceneItemEnum;

public interface PlatformBridge {

  void closeApp();

  void logAnalyticsEvent(String event);

  void logDebugMessage(String message);

  void openFacebook();

  void openInstagram();

  void openLink(String url);

  void openTwitter();

  void purchasePremium();

  void redeemCode(String code);

  void sendRating(int rate, String message);

  void setUserProperty(String key, boolean value);

  void shareSceneItem(SceneItemEnum sceneItemEnum);

  void showMessage(String message);

  void showSceneItem(SceneItemEnum sceneItemEnum);

  boolean hasPurchased();
}
