/*
 * Stand-in for the device's platform layer (AndroidLauncher) on the desktop start: each call is logged
 * through Gdx.app and kept in calls(), and purchases answer unpaid. Only a test's own call to
 * setPurchased changes that.
 */
package desktop;

import com.alsadex.game.pribedor_kids.data.SceneItemEnum;
import com.badlogic.gdx.Gdx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.platform.PlatformBridge;

public class DesktopPlatform implements PlatformBridge {

    private final List<String> calls = new CopyOnWriteArrayList<>();
    private volatile boolean purchased;

    /** Every call so far, as "name" or "name:argument". */
    public List<String> calls() {
        return calls;
    }

    /** For tests only: what the store would answer after a purchase. */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    private void log(String call) {
        calls.add(call);
        if (Gdx.app != null) {
            Gdx.app.log("Platform", call);
        }
    }

    @Override public void closeApp() { log("closeApp"); Gdx.app.exit(); }
    @Override public void logAnalyticsEvent(String event) { log("logAnalyticsEvent:" + event); }
    @Override public void logDebugMessage(String message) { log("logDebugMessage:" + message); }
    @Override public void openFacebook() { log("openFacebook"); }
    @Override public void openInstagram() { log("openInstagram"); }
    @Override public void openLink(String url) { log("openLink:" + url); }
    @Override public void openTwitter() { log("openTwitter"); }
    @Override public void purchasePremium() { log("purchasePremium"); }
    @Override public void redeemCode(String code) { log("redeemCode:" + code); }
    @Override public void sendRating(int rate, String message) { log("sendRating:" + rate + ":" + message); }
    @Override public void setUserProperty(String key, boolean value) { log("setUserProperty:" + key + "=" + value); }
    @Override public void shareSceneItem(SceneItemEnum item) { log("shareSceneItem:" + item); }
    @Override public void showMessage(String message) { log("showMessage:" + message); }
    @Override public void showSceneItem(SceneItemEnum item) { log("showSceneItem:" + item); }
    @Override public boolean hasPurchased() { return purchased; }
}
