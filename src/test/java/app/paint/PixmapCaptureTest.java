/*
 * Checks that PixmapCapture disposes of the Pixmap it created when a texture is loaded into it.
 * The harness starts the game, and onRender runs the lambda on the game's render thread and hands
 * its boolean result back to the test thread.
 */
package app.paint;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import org.junit.Test;

import testing.GameHarness;

/** The pixel buffer of the painting scenes, on the game's render thread. */
public class PixmapCaptureTest {

    @Test
    public void loadingATextureReleasesThePixmapItReplaces() {
        GameHarness.start();
        // Textures need the render thread's GL context, so all the work, including creating the
        // texture, runs inside onRender.
        assertTrue(GameHarness.onRender(() -> {
            PixmapCapture capture = new PixmapCapture(2, 2);
            Pixmap made = capture.getPixmap();
            Texture texture = new Texture(Gdx.files.internal("ui/brush.png"));
            capture.loadTexture(texture);
            texture.dispose();
            capture.dispose();
            // The Pixmap made by the constructor must report itself disposed once the texture has
            // been loaded and both objects released.
            return made.isDisposed();
        }));
    }
}
