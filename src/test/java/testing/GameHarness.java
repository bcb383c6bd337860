/*
 * Runs the game on a daemon thread of its own and gives tests blocking access to its render
 * thread. onRender posts a callable through Gdx.app, waits on a latch until the frame loop has run
 * it, then returns its result or rethrows its error. Every wait checks the shared failure field
 * and whether the thread is alive, so a game that crashed or exited fails the test instead of
 * leaving it hanging. Input helpers call the game's input processor directly or set private fields
 * of Gdx.input by reflection. platform and game point to the instance started last and are shared
 * by later tests.
 */
package testing;

import com.badlogic.gdx.AbstractInput;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.pribedor.PribedorGame;
import app.scene.TransitionScene;
import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

/**
 * Runs the real game from the desktop start in an LWJGL3 window (under Xvfb) on a thread of its
 * own, once per test JVM, and lets tests act on its render thread as a user would.
 */
public final class GameHarness {

    /**
     * Replaced on each restart; called() reads the calls it recorded.
     */
    public static DesktopPlatform platform;
    public static PribedorGame game;
    private static Thread thread;
    /**
     * Written by the game thread when the launcher throws, read by test threads, hence volatile;
     * it stays null while nothing has failed.
     */
    private static volatile Throwable failure;

    private GameHarness() {
    }

    /** Starts the game (again, if it has exited) and waits until its first scene is shown. */
    public static synchronized PribedorGame start() {
        // Restarts only when no game thread is alive; a live game is shared by every later caller.
        if (thread == null || !thread.isAlive()) {
            platform = new DesktopPlatform();
            game = new PribedorGame(platform);
            failure = null;
            // The thread runs this local reference, so it keeps its own game even if a later
            // restart replaces the field.
            final PribedorGame started = game;
            thread = new Thread(() -> {
                try {
                    DesktopLauncher.run(started);
                } catch (Throwable t) {
                    failure = t;
                }
            }, "game");
            // A daemon thread does not keep the JVM alive once the tests end.
            thread.setDaemon(true);
            // a game that stopped leaves its Gdx.app behind, which would never run what is posted to it
            Gdx.app = null;
            thread.start();
            // waitUntil skips the check until the new launcher has set Gdx.app, then waits up to
            // 30 seconds for a first screen.
            waitUntil(() -> started.getScreen() != null, 30000);
        }
        return game;
    }

    public static boolean isRunning() {
        return thread != null && thread.isAlive();
    }

    public static TransitionScene scene() {
        return onRender(() -> (TransitionScene) game.getScreen());
    }

    /** Runs the call on the render thread, between two frames, and returns its result. */
    public static <T> T onRender(Callable<T> call) {
        // On the render thread itself the call runs at once, because posting it and waiting would
        // block the only thread that could run it.
        if (Thread.currentThread() == thread) {
            try {
                return call.call();
            } catch (Exception e) {
                throw new AssertionError("on the render thread", e);
            }
        }
        final Object[] result = new Object[1];
        final Throwable[] error = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The posted call runs in the frame loop between frames; its result or error comes back
        // through the one-slot arrays once the latch opens.
        Gdx.app.postRunnable(() -> {
            try {
                result[0] = call.call();
            } catch (Throwable t) {
                error[0] = t;
            }
            done.countDown();
        });
        await(done);
        if (error[0] != null) {
            // The error is kept as the cause, so a failure inside the game shows its own stack in
            // the test failure.
            throw new AssertionError("on the render thread", error[0]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    public static void run(Runnable action) {
        onRender(() -> {
            action.run();
            return null;
        });
    }

    /** Lets the game render the given number of frames. */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each empty call waits for one pass of the loop, so count calls span at least count
            // frames.
            run(() -> { });
        }
    }

    /** Waits, checking on the render thread each frame, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            checkAlive();
            // While Gdx.app is null there is nothing to post to, so this round is skipped.
            if (Gdx.app != null && onRender(condition::getAsBoolean)) {
                return;
            }
            // The 30 ms pause keeps the loop from being flooded with posted checks.
            sleep(30);
        }
        // The timeout counts from this call, not from the game's start.
        throw new AssertionError("timed out after " + timeoutMillis + " ms");
    }

    /** Touches the middle of the actor and lifts, through the game's own input processor. */
    public static void tap(Actor actor) {
        run(() -> {
            // The middle point goes from local coordinates to stage coordinates and then to window
            // pixels with y down, which the processor expects.
            Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            actor.getStage().stageToScreenCoordinates(point);
            InputProcessor input = Gdx.input.getInputProcessor();
            input.touchDown((int) point.x, (int) point.y, 0, 0);
            // Down and up are sent in the same frame, with pointer 0 and button 0.
            input.touchUp((int) point.x, (int) point.y, 0, 0);
        });
    }

    /**
     * Drags a finger through the points (x, y pairs in 1280x720 window pixels, y down): down at the
     * first, dragged through each next one, up at the last, one frame per step. The pointer
     * position that Gdx.input reports follows, as it would for a real touch.
     */
    public static void drag(int... points) {
        // The loop runs one step past the last pair: for the points 10,20,30,40 it sends down at
        // (10,20), dragged at (30,40) and up again at (30,40); Math.min keeps that extra step on
        // the last pair.
        for (int i = 0; i <= points.length; i += 2) {
            final int x = points[Math.min(i, points.length - 2)];
            final int y = points[Math.min(i, points.length - 2) + 1];
            // The phase is 0 for the first pair, 2 for the step past the end, and 1 for every step
            // in between.
            final int phase = i == 0 ? 0 : i < points.length ? 1 : 2;
            run(() -> touch(phase, x, y));
        }
        frames(2);
    }

    /**
     * Down (0), dragged (1) or up (2) at a point in window pixels (y down), with the pointer position
     * that Gdx.input reports moved there; call on the render thread.
     */
    public static void touch(int phase, int x, int y) {
        try {
            // Sets the private mouseX and mouseY so that code asking Gdx.input for the pointer
            // sees the same point as the event.
            for (String name : new String[] {"mouseX", "mouseY"}) {
                Field field = Gdx.input.getClass().getDeclaredField(name);
                field.setAccessible(true);
                field.setInt(Gdx.input, name.equals("mouseX") ? x : y);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        InputProcessor input = Gdx.input.getInputProcessor();
        if (phase == 0) {
            input.touchDown(x, y, 0, 0);
        } else if (phase == 1) {
            input.touchDragged(x, y, 0);
        } else {
            input.touchUp(x, y, 0, 0);
        }
    }

    /** Presses a key for one frame, as the device's key would: polled and sent to the processor. */
    public static void pressKey(int keycode) {
        run(() -> {
            try {
                // Marks the key in justPressedKeys and sets keyJustPressed by reflection, so code
                // that polls Gdx.input for a just-pressed key sees it.
                Field justPressed = AbstractInput.class.getDeclaredField("justPressedKeys");
                Field anyJustPressed = AbstractInput.class.getDeclaredField("keyJustPressed");
                justPressed.setAccessible(true);
                anyJustPressed.setAccessible(true);
                ((boolean[]) justPressed.get(Gdx.input))[keycode] = true;
                anyJustPressed.setBoolean(Gdx.input, true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            InputProcessor input = Gdx.input.getInputProcessor();
            // The key also goes to the processor, down and up at once, when one is set.
            if (input != null) {
                input.keyDown(keycode);
                input.keyUp(keycode);
            }
        });
        // One more frame lets code that polls the input run while the key is still marked.
        frames(1);
    }

    /**
     * The colour (RGBA8888) at a point given in 1280x720 window pixels, y up, of the current scene
     * drawn once more with no time passing.
     */
    public static int pixel(int x, int y) {
        return onRender(() -> {
            // Drawing first makes the frame buffer hold this scene at the moment it is read.
            game.getScreen().render(0f);
            Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, 1, 1);
            int color = pixmap.getPixel(0, 0);
            // The 1x1 pixmap holds native memory, so it is disposed once the colour has been read.
            pixmap.dispose();
            return color;
        });
    }

    /** Whether the game has made the platform call. */
    public static boolean called(String call) {
        return platform.calls().contains(call);
    }

    /** The field of the owner (declared in its class or a superclass), read on the render thread. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        return onRender(() -> {
            // Walks up from the runtime class, because a superclass's private field is found only
            // through that superclass.
            for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return (T) field.get(owner);
                } catch (NoSuchFieldException e) {
                    // declared higher up
                }
            }
            throw new AssertionError("no field " + name);
        });
    }

    public static <T> T field(Object owner, String name, Class<T> type) {
        // Throws ClassCastException when the field holds a value of another type.
        return type.cast(field(owner, name));
    }

    private static void checkAlive() {
        if (failure != null) {
            throw new AssertionError("the game stopped", failure);
        }
    }

    private static void await(CountDownLatch latch) {
        try {
            // Every 200 ms checks whether the game has failed or its thread has ended, so a dead
            // game fails the wait.
            while (!latch.await(200, TimeUnit.MILLISECONDS)) {
                checkAlive();
                if (!thread.isAlive()) {
                    throw new AssertionError("the game has exited");
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before failing.
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The sleep ends early, but the flag is kept for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
