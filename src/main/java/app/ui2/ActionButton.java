/*
 * An image button that, on tap, vibrates, notifies an optional sound callback and tap handler, and
 * plays a shrink-and-return scale bounce through the shared TweenManager. The press callback runs
 * from the bounce timeline's callback. By default that is at the end of the bounce; after
 * setPressCallbackOnce it is at the start. A ready flag blocks taps while a bounce is pending, and
 * pause/resume let the owner suppress the press callback and re-arm the button. The timeline
 * advances, and its callback fires, only as the owner updates tweenManager.
 */
package app.ui2;

import app.paint.ItemTapHandler;
import app.platform.Action;
import app.platform.SoundCallback;
import ui.tween.ActorAccessor;
import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

public class ActionButton extends ImageButton {
    /**
     * True while taps are accepted; each accepted tap clears it, and the timeline callback or
     * resume sets it again.
     */
    private boolean ready;
    private TweenManager tweenManager;
    private Action pressCallback;
    /**
     * Trigger mask for each new timeline; END by default, so the press callback waits for the
     * whole 0.5 s bounce of two 0.25 s tweens.
     */
    private int callbackTriggers = TweenCallback.END;
    private float originX, originY;
    /**
     * While true, the timeline callback neither runs pressCallback nor sets ready.
     */
    private boolean paused = false;
    private SoundCallback listener;
    private ItemTapHandler tapHandler;

    public ActionButton(float originX,float originY,Drawable image_up, TweenManager tweenManager,SoundCallback listener,Action pressCallback) {
        super(image_up);

        this.ready = true;
        this.originX=originX;
        this.originY=originY;

        this.pressCallback = pressCallback;
        this.listener=listener;

        this.tweenManager = tweenManager;

        setupClickListener();

        // Registers the accessor the SCALE_XY tweens use for Actor targets; each instance repeats
        // this.
        Tween.registerAccessor(Actor.class, new ActorAccessor());
    }

    /**
     * Uses the current sizes, so both must be set first: a 200x100 button and an 80x20 label give
     * position (60, 40).
     */
    public void addCenteredLabel(final Label label) {
        float label_x = getWidth() / 2 - label.getWidth() / 2;
        float label_y = getHeight() / 2 - label.getHeight() / 2;

        label.setPosition(label_x, label_y);
        label.setAlignment(Align.center);

        addActor(label);
    }

    /**
     * Later taps still bounce and vibrate but call nothing.
     */
    public void clearReferences() {
        pressCallback = null;
        listener = null;
        tapHandler = null;
    }

    /**
     * Transform with a centered origin lets the scale tween shrink the button around its middle.
     */
    protected void setupClickListener() {
        setPosition(originX,originY);

        setTransform(true);
        setOrigin(Align.center);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Taps are dropped until the completion callback below, or resume, sets ready again.
                if(!ready) return;

                ready = false;

                Gdx.input.vibrate(30);

                if(listener!=null)
                    listener.onPress();

                if(tapHandler!=null) tapHandler.onTap();

                // press bounce: shrink to 0.85 and back; callbackTriggers is the callback trigger (END, or BEGIN)
                Timeline.createSequence()
                        .push(Tween.set(ActionButton.this, ActorAccessor.SCALE_XY).target(getScaleX()))
                        .push(Tween.to(ActionButton.this, ActorAccessor.SCALE_XY, 0.25f).ease(TweenEquations.easeOutBack).target(0.85f))
                        .push(Tween.to(ActionButton.this, ActorAccessor.SCALE_XY, 0.25f).ease(TweenEquations.easeOutBack).target(1.0f))
                        .setCallbackTriggers(callbackTriggers).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // A completion while paused skips the press callback and leaves ready
                        // false until resume.
                        if (paused) {
                            return;
                        }

                        if (pressCallback !=null) {
                            pressCallback.perform();
                        }

                        // This is the only place besides resume where ready returns to true.
                        ready = true;
                    }
                })
                        .start(tweenManager);
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        ready = true;
    }

    /**
     * With BEGIN the callback fires as the bounce starts, so pressCallback runs at once and ready
     * is set again straight away.
     */
    public void setPressCallbackOnce(Action pressCallback) {
       this.pressCallback=pressCallback;
        // callbackTriggers stays BEGIN for every later press, and the callback is kept after it runs.
        callbackTriggers = TweenCallback.BEGIN;
    }

    public void setPressCallback(Action pressCallback) {
        this.pressCallback=pressCallback;
    }



    /**
     * Takes a tap handler instead of a sound callback; setListener can add one later.
     */
    public ActionButton(float originX,float originY,Drawable image_up, TweenManager tweenManager, ItemTapHandler tapHandler,Action pressCallback) {
        super(image_up);

        this.ready = true;
        this.originX=originX;
        this.originY=originY;

        this.pressCallback = pressCallback;
        this.tapHandler=tapHandler;

        this.tweenManager = tweenManager;

        setupClickListener();

        Tween.registerAccessor(Actor.class, new ActorAccessor());
    }


    public void setListener(SoundCallback listener) {
        this.listener = listener;
    }

    /**
     * Sets neither listener nor tap handler; pressCallback stays null until a setter runs.
     */
    public ActionButton(float originX,float originY,Drawable image_up, TweenManager tweenManager) {
        super(image_up);

        this.ready = true;
        this.originX=originX;
        this.originY=originY;

        this.tweenManager = tweenManager;

        setupClickListener();

        Tween.registerAccessor(Actor.class, new ActorAccessor());
    }


    /**
     * Without origin values, originX and originY stay 0, so setupClickListener puts the button at
     * (0, 0).
     */
    public ActionButton(Drawable image_up, TweenManager tweenManager,ItemTapHandler tapHandler) {
        super(image_up);

        this.ready = true;

        this.tapHandler=tapHandler;

        this.tweenManager = tweenManager;

        setupClickListener();

        Tween.registerAccessor(Actor.class, new ActorAccessor());
    }

    /**
     * Writes the image into the button's style, so it shows on the next draw.
     */
    public void setDrawable(Drawable drawable) {
        getStyle().imageUp = drawable;
    }
}
