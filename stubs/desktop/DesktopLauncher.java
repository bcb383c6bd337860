/*
 * Stand-in for the device: the desktop start. Opens PribedorGame in a 1280x720 LWJGL3 window with
 * DesktopPlatform as its platform layer. The game's assets are read from src/main/assets, which the
 * build puts on the class path.
 */
package desktop;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.utils.ObjectMap;

import app.pribedor.PribedorGame;

public class DesktopLauncher {

    // Kept outside the application object: its constructor runs the whole game loop.
    private static final ObjectMap<String, Preferences> PREFERENCES = new ObjectMap<>();

    private static Lwjgl3ApplicationConfiguration config() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Farm, Zoo and Forest");
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        return config;
    }

    /** Runs the game until its window closes. */
    public static void run(PribedorGame game) {
        new Lwjgl3Application(game, config()) {
            @Override
            public Preferences getPreferences(String name) {
                synchronized (PREFERENCES) {
                    if (!PREFERENCES.containsKey(name)) {
                        PREFERENCES.put(name, new DevicePreferences(name));
                    }
                    return PREFERENCES.get(name);
                }
            }
        };
    }

    public static void main(String[] args) {
        run(new PribedorGame(new DesktopPlatform()));
    }

    /**
     * The device's preferences (Android SharedPreferences) remove a key whose text is set to null;
     * the desktop file cannot hold null, so the same is done here.
     */
    private static class DevicePreferences extends Lwjgl3Preferences {

        DevicePreferences(String name) {
            super(name, ".prefs/");
        }

        @Override
        public Preferences putString(String key, String value) {
            if (value == null) {
                remove(key);
                return this;
            }
            return super.putString(key, value);
        }
    }
}
