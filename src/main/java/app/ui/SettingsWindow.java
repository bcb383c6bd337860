/*
 * Builds the centred settings window in one pass. A background panel holds the music and sound
 * toggles, a language flag, a social links box, a title, and close, achievements and reset
 * buttons; rate and redeem buttons sit on the window itself. Most buttons hide this window and
 * call SettingsNavigator.onHide. They then either open a sub-window made in the constructor
 * (achievements, rate, gifts) or ask the navigator to return or reset progress. Registered as a
 * load listener, it rewrites every translated label and the flag image after resources reload,
 * then re-centres them because text widths change.
 */
package app.ui;

import app.platform.Action;
import app.platform.LoadListener;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import app.paint.MusicPlayer;
import app.paint.SoundFxManager;

import app.ui2.ActionButton;
import app.ui2.LabeledButton;

import app.pribedor.Language;

import app.core.GameContext;

public class SettingsWindow extends BaseWindow implements LoadListener {

    private ActionButton closeButton;
    private ActionButton achievementsButton;
    private LabeledButton resetButton;
    private ActionButton rateButton;
    private ActionButton facebookButton;
    private ActionButton instagramButton;
    private ActionButton twitterButton;
    private ActionButton redeemButton;

    private Table panel;
    private Table soundTable;
    private Table languageTable;
    private Table likeTable;
    private ActionButton languageButton;

    private Label titleLabel;
    private Label musicLabel;
    private Label soundLabel;
    private Label languageLabel;
    private Label likeLabel;

    /**
     * Asset paths for the social logos, the social box background and the redeem gift icon.
     */
    private String facebookLogoPath = "ui/settings_window/fb-logo.png";
    private String instagramLogoPath = "ui/settings_window/inst_logo.png";
    private String twitterLogoPath = "ui/settings_window/twit_logo.png";
    private String likeUsPath = "ui/settings_window/like_us.png";
    private String redeemGiftPath = "ui/redeem/redeem_gift.png";

    private GameContext gameContext;
    private Stage stage;
    private MusicPlayer musicSettings;
    private SoundFxManager soundSettings;
    private SettingsNavigator navigator;
    private AchievementsWindow achievementsScreen;
    private RateWindow rateScreen;
    private GiftsWindow redeemScreen;

    public SettingsWindow(Stage stage, GameContext gameContext, SettingsNavigator navigator) {
        super(gameContext.getResources(), stage, gameContext.getSkin(), 0, 0, 100, 100);
        this.gameContext = gameContext;
        this.stage = stage;
        musicSettings = gameContext.getMusicPlayer();
        soundSettings = gameContext.getSoundManager();
        this.navigator = navigator;
        // createBackground must run before build, because build reads getBackground() to size and
        // centre the window.
        createBackground();
        build();
        // The sub-windows are created after build. The button callbacks that use them read the
        // fields only when pressed, so by then they are set. Closing the achievements window
        // triggers an empty action here.
        achievementsScreen = new AchievementsWindow(stage, this.gameContext, new Action() {
            @Override
            public void perform() {

            }
        });
        rateScreen = new RateWindow(stage, this.gameContext);
        redeemScreen = new GiftsWindow(stage, this.gameContext);
        // Registered after build, so onLoaded never runs before the labels and buttons it updates
        // exist.
        resources.addListener(this);
    }

    @Override
    public void dispose() {
        // Only the achievements window is disposed here, before the base window cleanup.
        achievementsScreen.dispose();
        super.dispose();
    }

    @Override
    public void onLoaded() {
        titleLabel.setText(resources.format("settings"));
        // Each label is re-centred from its new width after the text changes; for example, a
        // 1000-wide panel and a 200-wide title give x = 400.
        titleLabel.setPosition(panel.getWidth() / 2 - titleLabel.getWidth() / 2, panel.getHeight() * 0.85f);

        musicLabel.setText(resources.format("music"));
        musicLabel.setPosition(soundTable.getWidth() / 2 - musicLabel.getWidth() / 2, soundTable.getHeight() * 0.75f);

        soundLabel.setText(resources.format("sound"));
        soundLabel.setPosition(soundTable.getWidth() / 2- soundLabel.getWidth() / 2, soundTable.getHeight() * 0.3f);

        languageLabel.setText(resources.format("language"));
        languageLabel.setPosition(languageTable.getWidth() / 2 - languageLabel.getWidth() / 2, languageTable.getHeight() * 0.56f);
        likeLabel.setText(resources.format("like"));

        // The flag image comes from the code of the language that is current when the reload
        // finishes.
        languageButton.setDrawable(resources.getTextureDrawable("ui/language/" + Language.current.getCode() + ".png"));
        languageButton.setPosition(languageTable.getWidth()/ 2 - languageButton.getWidth() / 2, languageTable.getHeight() * 0.1f);

        resetButton.setText(resources.format("reset"));
    }

    @Override
    public void build() {
        super.build();
        // Window size equals the background image's minimum size, centred on the camera viewport
        // below.
        setSize(getBackground().getMinWidth(), getBackground().getMinHeight());
        setPosition(stage.getCamera().viewportWidth / 2 - getBackground().getMinWidth() / 2,
                stage.getCamera().viewportHeight / 2 - getBackground().getMinHeight() / 2);
        defaults().expand();

        panel = new Table();
        panel.setBackground(resources.getTextureDrawable("ui/settings_window/settings_window_background.png"));
        panel.setSize(panel.getBackground().getMinWidth(), panel.getBackground().getMinHeight());
        panel.setPosition(getWidth() / 2 - panel.getWidth() / 2, getHeight() / 2 - panel.getHeight() / 2);

        soundTable = new Table();
        soundTable.setBackground(resources.getTextureDrawable("ui/settings_window/sound_options_box.png"));
        soundTable.setSize(soundTable.getBackground().getMinWidth(), soundTable.getBackground().getMinHeight());
        // The boxes are placed by fractions of the panel size; for example, a 1000x700 panel puts
        // the sound box at (80, 93.8).
        soundTable.setPosition(panel.getWidth() * 0.08f, panel.getHeight() * 0.134f);

        languageTable = new Table();
        languageTable.setBackground(resources.getTextureDrawable("ui/settings_window/lang_options_box.png"));
        languageTable.setSize(languageTable.getBackground().getMinWidth(), languageTable.getBackground().getMinHeight());
        languageTable.setPosition(panel.getWidth() * 0.66f, panel.getHeight() * 0.452f);

        likeTable = new Table();
        likeTable.setBackground(resources.getTextureDrawable(likeUsPath));
        likeTable.setSize(likeTable.getBackground().getMinWidth(), likeTable.getBackground().getMinHeight());
        likeTable.setPosition(panel.getWidth() * 0.66f, panel.getHeight() * 0.134f);

        titleLabel = new Label(resources.format("settings"), gameContext.getSkin(), "default_game_font","default_label_color");
        titleLabel.setPosition(panel.getWidth() / 2 - titleLabel.getWidth() / 2, (panel.getHeight() * 0.85f));
        titleLabel.setFontScale(1.3f);
        titleLabel.setAlignment(Align.center);

        musicLabel = new Label(resources.format("music"), gameContext.getSkin(), "default_game_font", "default_text_color");
        musicLabel.setFontScale(0.8f);
        musicLabel.setAlignment(Align.center);
        musicLabel.setPosition(soundTable.getWidth() / 2 - musicLabel.getWidth() / 2, soundTable.getHeight() * 0.75f);

        soundLabel = new Label(resources.format("sound"), gameContext.getSkin(), "default_game_font", "default_text_color");
        soundLabel.setPosition(soundTable.getWidth() / 2 - soundLabel.getWidth() / 2, soundTable.getHeight() * 0.3f);
        soundLabel.setFontScale(0.8f);
        soundLabel.setAlignment(Align.center);

        languageLabel = new Label(resources.format("language"), gameContext.getSkin(), "default_game_font", "default_text_color");
        languageLabel.setPosition(languageTable.getWidth() / 2 - languageLabel.getWidth() / 2, languageTable.getHeight() * 0.56f);
        languageLabel.setFontScale(0.8f);
        languageLabel.setAlignment(Align.center);

        likeLabel = new Label(resources.format("like"), gameContext.getSkin(), "default_game_font", "default_text_color");
        likeLabel.setPosition(likeTable.getWidth() / 2 - likeLabel.getWidth() / 2, likeTable.getHeight() * 0.56f);
        likeLabel.setFontScale(0.8f);
        likeLabel.setAlignment(Align.center);

        languageButton = new ActionButton(resources.getTextureDrawable("ui/language/" + Language.current.getCode() + ".png" ), resources.getDataStore(), soundSettings);
        // Keeps the flag's aspect ratio while fixing its height at 130; for example, a 200x100
        // image gives ratio 0.5 and width 260.
        float imageRatio = languageButton.getHeight() / languageButton.getWidth();
        languageButton.setHeight(130);
        languageButton.setWidth(130 / imageRatio);
        languageButton.setPosition(languageTable.getWidth() / 2 - languageButton.getWidth() / 2, languageTable.getHeight() * 0.1f);
        languageButton.setOrigin(Align.center);
        languageButton.setPressCallback(new Action() {
            @Override
            public void perform() {
                // The language button calls onHide before hiding the window, then onReturn.
                navigator.onHide();
                setVisible(false);
                navigator.onReturn();
            }
        });

        // Sits 120 units in from the panel's right edge and 160 down from its top.
        closeButton = new ActionButton(panel.getWidth() - 120, panel.getHeight() - 160,
                resources.getTextureDrawable("ui/settings_window/close_button.png"), resources.getDataStore(), soundSettings, new Action() {
            @Override
            public void perform() {
                navigator.onHide();
                setVisible(false);
            }
        });

        // The third drawable is the checked image, so a checked toggle shows sound_on and means
        // the setting is enabled.
        final ImageButton musicButton = new ImageButton(resources.getTextureDrawable("ui/settings_window/sound_off.png"),
                resources.getTextureDrawable("ui/settings_window/sound_off.png"), resources.getTextureDrawable("ui/settings_window/sound_on.png"));
        musicButton.setPosition(soundTable.getWidth() / 2 - musicButton.getWidth() / 2,
                musicLabel.getY() - musicButton.getHeight());
        // The initial checked state mirrors the saved setting. The click listener is added
        // afterwards, so this does not toggle anything.
        if (musicSettings.isEnabled()) {
            musicButton.setChecked(true);
        }
        musicButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The Button's own click handling was registered when it was created and toggles
                // the checked state first, so isChecked already holds the new state. The device
                // then vibrates for 30 ms.
                super.clicked(event, x, y);
                Gdx.input.vibrate(30);
                if (musicButton.isChecked()) {
                    musicSettings.enable();
                } else {
                    musicSettings.disable();
                }
            }
        });

        final ImageButton soundButton = new ImageButton(resources.getTextureDrawable("ui/settings_window/sound_off.png"),
                resources.getTextureDrawable("ui/settings_window/sound_off.png"), resources.getTextureDrawable("ui/settings_window/sound_on.png"));
        soundButton.setPosition(soundTable.getWidth() / 2 - soundButton.getWidth() / 2,
                soundLabel.getY() - soundButton.getHeight());
        // Same pattern as the music toggle, but driven by the sound-effects flag of the sound
        // manager.
        if (soundSettings.isSoundFxEnabled()) {
            soundButton.setChecked(true);
        }
        soundButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.input.vibrate(30);
                if (soundButton.isChecked()) {
                    soundSettings.enableSoundFx();
                } else {
                    soundSettings.disableSoundFx();
                }
            }
        });

        achievementsButton = new ActionButton(resources.getTextureDrawable("ui/settings_window/achivements_button.png"), resources.getDataStore(), soundSettings);
        // Centred horizontally at 43% of the panel height.
        achievementsButton.setPosition(panel.getWidth() / 2 - achievementsButton.getWidth() / 2,
                panel.getHeight() * 0.43f);
        achievementsButton.setPressCallback(new Action() {
            @Override
            public void perform() {
                setVisible(false);
                navigator.onHide();
                achievementsScreen.setVisible(true);
            }
        });

        // The label text starts from the current language and is replaced in onLoaded; pressing
        // the button leaves the screen through the navigator's reset handler.
        resetButton = new LabeledButton(resources.format("reset"), resources.getTextureDrawable("ui/settings_window/reset_progress.png"), gameContext, soundSettings, new Action() {
            @Override
            public void perform() {
                setVisible(false);
                navigator.onHide();
                navigator.onResetProgress();
            }
        });
        resetButton.setPosition(panel.getWidth() / 2 - resetButton.getWidth() / 2,
                panel.getHeight() * 0.17f);

            // Placed from the panel's own position plus fixed offsets, and added to the window
            // rather than the panel.
            rateButton = new ActionButton(panel.getX() + 848, panel.getY() + 335, resources.getTextureDrawable("ui/settings_window/rate_button.png"),
                resources.getDataStore(), soundSettings, new Action() {
            @Override
            public void perform() {
                setVisible(false);
                navigator.onHide();
                rateScreen.setVisible(true);
            }
        });


        // Given no position, because the like box's table cells set where the social buttons go.
        facebookButton = new ActionButton(resources.getTextureDrawable(facebookLogoPath), resources.getDataStore(), soundSettings);
        facebookButton.setPressCallback(new Action() {
            @Override
            public void perform() {
                gameContext.getPlatformBridge().openFacebook();
            }
        });

        // The x and y passed here come from the Facebook button's position at creation time. The
        // like table's cell layout then places the button when it lays out.
        instagramButton = new ActionButton(facebookButton.getX() + facebookButton.getWidth() + 30, facebookButton.getY(),
                resources.getTextureDrawable(instagramLogoPath), resources.getDataStore(), soundSettings, new Action() {
            @Override
            public void perform() {
                gameContext.getPlatformBridge().openInstagram();
            }
        });

        twitterButton = new ActionButton(instagramButton.getX() + instagramButton.getWidth() + 30, facebookButton.getY(),
                resources.getTextureDrawable(twitterLogoPath), resources.getDataStore(), soundSettings, new Action() {
            @Override
            public void perform() {
                gameContext.getPlatformBridge().openTwitter();
            }
        });

        // Placed near the panel's right edge and 80 units below the like box.
        redeemButton = new ActionButton(panel.getX() + panel.getWidth() - 200, likeTable.getY() - 80, resources.getTextureDrawable(redeemGiftPath),
                resources.getDataStore(), soundSettings, new Action() {
            @Override
            public void perform() {
                setVisible(false);
                navigator.onHide();
                redeemScreen.setVisible(true);
            }
        });

        setTransform(true);
        // The order in which actors are added is also their draw order, so the panel draws first
        // and the rate and redeem buttons added last appear over it.
        addActor(panel);
        panel.addActor(soundTable);
        soundTable.addActor(musicLabel);
        soundTable.addActor(soundLabel);
        // The toggles are children of the sound box, so their positions computed above are
        // relative to that box.
        soundTable.addActor(musicButton);
        soundTable.addActor(soundButton);
        panel.addActor(languageTable);
        languageTable.addActor(languageLabel);
        languageTable.addActor(languageButton);
        panel.addActor(likeTable);
        panel.addActor(titleLabel);
        panel.addActor(closeButton);
        panel.addActor(achievementsButton);
        panel.addActor(resetButton);
        likeTable.addActor(likeLabel);
        // Gives the social row 20 units of top padding; the first and last buttons get 20 units of
        // cell padding on every side.
        likeTable.padTop(20);
        likeTable.add(facebookButton).pad(20);
        likeTable.add(instagramButton);
        likeTable.add(twitterButton).pad(20);
        addActor(rateButton);
        addActor(redeemButton);
    }

    public void previousAchievementsPage() {
        // Forwards to the achievements window; the null check covers calls made before the
        // constructor has created it.
        if (achievementsScreen != null) {
            achievementsScreen.previous();
        }
    }

    public void nextAchievementsPage() {
        if (achievementsScreen != null) {
            achievementsScreen.next();
        }
    }

    /**
     * Implemented by the owner screen: onHide runs whenever this window closes itself, onReturn
     * after the language flag is pressed, and onResetProgress after the reset button.
     */
    public interface SettingsNavigator {
        void onHide();
        void onReturn();
        void onResetProgress();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public AchievementsWindow getAchievementsScreen() {
        return achievementsScreen;
    }

    public GiftsWindow getRedeemScreen() {
        return redeemScreen;
    }

    public RateWindow getRateScreen() {
        return rateScreen;
    }
}
