/*
 * Restarts the game from scratch and follows its splash screen. The circle is traced by sampling
 * screen pixels, the splash sound must be loaded in the scene's sound player, and the menu must
 * appear no sooner than about five seconds after start.
 */
package app.scene;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;

import org.junit.Test;

import testing.Actors;
import testing.GameHarness;

/** The splash, run in the real game from its start. */
public class SplashSceneTest {

    private static final int ORANGE = 0xff7043ff;

    /** Polls a pixel (y up) from the test thread until it shows the colour. */
    private static void waitForPixel(int x, int y, int color) throws InterruptedException {
        // Polls every 20 ms for up to three seconds. If the pixel never matches, the failure
        // message names it.
        long end = System.currentTimeMillis() + 3000;
        while (GameHarness.pixel(x, y) != color) {
            assertTrue("pixel " + x + "," + y, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void splashAnimatesPlaysItsSoundAndOpensTheMenuAfterFiveSeconds() throws Exception {
        // The splash only shows at start, so a game left running by an earlier test is exited
        // first and awaited before the fresh start.
        if (GameHarness.isRunning()) {
            GameHarness.run(() -> Gdx.app.exit());
            while (GameHarness.isRunning()) {
                Thread.sleep(50);
            }
        }
        GameHarness.start();
        // Timing begins right after start, so the five-second check measures from the opening of
        // the splash.
        long opened = System.currentTimeMillis();
        assertTrue(GameHarness.scene() instanceof SplashScene);

        // the circle appears in the middle and grows to its last frame
        waitForPixel(640, 360, ORANGE);
        // A pixel 110 to the right of centre turning orange shows the circle has grown at least
        // that far.
        waitForPixel(640 + 110, 360, ORANGE);
        assertTrue(GameHarness.onRender(() -> GameHarness.<ObjectMap<String, Sound>>field(Actors.current().sfxPlayer, "sounds")
                .containsKey("sounds/splash_sound.wav")));
        assertTrue(GameHarness.scene() instanceof SplashScene);

        GameHarness.waitUntil(() -> GameHarness.game.getScreen() instanceof MenuScene, 8000);
        long waited = System.currentTimeMillis() - opened;
        // The bound is 4900 ms, which lets the menu arrive up to 100 ms short of five seconds.
        assertTrue(waited + " ms", waited >= 4900);
    }
}
