/*
 * Asks the player for a star rating and, for low ratings, a written review. Stars 1 to 3 store the
 * rating and call animateReveal, which fades out the image and shrinks the star table over 0.4
 * seconds. Its completion callback then calls swapToSendButton, which shows the submit button and
 * fades in the review field. Submit sends selectedRating with the text through the platform
 * bridge, hides the window and resets the widgets. Stars 4 and 5 send at once with empty text.
 * resume repeats the same reset and needs build to have run first, which the constructor ensures.
 */
package app.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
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

// Window prompting the user to rate and submit feedback
public class RateWindow extends BaseWindow {



    /**
     * Star buttons one to five, plus the submit button that appears after a low rating.
     */
    private ActionButton starButton1, starButton2, starButton3, starButton4, starButton5, submitButton;
    private TextArea reviewField;
    private Image ratingImage;
    private Table ratingTable;
    private GameContext context;
    private Skin skin;
    private Stage stage;
    /**
     * Set only by stars 1 to 3 and never reset, so after a 4 or 5 is sent it still holds the last
     * low rating.
     */
    private int selectedRating = 0;
    private SoundFxManager soundPlayer;
    private ActionButton closeButton;

    // Fades out the image and the stars, then reveals the review field
    private void animateReveal(final Table table, final TextArea area, final Image image) {

        // Both tweens run together over 0.4 seconds. The callback runs on the timeline's
        // completion, so the send button appears only once the stars are gone.
        Timeline.createParallel()
                    .push(Tween.to(image, ActorAccessor.OPACITY, 0.4f).ease(TweenEquations.easeNone).target(0))
                    .push(Tween.to(table, ActorAccessor.SCALE_XY, 0.4f).ease(TweenEquations.easeNone).target(0))
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            swapToSendButton(area);
                        }
                    })
                    .start(resources.getDataStore());

    }



    /**
     * Reached only from animateReveal's completion callback. The send button takes taps only from
     * here on.
     */
    private void swapToSendButton(final TextArea area) {
        submitButton.setVisible(true);
        // Fades the field in over half a second, then sets the send button fully opaque once that
        // fade ends.
        Timeline.createSequence()
                .push(Tween.to(area, ActorAccessor.OPACITY, 0.5f).target(1))
                .push(Tween.set(submitButton, ActorAccessor.OPACITY).target(1))
                .start(resources.getDataStore());
    }

    public RateWindow(Stage stage, GameContext context) {
        // super.build applies these placeholder bounds first; build then replaces them with the
        // background's size and a centred position.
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



        background(resources.getTextureDrawable("ui/rate_window/rate_background.png"));
        setSize(
                getBackground().getMinWidth(),
                getBackground().getMinHeight()
        );
        setPosition(
                stage.getCamera().viewportWidth / 2f -  getBackground().getMinWidth() / 2f,
                stage.getCamera().viewportHeight / 2f -  getBackground().getMinHeight() / 2f
        );
        this.defaults().expand();
        // Later layout sizes the window to its parent, replacing the size set just above.
        setFillParent(true);
        final Label titleLabel = new Label( "RATE OUR GAME", skin, "default_game_font", "default_label_color");
        titleLabel.setFontScale(1.3f);
        titleLabel.setAlignment(Align.center);
        // Placed while getHeight() still equals the background height.
        titleLabel.setPosition(stage.getCamera().viewportWidth / 2f -  titleLabel.getWidth() / 2f, getHeight() - titleLabel.getHeight());
        float x = 20 + 140;
        float y = getHeight() - 140;
        // The close button only plays the button sound and hides the window; it does not reset the
        // star and review state, which resume does.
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

        // Placed at (840, 50). It starts hidden and at zero opacity; see the starting values
        // below.
        submitButton = new ActionButton(840, 50, resources.getTextureDrawable("ui/rate_window/rate_send_button.png"), resources.getDataStore(), new SoundCallback() {
            @Override
            public void onPress() {
                soundPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        }, new Action() {
            @Override
            public void perform() {
                // Uses the rating stored by a star 1 to 3 tap and the field's current text, which
                // is not cleared afterwards.
                context.getPlatformBridge().sendRating(selectedRating, reviewField.getText());
                setVisible(false);
                // Hidden again so that the next time the window opens, the player must pick a star
                // before the button reappears.
                submitButton.setVisible(false);
                // The same reset that resume performs: review field and send button set to 0,
                // image and star table set back to 1.
                Timeline.createSequence()
                        .push(Tween.set(reviewField, ActorAccessor.OPACITY).target(0)).start(resources.getDataStore());
                Timeline.createParallel()
                        .push(Tween.set(ratingImage, ActorAccessor.OPACITY).ease(TweenEquations.easeNone).target(1))
                        .push(Tween.set(ratingTable, ActorAccessor.SCALE_XY).ease(TweenEquations.easeNone).target(1))
                        .push(Tween.set(submitButton, ActorAccessor.OPACITY).target(0))
                        .start(resources.getDataStore());
            }
        });

        ratingImage = new Image(resources.getTextureDrawable("ui/rate_window/rate01.png"));
        // x is half the viewport width minus 0.8 of the image width; y is half the window height.
        ratingImage.setPosition(stage.getCamera().viewportWidth / 2f - ratingImage.getWidth() * 0.8f, getHeight() / 2f);

        ratingTable = new Table();
        // Transform is needed so that the SCALE_XY tweens to 0 and back to 1 actually scale the
        // star buttons drawn inside this table.
        ratingTable.setTransform(true);

        // Text typing mini-box
        reviewField = new TextArea("", skin);
        reviewField.setMessageText("Write your opinion");
        reviewField.setOrigin(Align.center);

        starButton1 = new ActionButton(0,0,resources.getTextureDrawable("ui/rate_window/s1.png"),resources.getDataStore(), new SoundCallback() {
            @Override
            public void onPress() {
                soundPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        }, new Action() {
            @Override
            public void perform() {
                // The reveal starts before the rating is stored, but submit reads the rating only
                // when tapped, so the order does not matter here.
                animateReveal(ratingTable, reviewField, ratingImage);
                selectedRating = 1;
            }
        });
        starButton2 = new ActionButton(0,0,resources.getTextureDrawable("ui/rate_window/s2.png"),resources.getDataStore(), new SoundCallback() {
            @Override
            public void onPress() {
                soundPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        }, new Action() {
            @Override
            public void perform() {
                animateReveal(ratingTable, reviewField, ratingImage);
                selectedRating = 2;
            }
        });
        starButton3 = new ActionButton(0,0,resources.getTextureDrawable("ui/rate_window/s3.png"),resources.getDataStore(), new SoundCallback() {
            @Override
            public void onPress() {
                soundPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        }, new Action() {
            @Override
            public void perform() {
                animateReveal(ratingTable, reviewField, ratingImage);
                selectedRating = 3;
            }
        });
        starButton4 = new ActionButton(0,0,resources.getTextureDrawable("ui/rate_window/s4.png"),resources.getDataStore(), new SoundCallback() {
            @Override
            public void onPress() {
                soundPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        }, new Action() {
            @Override
            public void perform() {
                // Stars 4 and 5 skip the review step: they send at once with empty text and hide
                // the window, leaving the stars and image as they are.
                context.getPlatformBridge().sendRating(4, "");
                setVisible(false);
            }
        });
        starButton5 = new ActionButton(0,0,resources.getTextureDrawable("ui/rate_window/s5.png"),resources.getDataStore(), new SoundCallback() {
            @Override
            public void onPress() {
                soundPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        }, new Action() {
            @Override
            public void perform() {
                context.getPlatformBridge().sendRating(5, "");
                setVisible(false);
            }
        });

        // The varargs add returns the table itself, so pad(8) pads the table's edges rather than
        // each star's cell.
        ratingTable.add(starButton1, starButton2, starButton3, starButton4, starButton5).pad(8);
        // The vertical position is offset by the window's y.
        ratingTable.setPosition(800 - 20, getY() + getHeight() / 2f - 100);

        reviewField.getStyle().font = AssetLoader.getInstance().getFont();
        reviewField.getStyle().messageFontColor = Color.WHITE;
        // The review field occupies 480 by 420 units starting 150 units above the window's y.
        reviewField.setBounds(540, getY() + 150, 480, 420);

        // Starting values. swapToSendButton later shows the submit button and sets it and the field
        // to 1 on this tween type, and a send or resume() sets both back to 0.
        Timeline.createSequence()
                .push(Tween.set(reviewField, ActorAccessor.OPACITY).target(0)).start(resources.getDataStore());


        Timeline.createSequence()
                .push(Tween.set(submitButton, ActorAccessor.OPACITY).target(0)).start(resources.getDataStore());
        // A hidden actor receives no touches, so the submit button cannot be tapped before a low
        // star is chosen.
        submitButton.setVisible(false);


        // Transform is enabled on the window so its children draw inside its transform.
        setTransform(true);
        addActor(titleLabel);
        addActor(ratingImage);
        addActor(reviewField);
        addActor(ratingTable);
        addActor(closeButton);
        addActor(submitButton);

    }


    /**
     * Repeats the post-submit steps: field and send button back to 0, image and table back to 1,
     * and the send button hidden until a star is picked again. selectedRating is left as it is.
     */
    public void resume() {
        // Leaves the review field's text in place along with selectedRating.
        submitButton.setVisible(false);
        Timeline.createSequence()
                .push(Tween.set(reviewField, ActorAccessor.OPACITY).target(0)).start(resources.getDataStore());
        Timeline.createParallel()
                .push(Tween.set(ratingImage, ActorAccessor.OPACITY).ease(TweenEquations.easeNone).target(1))
                .push(Tween.set(ratingTable, ActorAccessor.SCALE_XY).ease(TweenEquations.easeNone).target(1))
                .push(Tween.set(submitButton, ActorAccessor.OPACITY).target(0))
                .start(resources.getDataStore());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only forwards to the base drawing.
        super.draw(batch, parentAlpha);
    }

    @Override
    public void setVisible(boolean visible) {
        // Only forwards to the base; showing the window again does not reset the reveal state,
        // which resume does.
        super.setVisible(visible);
    }


}
