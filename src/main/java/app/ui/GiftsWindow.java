/*
 * Lets the player type a code and redeem it. build lays out a background, a title, a close button,
 * a gift image, a text area and a redeem button. Redeeming passes the typed text to the platform
 * bridge's redeemCode, hides the window, and sets the field and image opacity and the table scale
 * back to 1 at once. The constructor stores the context, skin, stage and sound manager before
 * calling build, because build reads all of them.
 */
package app.ui;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import app.core.GameContext;
import app.paint.AssetLoader;
import app.paint.SoundFxManager;
import app.platform.Action;
import app.platform.SoundCallback;
import app.ui2.ActionButton;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.utils.Align;
import ui.tween.ActorAccessor;

public class GiftsWindow extends BaseWindow {



    private TextArea messageField;
    private Image giftImage;
    private Table redeemTable;
    private GameContext context;
    /**
     * Holds the same skin as the base's protected field; build reads this copy.
     */
    private Skin skin;
    private ActionButton redeemButton;
    private Stage stage;
    private SoundFxManager soundPlayer;
    private ActionButton closeButton;




    public GiftsWindow(Stage stage, GameContext context) {
        // super.build applies these 100 by 100 bounds first; build then resizes the window to its
        // background.
        super(context.getResources(), stage, context.getSkin(), 0, 0, 100, 100);
        this.context = context;
        this.skin = context.getSkin();
        this.stage = stage;
        soundPlayer = context.getSoundManager();
        // Called last, because the overriding build() uses stage, skin and soundPlayer.
        build();
    }


    @Override
    public void build() {
        super.build();



        // The window takes the background image's size and is centred in the viewport.
        background(resources.getTextureDrawable("ui/rate_window/rate_background.png"));
        setSize(
                getBackground().getMinWidth(),
                getBackground().getMinHeight()
        );
        setPosition(
                stage.getCamera().viewportWidth / 2f -  getBackground().getMinWidth() / 2f,
                stage.getCamera().viewportHeight / 2f -  getBackground().getMinHeight() / 2f
        );
        // Later layout sizes the window to its parent, replacing the size set above.
        setFillParent(true);
        this.defaults().expand();


        Label titleLabel = new Label( "GIFTS", skin, "default_game_font", "default_label_color");
        titleLabel.setFontScale(1.3f);
        titleLabel.setAlignment(Align.center);
        // Placed while getHeight() still equals the background height, so the title's top lines up
        // with that height.
        titleLabel.setPosition(stage.getCamera().viewportWidth / 2f -  titleLabel.getWidth() / 2f, getHeight() - titleLabel.getHeight());


        // The close button sits at x = 160 and 140 units below the window's top.
        float x = 20 + 140;
        float y = getHeight() - 140;
        // The press callback plays the button sound, and the action then hides the window.
        closeButton = new ActionButton(x, y ,resources.getTextureDrawable("ui/settings_window/close_button.png"), resources.getDataStore(), new SoundCallback() {
            @Override
            public void onPress() {
                soundPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        }, new Action() {
            @Override
            public void perform() {
                setVisible(false);
            }
        });

        // Placed 180 units right of the viewport centre and a third of the way up.
        redeemButton = new ActionButton(stage.getCamera().viewportWidth / 2f + 180, stage.getCamera().viewportHeight / 3f, resources.getTextureDrawable("ui/redeem/redeem_button.png"), resources.getDataStore(), new SoundCallback() {
            @Override
            public void onPress() {
                soundPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        }, new Action() {
            @Override
            public void perform() {

                // Sends the text exactly as typed. The field is not cleared, so the same text is
                // there the next time the window opens.
                context.getPlatformBridge().redeemCode(messageField.getText());
                setVisible(false);
                // These are immediate sets, not animations: field and image opacity go to 1 and
                // the table scale to 1.
                Timeline.createSequence()
                        .push(Tween.set(messageField, ActorAccessor.OPACITY).target(1)).start(resources.getDataStore());
                Timeline.createParallel()
                        .push(Tween.set(giftImage, ActorAccessor.OPACITY).ease(TweenEquations.easeNone).target(1))
                        .push(Tween.set(redeemTable, ActorAccessor.SCALE_XY).ease(TweenEquations.easeNone).target(1))
                        .start(resources.getDataStore());
            }
        });


        giftImage = new Image(resources.getTextureDrawable("ui/redeem/redeem.png"));
        giftImage.setPosition(640f - giftImage.getWidth() * 0.8f, getX() + 100);


        // Transform is enabled so that a scale tween on this table would also scale its children.
        redeemTable = new Table();
        redeemTable.setTransform(true);
        // Text typing mini-box

        messageField = new TextArea("", skin);
        messageField.setMessageText("WRITE HERE");
        messageField.setOrigin(Align.center);
        // getStyle returns the skin's shared default text field style, so this font and hint
        // colour apply to every text field built from that style, including RateWindow's review
        // field.
        messageField.getStyle().font = AssetLoader.getInstance().getFont();
        messageField.getStyle().messageFontColor = Color.WHITE;
        // The y position is offset by the window's y, which build has just set.
        messageField.setBounds(450, getY() + 360, 610, 180);


        setTransform(true);
        addActor(titleLabel);
        addActor(giftImage);
        addActor(messageField);
        addActor(closeButton);
        addActor(redeemButton);

    }



    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Only forwards to the base drawing.
        super.draw(batch, parentAlpha);
    }

    @Override
    public void setVisible(boolean visible) {
        // Only forwards to the base; there is no extra work on showing or hiding.
        super.setVisible(visible);
    }

}
