/*
 * Builds a hidden congratulations window that shows a collected item, its translated name on a
 * wooden plaque, a spinning shine behind it, a star particle burst and an OK button. The
 * constructor copies the item into a fresh widget, shrinks it, lays the window out and only then
 * creates the OK button, because the button's height is taken from the window's final position.
 * Calling setVisible(true) reveals and animates everything. Pressing OK saves the item as the
 * current scene's active achievement, then hands control back through the close callback.
 */
package app.ui;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import app.platform.Action;
import app.platform.SoundCallback;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.alsadex.game.pribedor_kids.data.DrawItem;

import app.scene.SceneId;

import app.paint.SoundFxManager;

import app.ui2.ActionButton;
import app.ui2.DrawItemWidget;
import app.ui2.ParticleEffectActor;

import app.pribedor.PrefsHolder;

import app.core.GameContext;
import ui.tween.ActorAccessor;

public class CongratsDialog extends BaseWindow {

    private ActionButton okButton;
    private Image shineImage;
    private ParticleEffectActor starEffect;

    private Label itemLabel;
    private Table woodTable;
    private Stage stage;
    private Skin skin;
    private DrawItem item;

    private DrawItemWidget itemActor;

    private GameContext gameContext;
    private Action closeCallback;

    public CongratsDialog(Stage stage, GameContext gameContext, DrawItemWidget item, Action action) {
        // The 100x100 bounds do not last, because build resizes and re-centres the window from its
        // background image.
        super(gameContext.getResources(), stage, gameContext.getSkin(), 0, 0, 100, 100);
        this.gameContext = gameContext;
        this.stage = stage;
        this.skin = gameContext.getSkin();
        this.closeCallback = action;
        this.item = item.getItem();
        this.itemActor = new DrawItemWidget(gameContext, item, null);
        itemActor.markCollected();
        // Starts the displayed item at one fifth of its size; setVisible(true) later snaps it back
        // to scale 1.
        Tween.set(itemActor, ActorAccessor.SCALE_XY).target(0.2f).start(resources.getDataStore());
        build();
        // Must run after build, since the button's y is read from the window position that build
        // sets.
        createOkButton();
    }

    private void createOkButton() {
        // Centres a button about 120 units wide on the viewport, for example x = 1280 / 2 - 60 =
        // 580, and places it at the window's bottom edge.
        okButton = new ActionButton((stage.getCamera().viewportWidth / 2) - 60,
                getY(), resources.getTextureDrawable("ui/ok_button.png"), resources.getDataStore());
        okButton.setListener(new SoundCallback() {
            @Override
            public void onPress() {
                gameContext.getSoundManager().playSound(SoundFxManager.SoundType.CONFIRM_BUTTON_SOUND);
                // Remember the unlocked item as the active achievement of the current scene
                if (SceneId.SCENE_FARM.equals(gameContext.peekScene())) {
                    PrefsHolder.prefs.putString("active_achievement", item.getSceneItemEnum().name());
                } else if(SceneId.SCENE_ZOO.equals(gameContext.peekScene())) {
                    PrefsHolder.prefs.putString("active_achievement_zoo", item.getSceneItemEnum().name());
                } else if(SceneId.SCENE_FOREST.equals(gameContext.peekScene())) {
                    PrefsHolder.prefs.putString("active_achievement_forest", item.getSceneItemEnum().name());
                }
                PrefsHolder.prefs.flush();
            }
        });
        okButton.setPressCallback(new Action() {
            @Override
            public void perform() {
                // The button is paused before the close callback so it ignores further presses
                // while the dialog goes away.
                okButton.pause();
                closeCallback.perform();
                okButton.setVisible(false);
            }
        });
        // The button belongs to the stage rather than the dialog, so it uses stage coordinates and
        // can still be touched while the dialog itself is not touchable.
        okButton.setVisible(false);
        stage.addActor(okButton);
    }

    @Override
    public void build() {
        super.build();
        background(resources.getTextureDrawable("ui/congrats_dialog.png"));
        setSize(getBackground().getMinWidth(), getBackground().getMinHeight());
        // Centres the window on the viewport; for example, a 1280x720 view and an 800x600
        // background give (240, 60).
        setPosition((stage.getCamera().viewportWidth / 2) - (getBackground().getMinWidth() / 2),
                (stage.getCamera().viewportHeight / 2) - (getBackground().getMinHeight() / 2));
        defaults().expand();

        shineImage = new Image(resources.getTextureDrawable("ui/shine_item.png"));
        shineImage.setOrigin(Align.center);

        itemLabel = new Label(resources.format(item.getSceneItemEnum().getTextId()), skin, "default_game_font", "default_label_color");
        itemLabel.setFontScale(1.2f);
        itemLabel.setAlignment(Align.center);

        woodTable = new Table();
        woodTable.setBackground(resources.getTextureDrawable("ui/wood_table.png"));
        woodTable.setWidth(woodTable.getBackground().getMinWidth());
        woodTable.setHeight(woodTable.getBackground().getMinHeight());
        woodTable.setOrigin(Align.center);
        // The plaque is centred horizontally, with its bottom edge at 85% of the window height, so
        // it sits over the top of the window.
        woodTable.setPosition(getWidth() / 2 - woodTable.getWidth() / 2, getHeight() * 0.85f);
        woodTable.add(itemLabel).align(Align.center).expand().fill();
        // Shown at 0.8 scale at first; setVisible(true) tweens it to full size.
        Tween.set(woodTable, ActorAccessor.SCALE_XY).target(0.8f).start(resources.getDataStore());

        woodTable.setTransform(true);
        woodTable.defaults().fill().expand();

        addActor(woodTable);

        if (item.getTemplateColorIcon() != null) {
            // Loads the item's template colour icon ahead of time when the item has one.
            resources.loadTexture(item.getTemplateColorIcon());
        }

        // The particle actor is created only once, even if build runs again.
        if (starEffect == null) {
            starEffect = new ParticleEffectActor("particles/color_stars", "particles", 20);
        }
        stage.addActor(starEffect);

        // Centres the item in the window and lowers it by 20 units.
        itemActor.setPosition(getWidth() / 2 - itemActor.getWidth() / 2,
                getHeight() / 2 - itemActor.getHeight() / 2 - 20);

        // The shine is centred on the item and added before it, so it rotates behind the item.
        shineImage.setPosition(itemActor.getX() + itemActor.getWidth() / 2 - shineImage.getWidth() / 2,
                itemActor.getY() + itemActor.getHeight() / 2 - shineImage.getHeight() / 2);
        addActor(shineImage);
        addActor(itemActor);
        // Only false is passed here: the true branch of the override uses the OK button, which
        // does not exist yet at this point.
        setVisible(false);

        setTransform(true);
        // The dialog ignores touches, so input reaches the OK button that sits on the stage.
        setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (isVisible()) {
            // Spins by 2 degrees per frame drawn, so the speed depends on frame rate; at 60 frames
            // per second that is 120 degrees per second.
            spinShine();
        }
    }

    @Override
    public void setVisible(boolean val) {
        super.setVisible(val);
        if (val) {
            shineImage.setVisible(true);
            itemActor.markCollected();
            // Each time the dialog is shown, the item is re-marked as collected and placed, and
            // reported through its widget.
            itemActor.markPlaced(itemActor.getItem().getSceneItemEnum());
            itemActor.reportItem();
            itemActor.setScale(1);

            Tween.to(woodTable, ActorAccessor.SCALE_XY, 1.0f).target(1.0f).start(resources.getDataStore());
            okButton.setVisible(val);
            // easeOutBack briefly overshoots scale 1 before settling, which makes the button pop
            // in.
            Timeline.createSequence().push(Tween.to(okButton, ActorAccessor.SCALE_XY, 1.0f).ease(TweenEquations.easeOutBack).target(1.0f))
                    .start(resources.getDataStore());
            ParticleEffect effect = starEffect.obtainEffect();
            // Starts the star burst at the vertical centre of the viewport, shifted left by half
            // the particle actor's width.
            effect.setPosition((stage.getCamera().viewportWidth / 2) - (starEffect.getWidth() / 2),
                    (stage.getCamera().viewportHeight / 2));
            effect.start();
        }
    }

    private void spinShine() {
        shineImage.rotateBy(2.0f);
    }
}
