package app.ui;

import b0.c_2;
import b0.d_2;
import b0.h_2;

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

import app.scene.SceneType;

import app.paint.SoundFxManager;

import app.ui2.ActionButton;
import app.ui2.DrawItemWidget;
import app.ui2.ParticleEffectActor;

import app.pribedor.PrefsHolder;

import app.core.GameContext;

/**
 * Popup celebrating an unlocked item. It shows the item on a spinning shine with a name plaque,
 * star particles and an OK button.
 */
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

    /**
     * The item is shown through a new widget built from the given one, already marked collected.
     */
    public CongratsDialog(Stage stage, GameContext gameContext, DrawItemWidget item, Action action) {
        super(gameContext.getResources(), stage, gameContext.getSkin(), 0, 0, 100, 100);
        this.gameContext = gameContext;
        this.stage = stage;
        this.skin = gameContext.getSkin();
        this.closeCallback = action;
        this.item = item.getItem();
        this.itemActor = new DrawItemWidget(gameContext, item, null);
        itemActor.markCollected();
        d_2.G(itemActor, 9).I(0.2f).u(assets.getTweenManager());
        // build() must run before createOkButton(), because the OK button takes its y from this
        // window's position, which build() sets.
        build();
        createOkButton();
    }

    /**
     * The button lives on the stage, not in this window. The window is untouchable, so a child of
     * it would get no input.
     */
    private void createOkButton() {
        okButton = new ActionButton((stage.getCamera().viewportWidth / 2) - 60,
                getY(), assets.getTextureDrawable("ui/ok_button.png"), assets.getTweenManager());
        // Saves the item as the active achievement under a key per scene. Other scene types store
        // nothing, though prefs are still flushed.
        okButton.setListener(new SoundCallback() {
            @Override
            public void call() {
                gameContext.getSoundFx().playSound(SoundFxManager.SoundType.CONFIRM_BUTTON_SOUND);
                // Remember the unlocked item as the active achievement of the current scene
                if (SceneType.SCENE_FARM.equals(gameContext.getSceneType())) {
                    PrefsHolder.prefs.putString("active_achievement", item.getSceneItemEnum().name());
                } else if(SceneType.SCENE_ZOO.equals(gameContext.getSceneType())) {
                    PrefsHolder.prefs.putString("active_achievement_zoo", item.getSceneItemEnum().name());
                } else if(SceneType.SCENE_FOREST.equals(gameContext.getSceneType())) {
                    PrefsHolder.prefs.putString("active_achievement_forest", item.getSceneItemEnum().name());
                }
                PrefsHolder.prefs.flush();
            }
        });
        // The close callback runs on every press. The button then stays hidden until the dialog is
        // shown again.
        okButton.setPressCallback(new Action() {
            @Override
            public void run() {
                okButton.pause();
                closeCallback.run();
                okButton.setVisible(false);
            }
        });
        // Hidden until setVisible(true) on the dialog shows it.
        okButton.setVisible(false);
        stage.addActor(okButton);
    }

    @Override
    public void build() {
        super.build();
        background(assets.getTextureDrawable("ui/congrats_dialog.png"));
        setSize(getBackground().getMinWidth(), getBackground().getMinHeight());
        setPosition((stage.getCamera().viewportWidth / 2) - (getBackground().getMinWidth() / 2),
                (stage.getCamera().viewportHeight / 2) - (getBackground().getMinHeight() / 2));
        defaults().expand();

        shineImage = new Image(assets.getTextureDrawable("ui/shine_item.png"));
        shineImage.setOrigin(Align.center);

        itemLabel = new Label(assets.getText(item.getSceneItemEnum().getTextId()), skin, "default_game_font", "default_label_color");
        itemLabel.setFontScale(1.2f);
        itemLabel.setAlignment(Align.center);

        woodTable = new Table();
        woodTable.setBackground(assets.getTextureDrawable("ui/wood_table.png"));
        woodTable.setWidth(woodTable.getBackground().getMinWidth());
        woodTable.setHeight(woodTable.getBackground().getMinHeight());
        woodTable.setOrigin(Align.center);
        woodTable.setPosition(getWidth() / 2 - woodTable.getWidth() / 2, getHeight() * 0.85f);
        woodTable.add(itemLabel).align(Align.center).expand().fill();
        d_2.G(woodTable, 9).I(0.8f).u(assets.getTweenManager());

        woodTable.setTransform(true);
        woodTable.defaults().fill().expand();

        addActor(woodTable);

        if (item.getTemplateColorIcon() != null) {
            assets.loadTemplateColor(item.getTemplateColorIcon());
        }

        // Created once and reused if build() runs again. It is still added to the stage on every
        // call.
        if (starEffect == null) {
            starEffect = new ParticleEffectActor("particles/color_stars", "particles", 20);
        }
        stage.addActor(starEffect);

        // Item centered, 20 units below the middle. The shine is centered on the item and added
        // first, so it draws behind it.
        itemActor.setPosition(getWidth() / 2 - itemActor.getWidth() / 2,
                getHeight() / 2 - itemActor.getHeight() / 2 - 20);

        shineImage.setPosition(itemActor.getX() + itemActor.getWidth() / 2 - shineImage.getWidth() / 2,
                itemActor.getY() + itemActor.getHeight() / 2 - shineImage.getHeight() / 2);
        addActor(shineImage);
        addActor(itemActor);
        // Passing false skips the show branch of the setVisible override, which needs okButton,
        // and okButton does not exist yet here.
        setVisible(false);

        setTransform(true);
        setTouchable(Touchable.disabled);
    }

    /**
     * Spin is 2 degrees per frame, so its speed depends on frame rate, e.g. 120 degrees a second
     * at 60 fps.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (isVisible()) {
            spinShine();
        }
    }

    /**
     * Showing re-marks the item as collected and placed, reports it, resets its scale to 1, and
     * starts the OK button and star animations. Hiding only hides.
     */
    @Override
    public void setVisible(boolean val) {
        super.setVisible(val);
        if (val) {
            shineImage.setVisible(true);
            itemActor.markCollected();
            itemActor.markPlaced(itemActor.getItem().getSceneItemEnum());
            itemActor.reportItem();
            itemActor.setScale(1);

            d_2.L(woodTable, 9, 1.0f).I(1.0f).u(assets.getTweenManager());
            okButton.setVisible(val);
            c_2.E().G(d_2.L(okButton, 9, 1.0f).C(h_2.x).I(1.0f))
                    .u(assets.getTweenManager());
            ParticleEffect effect = starEffect.obtainEffect();
            effect.setPosition((stage.getCamera().viewportWidth / 2) - (starEffect.getWidth() / 2),
                    (stage.getCamera().viewportHeight / 2));
            effect.start();
        }
    }

    private void spinShine() {
        shineImage.rotateBy(2.0f);
    }
}
