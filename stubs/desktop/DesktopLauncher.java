/*
 * Stand-in for the device: the desktop start. Opens PribedorGame in a 1280x720 LWJGL3 window with
 * DesktopPlatform as its platform layer. The game's assets are read from src/main/assets, which the
 * build puts on the class path.
 */
package desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.pribedor.PribedorGame;

public class DesktopLauncher {

    public static Lwjgl3ApplicationConfiguration config() {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Pribedor Kids");
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        return config;
    }

    public static void main(String[] args) {
        new Lwjgl3Application(new PribedorGame(new DesktopPlatform()), config());
    }
}
