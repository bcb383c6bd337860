/*
 * Test helpers that find actors in a scene by walking the main stage's tree and matching each
 * actor's picture to the asset file its texture was loaded from. They then tap, drag or type into
 * those actors through the running game's input. Lookups run on the render thread through
 * GameHarness.onRender; the overloads without a scene fetch the current one there themselves. open
 * chains a tap, a wait for the window to become visible, and settle, which waits until no tween is
 * running.
 */
package testing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputEventQueue;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;

import app.scene.SceneId;
import app.scene.TransitionScene;

/**
 * Finds what a player sees in the current scene by the image it shows (buttons, images and tables
 * are matched by the asset path of their picture), and drives it as a player would.
 */
public final class Actors {

    private Actors() {
    }

    /** The scene on screen; call on the render thread. */
    public static TransitionScene current() {
        return (TransitionScene) GameHarness.game.getScreen();
    }

    /** Starts the game if needed and opens a new menu, as the splash does. */
    public static TransitionScene openMenu() {
        GameHarness.start();
        // Asks the current scene's context to replace it with the menu; two frames let the switch
        // take effect before the new scene is read.
        GameHarness.run(() -> current().getGameContext().replaceScene(current().getSceneType(), SceneId.SCENE_MENU));
        GameHarness.frames(2);
        return GameHarness.scene();
    }

    /** Every actor of the scene's main stage showing the image, in drawing order; render thread. */
    public static Array<Actor> all(TransitionScene scene, String imagePath) {
        Array<Actor> found = new Array<>();
        collect(scene, scene.mainStage.getRoot(), imagePath, found);
        return found;
    }

    /** The one actor on screen showing the image (several windows share a close button picture); render thread. */
    @SuppressWarnings("unchecked")
    public static <T extends Actor> T the(TransitionScene scene, String imagePath) {
        Array<Actor> found = all(scene, imagePath);
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked.
        for (int i = found.size - 1; i >= 0; i--) {
            if (!shown(found.get(i))) {
                found.removeIndex(i);
            }
        }
        // Zero matches and several matches both fail, naming the count and the path.
        if (found.size != 1) {
            throw new AssertionError(found.size + " actors on screen show " + imagePath);
        }
        return (T) found.first();
    }

    /** The one actor on screen showing the image, in the current scene. */
    public static <T extends Actor> T the(String imagePath) {
        return GameHarness.onRender(() -> the(current(), imagePath));
    }

    /** The first child of this class in the group; any thread. */
    public static <T extends Actor> T child(Group group, Class<T> type) {
        return GameHarness.onRender(() -> {
            for (Actor actor : group.getChildren()) {
                if (type.isInstance(actor)) {
                    return type.cast(actor);
                }
            }
            throw new AssertionError("no " + type.getSimpleName() + " in " + group);
        });
    }

    /** Taps the button and waits until its window (of this class, on the scene's main stage) has slid in. */
    public static <T extends Actor> T open(String button, Class<T> window) {
        tap(button);
        T shown = child(GameHarness.scene().mainStage.getRoot(), window);
        // The window is already a child right after the tap but may still be hidden; the wait
        // allows it three seconds to appear.
        GameHarness.waitUntil(shown::isVisible, 3000);
        settle();
        return shown;
    }

    /** Waits until no tween runs: windows have slid in or out and buttons have bounced. */
    public static void settle() {
        // waitUntil evaluates this on the render thread; a count of zero means nothing is moving.
        GameHarness.waitUntil(() -> current().getGameContext().getResources().getDataStore().getRunningTweensCount() == 0, 3000);
    }

    /** Taps the one actor on screen showing the image. */
    public static void tap(String imagePath) {
        GameHarness.tap(the(imagePath));
    }

    /** Visible on screen: the actor and every parent up to the stage. */
    public static boolean shown(Actor actor) {
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (!a.isVisible()) {
                return false;
            }
        }
        // The root's parent is null, so the loop ends there; an actor that is on no stage counts
        // as not shown, even if all its flags are visible.
        return actor.getStage() != null;
    }

    /** Drags a finger across the window (pixels, y down) in steps of one frame, as the device reports it. */
    public static void drag(int fromX, int fromY, int toX, int toY) {
        InputEventQueue queue = GameHarness.onRender(() -> {
            // Reflection reaches the input's private event queue, so the events are handled as
            // queued input on the frames that follow.
            Field field = Gdx.input.getClass().getDeclaredField("eventQueue");
            field.setAccessible(true);
            return (InputEventQueue) field.get(Gdx.input);
        });
        queue.touchDown(fromX, fromY, 0, 0, System.nanoTime());
        GameHarness.frames(1);
        for (int step = 1; step <= 6; step++) {
            // Integer steps of a sixth: going from x 0 to 100, the finger passes 16, 33, 50, 66
            // and 83 and ends exactly at 100.
            queue.touchDragged(fromX + (toX - fromX) * step / 6, fromY + (toY - fromY) * step / 6, 0, System.nanoTime());
            GameHarness.frames(1);
        }
        queue.touchUp(toX, toY, 0, 0, System.nanoTime());
        // Two frames let the lift be processed and any reaction to it run.
        GameHarness.frames(2);
    }

    /** Types the text into the focused field. */
    public static void type(String text) {
        GameHarness.run(() -> {
            for (char c : text.toCharArray()) {
                // All characters reach the processor within one render-thread call.
                Gdx.input.getInputProcessor().keyTyped(c);
            }
        });
    }

    private static void collect(TransitionScene scene, Actor actor, String path, Array<Actor> found) {
        if (path.equals(pathOf(scene, picture(actor)))) {
            found.add(actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                // a button's own image shows the button's picture again
                if (!(actor instanceof ImageButton) || child != ((ImageButton) actor).getImage()) {
                    collect(scene, child, path, found);
                }
            }
        }
    }

    private static Drawable picture(Actor actor) {
        if (actor instanceof ImageButton) {
            // A button matches by its up image only, never by the pictures of its other states.
            return ((ImageButton) actor).getStyle().imageUp;
        }
        if (actor instanceof Image) {
            return ((Image) actor).getDrawable();
        }
        if (actor instanceof Table) {
            // A table matches by its background.
            return ((Table) actor).getBackground();
        }
        return null;
    }

    private static String pathOf(TransitionScene scene, Drawable drawable) {
        if (!(drawable instanceof TextureRegionDrawable)) {
            // Only region drawables have a texture to look up; null never equals a path, so such
            // actors and those with no picture never match.
            return null;
        }
        // The asset manager maps the loaded texture back to the file name it was loaded from.
        return scene.assetManager.assets.getAssetFileName(texture(drawable));
    }

    /** The texture a picture (a TextureRegionDrawable) is cut from. */
    public static Texture texture(Drawable drawable) {
        return ((TextureRegionDrawable) drawable).getRegion().getTexture();
    }
}
