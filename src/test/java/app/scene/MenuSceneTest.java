/*
 * Drives the running game's menu through taps, drags and key presses and checks what each control
 * leads to: the scene that opens, the windows that show and hide, and the platform calls recorded
 * by GameHarness.called. All tests share one running game, so the @After method puts it back to an
 * unpaid menu, and each test opens the menu itself before it starts. cloudsOf and assertCovered
 * check the cloud cover that a start button raises before its scene opens. waitForExit polls until
 * the game has stopped after a path that leaves it.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testing.Actors.open;
import static testing.GameHarness.called;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import app.ui.AchievementsWindow;
import app.ui.ClearDataDialog;
import app.ui.LanguageWindow;
import app.ui.SettingsWindow;
import app.ui.StoreWindow;
import testing.Actors;
import testing.GameHarness;

/** The menu, run in the real game. */
public class MenuSceneTest {

    /**
     * Every test waits on the real game, so the rule fails a test that hangs for more than a
     * minute instead of blocking the whole run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    /**
     * Runs after each test so the next one starts from a menu with no purchase. It is skipped when
     * a test made the game exit, since no game is then left to reset.
     */
    @After
    public void backToAnUnpaidMenu() {
        if (GameHarness.isRunning()) {
            // The purchase is cleared before the menu is opened because a menu built while
            // purchased has no store button at all, as the store test checks at its end.
            GameHarness.platform.setPurchased(false);
            Actors.openMenu();
        }
    }

    /**
     * Polls every 50 ms and fails with "the game still runs" once five seconds pass with
     * GameHarness still reporting the game as running.
     */
    private static void waitForExit() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (GameHarness.isRunning()) {
            assertTrue("the game still runs", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** The clouds stand at the heights the clouds-in transition ends at, covering the whole height. */
    private static void assertCovered(Image[] clouds) {
        // These are the expected bottom y values of the five clouds, in the order cloudsOf returns
        // them, each allowed half a pixel of error.
        float[] tops = {396, 324, 180, 0, -160};
        float reach = 0;
        for (int i = 0; i < clouds.length; i++) {
            assertEquals(tops[i], clouds[i].getY(), 0.5f);
            assertEquals(1280, clouds[i].getWidth(), 0.5f);
            // reach keeps the highest top edge. A value of 720 or more means the stack reaches the
            // top, and the lowest cloud at -160 already starts below the bottom edge.
            reach = Math.max(reach, clouds[i].getY() + clouds[i].getHeight());
        }
        assertTrue(reach >= 720);
    }

    /**
     * Waits up to three seconds for exactly one fifth cloud. It then looks up each cloud by its
     * numbered texture path inside GameHarness.run, and first() throws if any of the other four is
     * missing.
     */
    private static Image[] cloudsOf(TransitionScene menu) {
        Image[] clouds = new Image[5];
        GameHarness.waitUntil(() -> Actors.all(menu, "ui/loading05_2.png").size == 1, 3000);
        GameHarness.run(() -> {
            for (int i = 0; i < 5; i++) {
                // Adding 1 maps index 0..4 to files 1..5, so clouds[0] is cloud 1 and is checked
                // against tops[0] in assertCovered.
                clouds[i] = (Image) Actors.all(menu, "ui/loading0" + (i + 1) + "_2.png").first();
            }
        });
        return clouds;
    }

    @Test
    public void cardsScrollSidewaysAndStartButtonsCoverWithCloudsAndOpenTheirScene() {
        // In the first pass the zoo start button raises the clouds, and they must still sit at
        // their final heights when the zoo scene has become current.
        TransitionScene menu = Actors.openMenu();
        Actors.tap("ui/menu/start_zoo.png");
        Image[] clouds = cloudsOf(menu);
        GameHarness.waitUntil(() -> GameHarness.game.getScreen() instanceof ZooScene, 5000);
        assertCovered(clouds);

        menu = Actors.openMenu();
        // The card row is taken as the first child of the table whose background is
        // ui/background.png. The cast fails if that layout changes.
        ScrollPane cards = GameHarness.onRender(() -> (ScrollPane) Actors.<Table>the(Actors.current(), "ui/background.png")
                .getChildren().first());
        Actor forest = Actors.the("ui/menu/forest_item.png");
        // Stores the forest card's stage x before the drag so its shift can be compared with the
        // scroll distance.
        float before = GameHarness.onRender(() -> forest.localToStageCoordinates(new com.badlogic.gdx.math.Vector2()).x);
        // An 800-pixel drag from right to left at mid height pushes the cards toward their far
        // end.
        Actors.drag(1000, 360, 200, 360);
        // Waits for the eased visual scroll to reach the end, not just the target. The check
        // getMaxX() > 0 rules out a pane with nothing to scroll, where 0 == 0 would pass at once.
        GameHarness.waitUntil(() -> cards.getMaxX() > 0 && cards.getVisualScrollX() == cards.getMaxX(), 3000);
        // The card must move left by exactly maxX. For example, a card at x 900 with maxX 400 must
        // end at x 500.
        assertEquals(before - cards.getMaxX(),
                GameHarness.onRender(() -> forest.localToStageCoordinates(new com.badlogic.gdx.math.Vector2()).x), 0.5f);
        Actors.tap("ui/menu/start_forest.png");
        // menu now holds the second menu, so these clouds come from the forest transition.
        clouds = cloudsOf(menu);
        GameHarness.waitUntil(() -> GameHarness.game.getScreen() instanceof ForestScene, 5000);
        assertCovered(clouds);
    }

    @Test
    public void zooStartTappedAgainDuringTheCloudsOpensTheZooOnce() {
        // Taps the zoo start button a second time once the clouds are up. Ninety frames after the
        // zoo opens, the screen must still be the same zoo instance, so the second tap neither
        // opens another zoo nor replaces it.
        TransitionScene menu = Actors.openMenu();
        Actors.tap("ui/menu/start_zoo.png");
        cloudsOf(menu);
        Actors.tap("ui/menu/start_zoo.png");
        GameHarness.waitUntil(() -> GameHarness.game.getScreen() instanceof ZooScene, 5000);
        Object zoo = GameHarness.game.getScreen();
        GameHarness.frames(90);
        assertSame(zoo, GameHarness.game.getScreen());
    }

    @Test
    public void storeButtonShowsOnlyWhileUnpaidAndItsBuyButtonAsksThePlatform() {
        // The buy button must both call purchasePremium and log the buy-button analytics event.
        // The log is checked only once the purchase call has been seen.
        Actors.openMenu();
        StoreWindow store = open("ui/menu/store_button.png", StoreWindow.class);
        Actors.tap("ui/confirm_button.png");
        GameHarness.waitUntil(() -> called("purchasePremium"), 3000);
        assertTrue(called("logAnalyticsEvent:purchase_window_buy_button"));

        // a purchase made outside the game closes the store and hides its button on resume
        GameHarness.platform.setPurchased(true);
        // Calling resume() on the current scene makes it read the purchase flag set above without
        // leaving the game.
        GameHarness.run(() -> Actors.current().resume());
        GameHarness.waitUntil(() -> !store.isVisible(), 3000);
        // Keeps a reference to the button so the checks that follow look at this same actor.
        Actor storeButton = GameHarness.onRender(() -> Actors.all(Actors.current(), "ui/menu/store_button.png").first());
        assertFalse(storeButton.isVisible());
        // and it stays hidden when the menu is ready again after the language window
        open("ui/menu/menu_settings.png", SettingsWindow.class);
        LanguageWindow languages = open("ui/language/en.png", LanguageWindow.class);
        Actors.tap("ui/settings_window/close_button.png");
        GameHarness.waitUntil(() -> !languages.isVisible(), 3000);
        assertFalse(storeButton.isVisible());

        // A fresh menu built while purchased creates no store button at all, not even a hidden
        // one.
        Actors.openMenu();
        assertEquals(0, (int) GameHarness.onRender(() -> Actors.all(Actors.current(), "ui/menu/store_button.png").size));
    }

    @Test
    public void drawAndChalkButtonsFadeToWhiteAndOpenThePages() {
        // Each button gets a fresh menu. The tap must add a new actor on top of the main stage,
        // and by the time the screen changes that image must be fully opaque and 1280 wide.
        for (String button : new String[] {"ui/menu/draw_icon.png", "ui/menu/chalk_draw_icon.png"}) {
            TransitionScene menu = Actors.openMenu();
            // Counts the actors first so the wait can spot the fade image as a new one. peek()
            // then returns it as the last actor added.
            int before = GameHarness.onRender(() -> menu.mainStage.getActors().size);
            Actors.tap(button);
            GameHarness.waitUntil(() -> menu.mainStage.getActors().size > before, 3000);
            Image white = GameHarness.onRender(() -> (Image) menu.mainStage.getActors().peek());
            GameHarness.waitUntil(() -> GameHarness.game.getScreen() != menu, 3000);
            // Alpha is compared to exactly 1, so the fade must have finished before the scene
            // switched.
            assertEquals(1, white.getColor().a, 0);
            assertEquals(1280, white.getWidth(), 0.5f);
        }
        // Each button reports its own item through shareSceneItem.
        assertTrue(called("shareSceneItem:COLORING_BOARD"));
        assertTrue(called("shareSceneItem:CHALK_TABLE"));
        // The chalk button ran last, so the current scene must be the chalk pages.
        SceneId pages = GameHarness.onRender(() -> Actors.current().getSceneType());
        assertEquals(SceneId.SCENE_CHALK_PAGES, pages);
    }

    @Test
    public void exitDialogLeavesTheGameOnlyOnConfirm() throws Exception {
        // Cancel and the close button both dismiss the exit dialog without a closeApp call. Only
        // confirm_button_small leads to closeApp and stops the game.
        Actors.openMenu();
        ClearDataDialog dialog = open("ui/menu/menu_exit_button.png", ClearDataDialog.class);
        // Opening the dialog logs exit_game before any choice is made.
        assertTrue(called("logAnalyticsEvent:exit_game"));
        Actors.tap("ui/cancel_button.png");
        GameHarness.waitUntil(() -> !dialog.isVisible(), 3000);
        // The wait below watches dialog again, the instance returned by the first opening.
        open("ui/menu/menu_exit_button.png", ClearDataDialog.class);
        Actors.tap("ui/settings_window/close_button.png");
        GameHarness.waitUntil(() -> !dialog.isVisible(), 3000);
        assertFalse(called("closeApp"));

        open("ui/menu/menu_exit_button.png", ClearDataDialog.class);
        Actors.tap("ui/confirm_button_small.png");
        // waitForExit runs before the closeApp check and fails if the game is still running five
        // seconds after confirm.
        waitForExit();
        assertTrue(called("closeApp"));
    }

    @Test
    public void backKeyClosesTheTopmostPanelOrElseLeavesTheGame() throws Exception {
        // Each BACK press closes only the topmost open window: first settings, then achievements
        // opened over settings, then the store, then the exit dialog. With nothing left open, BACK
        // ends the game.
        Actors.openMenu();
        SettingsWindow settings = open("ui/menu/menu_settings.png", SettingsWindow.class);
        GameHarness.pressKey(Input.Keys.BACK);
        assertFalse(settings.isVisible());
        // Once settings closes, the menu's settings button must be shown again.
        assertTrue(Actors.shown(Actors.the("ui/menu/menu_settings.png")));

        open("ui/menu/menu_settings.png", SettingsWindow.class);
        AchievementsWindow achievements = open("ui/settings_window/achivements_button.png", AchievementsWindow.class);
        GameHarness.pressKey(Input.Keys.BACK);
        assertFalse(achievements.isVisible());

        StoreWindow store = open("ui/menu/store_button.png", StoreWindow.class);
        GameHarness.pressKey(Input.Keys.BACK);
        // The store and exit windows are awaited for up to three seconds instead of being checked
        // right after the key.
        GameHarness.waitUntil(() -> !store.isVisible(), 3000);
        ClearDataDialog exit = open("ui/menu/menu_exit_button.png", ClearDataDialog.class);
        GameHarness.pressKey(Input.Keys.BACK);
        GameHarness.waitUntil(() -> !exit.isVisible(), 3000);
        assertTrue(GameHarness.isRunning());

        // No panel is left, so this BACK ends the game. waitForExit, not pressKey, decides whether
        // the test passes.
        try {
            GameHarness.pressKey(Input.Keys.BACK);
        } catch (AssertionError exited) {
            // the game may leave before the frame after the key ends
        }
        waitForExit();
    }
}
