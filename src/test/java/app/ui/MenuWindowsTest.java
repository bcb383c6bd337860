/*
 * Opens the menu and takes the background textures of its store window and exit dialog. It then
 * opens a new menu and expects both textures to report handle 0, which is what a libGDX texture
 * reports once it has been disposed.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import testing.Actors;
import testing.GameHarness;

/** The menu's own windows (store and exit), run in the real game. */
public class MenuWindowsTest {

    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * Reads the private backgroundImage field and returns the texture that its drawable shows.
     */
    private static Texture background(BaseWindow window) {
        Image image = GameHarness.field(window, "backgroundImage");
        return Actors.texture(image.getDrawable());
    }

    @Test
    public void leavingTheMenuReleasesTheBackgroundsOfItsStoreAndExitWindows() {
        Actors.openMenu();
        Texture store = background(GameHarness.onRender(() -> Actors.current().purchaseController));
        Texture exit = background(GameHarness.field(GameHarness.scene(), "exitDialog", BaseWindow.class));
        Actors.openMenu();
        assertEquals(0, store.getTextureObjectHandle());
        assertEquals(0, exit.getTextureObjectHandle());
    }
}
