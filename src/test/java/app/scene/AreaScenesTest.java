/*
 * Runs the farm, zoo and forest scenes of the real game through GameHarness, which starts the game
 * once per class and lets the tests queue work on the render thread (run, onRender), step frames,
 * wait for conditions and inject taps, drags and key presses. Tests read private scene state with
 * GameHarness.field, check window pixels, and record sound calls by swapping entries of the sound
 * manager's map for proxies. The game stays up between tests, so each test enters its scene from
 * whatever screen is showing, and cleanUp resets the purchase flag, the preference keys the tests
 * set and the spied sounds. Anything that touches the scene graph, GL or preferences goes through
 * run or onRender.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testing.GameHarness.field;
import static testing.GameHarness.frames;
import static testing.GameHarness.game;
import static testing.GameHarness.onRender;
import static testing.GameHarness.platform;
import static testing.GameHarness.pressKey;
import static testing.GameHarness.run;
import static testing.GameHarness.tap;
import static testing.GameHarness.waitUntil;

import app.pribedor.PrefsHolder;
import app.ui2.AnimatedIcon;
import app.ui2.BalloonWidget;
import app.ui2.ChalkTable;
import app.ui2.DrawItemWidget;
import app.ui2.FoodDragButton;
import app.ui2.SceneItemTable;
import com.alsadex.game.pribedor_kids.data.DrawItem;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;
import com.alsadex.game.pribedor_kids.data.SceneTransitionType;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import testing.Actors;
import testing.GameHarness;

/** The farm, zoo and forest scenes, run through the real game on the desktop start. */
public class AreaScenesTest {

    /**
     * The expected RGBA8888 window pixel wherever the sky layer shows; it is compared exactly,
     * with no tolerance.
     */
    private static final int SKY = 0x9fd8f5ff;
    /**
     * The path of every sound replaced by spy, so cleanUp can take each one out of the sound map
     * again.
     */
    private static final List<String> SPIED = new CopyOnWriteArrayList<>();
    /** The spied sounds that the game called off its render thread. */
    private static final List<String> OFF_RENDER_THREAD = new CopyOnWriteArrayList<>();
    /**
     * Set once after the game starts; each spied sound compares the thread that calls it against
     * this one.
     */
    private static Thread renderThread;

    @BeforeClass
    public static void startGame() {
        GameHarness.start();
        // The splash and loading run first, so the menu gets up to 20 seconds to appear.
        waitUntil(() -> game.getScreen() instanceof MenuScene, 20000);
        // Captures the render thread's Thread object so the sound proxies can tell calls made from
        // it apart from others.
        renderThread = onRender(Thread::currentThread);
    }

    @After
    public void cleanUp() {
        platform.setPurchased(false);
        run(() -> {
            // These are the keys tests set to mark an item collected or an achievement active;
            // left in place, they would change what later tests see.
            for (String key : new String[] {"HEN", "CAT", "active_achievement_zoo"}) {
                PrefsHolder.prefs.remove(key);
            }
            // Writes the removals out, so the next test starts from stored preferences without
            // these keys.
            PrefsHolder.prefs.flush();
            for (String path : SPIED) {
                // Drops each proxy, so no later test records into a list it does not own.
                sounds().remove(path);
            }
        });
    }

    @Test
    public void farmFromTheMenuShowsItsLayersAndTheSignsGoRoundKeepingEachScroll() {
        // The tests share one game, so the menu may not be showing if another test ran first.
        if (!(game.getScreen() instanceof MenuScene)) {
            enter(SceneId.SCENE_MENU);
        }
        // Zeroes the saved scroll of each area, so the farm and the others open at their start
        // whatever earlier tests left.
        run(() -> {
            for (SceneId area : new SceneId[] {SceneId.SCENE_FARM, SceneId.SCENE_ZOO, SceneId.SCENE_FOREST}) {
                ((TransitionScene) game.getScreen()).getGameContext().saveScroll(area, 0);
            }
        });
        tap(onRender(() -> Actors.the((TransitionScene) game.getScreen(), "ui/menu/start_farm.png")));
        FarmScene farm = arrive(FarmScene.class);
        // Pixels are read only after the entry clouds have left, so they show the scene's own
        // layers.
        assertEquals(SKY, GameHarness.pixel(640, 560));
        assertEquals(0x7cb342ff, GameHarness.pixel(370, 200));
        // A main scroll of 1000 puts the slower middle layer at 400.
        scroll(farm, 1000);
        assertEquals(400, GameHarness.<ScrollPane>field(farm, "midScroll").getScrollX(), 0.5f);

        // Scrolling past the end clamps, and end keeps where the farm stopped, to be compared when
        // the farm is reached again.
        float end = scroll(farm, 5000);
        tap(field(farm, "zooSign"));
        ZooScene zoo = arrive(ZooScene.class);
        // The zoo opens at 0, because its saved scroll was zeroed at the start of the test.
        assertEquals(0, GameHarness.<ScrollPane>field(zoo, "mainScroll").getScrollX(), 0);
        // The far layer is the farm's sky, still loaded after the farm was disposed.
        assertEquals(SKY, GameHarness.pixel(640, 710));

        scroll(zoo, 5000);
        tap(field(zoo, "forestSign"));
        ForestScene forest = arrive(ForestScene.class);
        assertEquals(0, GameHarness.<ScrollPane>field(forest, "mainScroll").getScrollX(), 0);
        scroll(forest, 5000);
        tap(field(forest, "farmSign"));
        FarmScene back = arrive(FarmScene.class);
        // Back on the farm, the scroll saved when leaving it is restored exactly.
        assertEquals(end, GameHarness.<ScrollPane>field(back, "mainScroll").getScrollX(), 0);
        // The new farm's asset manager no longer holds the forest's stage image once the forest
        // has been left.
        assertFalse(onRender(() -> back.assetManager.assets.isLoaded("forest_stage.png")));
    }

    @Test
    public void propsPlayAndSoundAndTheChalkTableOpensTheChalkPages() throws Exception {
        // enter pushes the scene directly, with no clouds, from whichever scene is current.
        ForestScene forest = enter(SceneId.SCENE_FOREST);
        // Spies are set after entering, because sounds() reads the sound manager of the current
        // scene's context.
        List<String> bee = spy("sounds/bee.wav");
        List<String> mushroom = spy("sounds/items/mushroom1.wav");
        assertPlays(forest, child(forest, app.ui2.BeeItem.class), bee);
        // The ant only has to start playing; it gets no sound check.
        assertPlays(forest, child(forest, app.ui2.AntWidget.class), null);
        // A tap on the scene item table plays the mushroom sound exactly once.
        tapIn(forest, child(forest, SceneItemTable.class));
        assertEquals(Collections.singletonList("play"), mushroom);

        ZooScene zoo = enter(SceneId.SCENE_ZOO);
        List<String> lamp = spy("sounds/lamp.wav");
        ImageButton lampButton = onRender(() -> Actors.the(zoo, "scene_items/zoo/lamp_01.png"));
        tapIn(zoo, lampButton);
        // The lamp toggles: one tap leaves it checked and plays its sound once.
        assertTrue(lampButton.isChecked());
        assertEquals(Collections.singletonList("play"), lamp);
        assertPlays(zoo, child(zoo, app.ui2.SignItem.class), spy("sounds/sign.wav"));
        List<String> balloon = spy("sounds/balloon.wav");
        BalloonWidget balloons = child(zoo, BalloonWidget.class);
        // Two taps in one frame, both before the pop starts: one balloon pops, with one sound.
        tapTwiceIn(zoo, balloons);
        // currentIndex reaching 1 and not 2 shows that the second tap in the frame did not pop
        // another balloon.
        waitUntil(() -> GameHarness.<Integer>field(balloons, "currentIndex") == 1, 3000);
        assertEquals(Collections.singletonList("play"), balloon);

        List<String> confirm = spy("sounds/confirm_button_sound.wav");
        // Two taps in one frame open the chalk pages once, and the game runs on.
        tapTwiceIn(zoo, child(zoo, ChalkTable.class));
        waitUntil(() -> game.getScreen() instanceof ChalkPagesScene, 5000);
        // Extra frames give any late sound or share call time to arrive before the checks.
        frames(30);
        // platform records each service call as a "name:argument" string.
        assertTrue(platform.calls().contains("shareSceneItem:CHALK_TABLE"));
        // The table's sparks and sound come on the render thread.
        assertEquals(Collections.singletonList("play"), confirm);
        assertFalse(OFF_RENDER_THREAD.contains("sounds/confirm_button_sound.wav"));
    }

    @Test
    public void anItemPutsTheColoringButtonOnItUnlockWhileUnpaidElsePaintThatItem() {
        // The rooster is not collected here, since cleanUp removed the item keys.
        FarmScene farm = enter(SceneId.SCENE_FARM);
        // Clears earlier calls, so only the purchase window event of this test is looked for.
        platform.calls().clear();
        DrawItemWidget rooster = field(farm, "rooster");
        tapIn(farm, rooster);
        // While unpaid, the button attached to the rooster shows the unlock image.
        assertColorButton(farm, rooster, "ui/button_unlock.png");
        tap(farm.colorButton);
        waitUntil(() -> farm.purchaseController.isVisible(), 3000);
        assertTrue(platform.calls().contains("logAnalyticsEvent:purchase_window"));
        // Back closes the purchase window rather than leaving the scene.
        pressKey(Input.Keys.BACK);
        waitUntil(() -> !farm.purchaseController.isVisible(), 3000);

        // With the purchase flag set, the same rooster gets the coloring image; the flag is
        // cleared again before the hen is tapped.
        platform.setPurchased(true);
        tapIn(farm, rooster);
        assertColorButton(farm, rooster, "ui/button_coloring.png");
        platform.setPurchased(false);
        DrawItemWidget hen = field(farm, "hen");
        tapIn(farm, hen);
        // The hen gets the coloring button even though the game is unpaid again.
        assertColorButton(farm, hen, "ui/button_coloring.png");
        tap(farm.colorButton);
        waitUntil(() -> game.getScreen() instanceof ColoringScene, 5000);
        // The coloring scene receives the item that was tapped as its drawItem.
        assertEquals(SceneItemEnum.HEN, GameHarness.<DrawItem>field(game.getScreen(), "drawItem").getSceneItemEnum());
    }

    @Test
    public void aCollectedItemPlaysAndSoundsAgainOnlyAfterItsAnimationEnded() throws Exception {
        // HEN is set before entering, so the hen is built as a collected item that animates when
        // tapped.
        run(() -> PrefsHolder.prefs.putBoolean("HEN", true));
        FarmScene farm = enter(SceneId.SCENE_FARM);
        List<String> cluck = spy("sounds/items/hen.wav");
        DrawItemWidget hen = field(farm, "hen");
        // Scrolls back to the start, so the hen's middle lies inside the window when tapped.
        scroll(farm, 0);
        // Two taps in one frame: the second comes while the first one's animation plays.
        assertTrue(onRender(() -> {
            tapNow(hen);
            tapNow(hen);
            // The flag is read inside the same render-thread task as the taps, so no frame can end
            // the animation first.
            return GameHarness.<Boolean>field(hen.controller, "playing");
        }));
        // Only the first of the two taps sounded.
        assertEquals(1, cluck.size());
        waitUntil(() -> !GameHarness.<Boolean>field(hen.controller, "playing"), 3000);
        // Once playing is false again, a new tap sounds once more.
        tap(hen);
        assertEquals(2, cluck.size());

        // A held press, down then 1.5 s and two frames before the up, brings the coloring button
        // onto the collected hen.
        touch(0, hen);
        Thread.sleep(1500);
        frames(2);
        touch(2, hen);
        assertColorButton(farm, hen, "ui/button_coloring.png");
    }

    @Test
    public void foodOverAnAnimalShowsItsOverlayAndIsReportedAndDroppedThereItPlays() {
        // CAT is set before entering, so the cat is a collected item that reacts to its food.
        run(() -> PrefsHolder.prefs.putBoolean("CAT", true));
        FarmScene farm = enter(SceneId.SCENE_FARM);
        platform.calls().clear();
        List<String> purr = spy("sounds/cat_mrr.wav");
        List<String> meow = spy("sounds/items/cat.wav");
        DrawItemWidget cat = field(farm, "cat");
        scroll(farm, 600);
        FoodDragButton milk = null;
        // foods maps each drag button to the animal widget it feeds; the loop keeps the button
        // mapped to the cat, and milk stays null if none is.
        for (Map.Entry<FoodDragButton, ?> food : GameHarness.<Map<FoodDragButton, ?>>field(farm, "foods").entrySet()) {
            milk = food.getValue() == cat ? food.getKey() : milk;
        }
        // Remembered, to check that the button returns home after it has been dropped.
        float homeX = milk.getX();
        touch(0, milk);
        // Moves 80 px to the right of the button first, so the drag is under way before it reaches
        // the cat.
        touch(1, milk.getX() + 80, 60);
        touch(1, cat);
        assertNotNull(field(cat.controller, "overlay"));
        // Hovering over the cat reports showSceneItem once and loops the purr.
        assertEquals(Collections.singletonList("showSceneItem:CAT"), platform.calls());
        assertEquals(Collections.singletonList("loop"), purr);

        // Dragging to a stage point away from the cat removes the overlay and stops the purr.
        touch(1, 1200, 650);
        assertNull(field(cat.controller, "overlay"));
        assertEquals("stop", purr.get(1));
        touch(1, cat);
        // The drop is done inside onRender, so playing is read in the same frame as the drop.
        assertTrue(onRender(() -> {
            pointer(2, middle(cat));
            return GameHarness.<Boolean>field(cat.controller, "playing");
        }));
        assertNull(field(cat.controller, "overlay"));
        assertEquals(Collections.singletonList("play"), meow);
        // After the drop, the button is back at the x it started from.
        assertEquals(homeX, milk.getX(), 0);

        // A second drag moves the same crumbs effect again, which the pool must not hold twice.
        touch(0, milk);
        touch(1, cat);
        touch(2, cat);
        // Fewer than two free effects in the pool means the crumbs effect was not returned to it
        // twice.
        assertTrue(GameHarness.<ParticleEffectPool>field(field(milk, "particles"), "pool").getFree() < 2);
    }

    @Test
    public void theAchievementButtonSlidesInPulsesAndOpensTheAreasPage() {
        // An active zoo achievement makes the scene show its achievement button.
        run(() -> PrefsHolder.prefs.putString("active_achievement_zoo", "GORILLA"));
        ZooScene zoo = enter(SceneId.SCENE_ZOO);
        ImageButton button = field(zoo.achievementButton, "button");
        // The button starts two heights below zero, out of view, and slides to rest a third of its
        // height below zero.
        assertEquals(-2 * button.getHeight(), button.getY(), 0.5f);
        waitUntil(() -> Math.abs(button.getY() + button.getHeight() / 3) < 0.5f, 5000);
        // A scale other than 1 shows the pulse has started.
        waitUntil(() -> button.getScaleX() != 1, 8000);
        tap(button);
        assertTrue(zoo.panel.getAchievementsScreen().isVisible());
        // The achievements page opens at stageIndex 1 for the zoo.
        assertEquals(1, (int) GameHarness.<Integer>field(zoo.panel.getAchievementsScreen(), "stageIndex"));
        // Opening the page consumes the achievement key.
        assertNull(onRender(() -> PrefsHolder.prefs.getString("active_achievement_zoo", null)));
    }

    @Test
    public void backClosesTheSettingsAndShowsItsButtonHomeAndBackReturnToTheMenu() {
        ForestScene forest = enter(SceneId.SCENE_FOREST);
        // Opening the settings panel hides the settings button.
        tap(forest.settingsButton);
        waitUntil(() -> forest.panel.isVisible(), 3000);
        assertFalse(forest.settingsButton.isVisible());
        // Back while the panel is open only closes the panel; the scene stays.
        pressKey(Input.Keys.BACK);
        assertFalse(forest.panel.isVisible());
        assertTrue(forest.settingsButton.isVisible());
        tap(forest.homeButton);
        waitUntil(() -> game.getScreen() instanceof MenuScene, 5000);

        enter(SceneId.SCENE_ZOO);
        // With no panel open, back leaves the zoo for the menu.
        pressKey(Input.Keys.BACK);
        waitUntil(() -> game.getScreen() instanceof MenuScene, 5000);
    }

    /** Opens the scene from the current one with no transition, as a pushScene call would. */
    @SuppressWarnings("unchecked")
    private static <T extends TransitionScene> T enter(SceneId id) {
        // Runs on the render thread, since it changes the game's screen.
        run(() -> {
            TransitionScene current = (TransitionScene) game.getScreen();
            current.getGameContext().pushScene(current.getSceneType(), id, SceneTransitionType.NONE);
        });
        // The screen changes later, so this waits until the new scene type is current and then
        // lets two frames run so the scene is laid out.
        waitUntil(() -> ((TransitionScene) game.getScreen()).getSceneType() == id, 5000);
        frames(2);
        // The cast to T is unchecked, so a caller expecting the wrong scene class fails only where
        // it uses the result.
        return (T) onRender(() -> game.getScreen());
    }

    /** Waits for the scene, then for its clouds to leave the screen. */
    private <T extends TransitionScene> T arrive(Class<T> type) {
        waitUntil(() -> type.isInstance(game.getScreen()), 5000);
        T scene = type.cast(onRender(() -> game.getScreen()));
        // The transition is over once the loadingImage5 actor's y reaches 720 or more.
        waitUntil(() -> GameHarness.<Actor>field(scene, "loadingImage5").getY() >= 720, 6000);
        return scene;
    }

    /** Scrolls the main layer (clamped to its end) and returns where it stopped. */
    private float scroll(TransitionScene scene, float x) {
        float at = onRender(() -> {
            ScrollPane pane = field(scene, "mainScroll");
            // setScrollX clamps to the pane's range, and updateVisualScroll makes the drawn scroll
            // jump there at once instead of easing.
            pane.setScrollX(x);
            pane.updateVisualScroll();
            return pane.getScrollX();
        });
        // Two frames let the scene draw and react at the new scroll before any tap or pixel read.
        frames(2);
        return at;
    }

    private void tapIn(TransitionScene scene, Actor actor) {
        // Scrolls so the actor sits about 400 px from the left edge; near the ends the clamp moves
        // it, but it stays on screen.
        scroll(scene, actor.getX() - 400);
        tap(actor);
    }

    private void tapTwiceIn(TransitionScene scene, Actor actor) {
        scroll(scene, actor.getX() - 400);
        // Both taps run in one render-thread task, so no frame runs between them.
        run(() -> {
            tapNow(actor);
            tapNow(actor);
        });
    }

    private void assertPlays(TransitionScene scene, AnimatedIcon icon, List<String> sound) {
        tapIn(scene, icon);
        // Waits up to 2 s for the animation to start; a null sound skips the sound check for items
        // tested without a spy.
        waitUntil(() -> GameHarness.<Boolean>field(icon, "isPlaying"), 2000);
        if (sound != null) {
            assertEquals(Collections.singletonList("play"), sound);
        }
    }

    private void assertColorButton(PaintScreen scene, Actor target, String image) {
        // The scene has a single color button, which is attached as a child of the tapped item.
        assertSame(target, scene.colorButton.getParent());
        assertTrue(scene.colorButton.isVisible());
        // Maps the button's up image back to its texture file through the scene's asset manager.
        assertEquals(image, onRender(() -> scene.assetManager.assets.getAssetFileName(
                Actors.texture(scene.colorButton.getStyle().imageUp))));
    }

    private static <T extends Actor> T child(PaintScreen scene, Class<T> type) {
        // Looks up a child of the given class in the scene's table through Actors.child.
        return Actors.child(scene.table, type);
    }

    private static void tapNow(Actor actor) {
        // Down then up at the actor's middle with no frame between, so the caller must already be
        // on the render thread.
        pointer(0, middle(actor));
        pointer(2, middle(actor));
    }

    /** Down (0), dragged (1) or up (2) at the middle of the actor, then one frame. */
    private static void touch(int phase, Actor actor) {
        run(() -> pointer(phase, middle(actor)));
        frames(1);
    }

    private static void touch(int phase, float stageX, float stageY) {
        run(() -> pointer(phase, new Vector2(stageX, stageY)));
        frames(1);
    }

    private static Vector2 middle(Actor actor) {
        // Stage coordinates of the actor's centre, which include the scroll of any parent pane.
        return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }

    /** The touch at a stage point, with the pointer position Gdx.input reports moved there. */
    private static void pointer(int phase, Vector2 stagePoint) {
        // Converts through the current screen's main stage, so the point must be in that stage's
        // coordinates; the result is a y-down window position.
        Vector2 point = ((TransitionScene) game.getScreen()).mainStage.stageToScreenCoordinates(stagePoint);
        GameHarness.touch(phase, (int) point.x, (int) point.y);
    }

    /** Puts a recording sound in place of the file, so the calls the game makes on it are seen. */
    private static List<String> spy(String path) {
        List<String> calls = new CopyOnWriteArrayList<>();
        // A dynamic proxy implements every Sound method by appending the method's name, such as
        // play, loop or stop, to calls.
        Sound sound = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    // Calls from any thread other than the render thread are noted by path.
                    if (Thread.currentThread() != renderThread) {
                        OFF_RENDER_THREAD.add(path);
                    }
                    // Methods returning long, play and loop, get 1 as a sound id; the other
                    // methods called here return nothing, so null is enough.
                    return method.getReturnType() == long.class ? 1L : null;
                });
        // The map is changed on the render thread, where the game reads it.
        run(() -> sounds().put(path, sound));
        // Recorded so that cleanUp removes the proxy after the test.
        SPIED.add(path);
        return calls;
    }

    private static ObjectMap<String, Sound> sounds() {
        // Reads the private map of the current scene context's sound manager, keyed by asset path.
        return field(((TransitionScene) game.getScreen()).getGameContext().getSoundManager(), "sounds");
    }
}
