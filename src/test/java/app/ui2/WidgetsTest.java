/*
 * Checks two widgets, each inside one onRender call on the game's render thread, and asserts on
 * the test thread the value that call returns.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static testing.GameHarness.onRender;

import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import org.junit.BeforeClass;
import org.junit.Test;

import testing.GameHarness;

/** The windows' buttons and language pager, on the game's render thread. */
public class WidgetsTest {

    @BeforeClass
    public static void startGame() {
        // Starts the shared game once for the class, since onRender posts its work to the game's
        // Gdx.app.
        GameHarness.start();
    }

    @Test
    public void aButtonWhoseBounceEndedWhilePausedTakesTapsAgainAfterResume() {
        int presses = onRender(() -> {
            // The test owns this TweenManager, so the bounce advances only when the test calls
            // update.
            TweenManager tweens = new TweenManager();
            int[] count = {0};
            ActionButton button = new ActionButton(0, 0, new BaseDrawable(), tweens);
            button.setPressCallback(() -> count[0]++);
            // The button's last added listener is taken as its click handler; calling clicked
            // directly skips touch input entirely.
            ClickListener click = (ClickListener) button.getListeners().peek();
            click.clicked(null, 0, 0);
            button.pause();
            // One second passes while the button is paused, ending the bounce that the first click
            // started.
            tweens.update(1);
            button.resume();
            click.clicked(null, 0, 0);
            tweens.update(1);
            return count[0];
        });
        assertEquals(1, presses);
    }

    @Test
    public void scrollToIndexLandsOnThatPageFromAnyPage() {
        float scroll = onRender(() -> {
            Skin skin = new Skin();
            // A pane built from this skin looks up its style under the name default.
            skin.add("default", new ScrollPane.ScrollPaneStyle());
            SnapScrollPane pages = new SnapScrollPane(null, skin);
            for (int i = 0; i < 3; i++) {
                pages.addItem(new Actor());
            }
            pages.setHeight(100);
            pages.setWidth(100);
            // Lays the pane out so its page positions are known before scrolling.
            pages.validate();
            pages.scrollToIndex(1);
            // A second call, made while already on page 1, must land on the same offset.
            pages.scrollToIndex(1);
            return pages.getScrollX();
        });
        // Pages are 100 wide with 50 between them.
        assertEquals(150, scroll, 0.5f);
    }
}
