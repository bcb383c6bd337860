/*
 * A base screen for painting areas that builds the settings and home buttons, the settings panel
 * and the achievement button, and lets a selected drawing item be opened for coloring. show()
 * registers tween accessors, creates a ResourceManager and installs an input multiplexer in which
 * swipes page the achievements screen ahead of the stage. setTarget stores the chosen item and
 * centres the coloring button on it. Pressing that button either opens the purchase window for an
 * editable item when nothing is purchased, or fades to white and pushes the coloring scene with
 * the item. handleBack closes one visible window per call and goes to the menu only when none is
 * open.
 */
package app.scene;

import app.platform.Action;
import app.platform.ItemCallback;
import app.platform.SoundCallback;
import app.platform.TransitionCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.alsadex.game.pribedor_kids.data.SceneTransitionType;

import aurelienribon.tweenengine.Tween;

import app.core.GameContext;

import app.ui.SettingsWindow;

import app.paint.SoundFxManager;
import app.paint.SwipeDetector;

import ui.tween.ActorAccessor;
import accessors.CameraAdapter;

import app.ui2.AchievementButton;
import app.ui2.ActionButton;
import app.ui2.DrawItemWidget;

import java.util.ArrayList;

import app.pribedor.ResourceManager;

public abstract class PaintScreen extends TransitionScene implements ItemCallback {

    /**
     * Whatever value setArea has stored when initControllers runs is what AchievementButton
     * receives; it is null if setArea was never called.
     */
    public enum Area {FARM, ZOO, FOREST}

    public ArrayList<DrawItemWidget> actors = new ArrayList<>();

    public ActionButton settingsButton;
    public ActionButton overlayButton = null;
    public ActionButton colorButton;
    public ActionButton homeButton;
    public Table table;
    public SettingsWindow panel;
    public AchievementButton achievementButton;

    protected SceneTransitionType transitionType;
    /**
     * Stays null until setTarget runs, so a coloring button press does nothing before an item has
     * been chosen.
     */
    private DrawItemWidget paintTarget;
    public ResourceManager resources;
    private Area area;

    /**
     * The coloring button starts hidden and becomes visible only when setTarget attaches it to an
     * item.
     */
    public PaintScreen(final GameContext gameContext, SceneTransitionType transitionType) {
        super(gameContext);

        this.transitionType = transitionType;

        colorButton = new ActionButton(
                assetManager.getTextureDrawable("ui/button_coloring.png"),
                assetManager.getDataStore(), sfxPlayer);
        colorButton.setVisible(false);
        colorButton.setPressCallback(new Action() {

            @Override
            public void perform() {
                if (paintTarget != null) {
                    if (paintTarget.editable && !gameContext.getPlatformBridge().hasPurchased()) {
                        showPurchaseWindow();
                        // Unlike the other branch, the button is not disabled here, so a later
                        // press can try again.
                        colorButton.resume();
                    } else {
                        // Disabling before the white transition stops repeated presses from
                        // pushing the coloring scene more than once while the transition runs.
                        colorButton.setDisabled(true);
                        runTransitionIn(mainStage, SceneTransitionType.WHITE, () -> openColoring(gameContext));
                    }
                }
            }

            private void openColoring(GameContext context) {
                // paintTarget is read when the transition finishes, so a target set during the
                // transition is the one passed on.
                context.pushScene(getSceneType(), SceneId.SCENE_COLOR_PAINT, SceneTransitionType.WHITE, paintTarget);
            }
        });

    }

    private void showPanel() {
        settingsButton.setVisible(false);
        panel.setVisible(true);
    }

    /**
     * Runs on the background thread started in initControllers. It posts slideIn back to the
     * render thread through postRunnable, and an interrupted sleep just lets the slide-in happen
     * sooner.
     */
    private void delayedSlideIn() {
        try {
            Thread.sleep(2000);
        } catch (Exception exception) {
        }
        Gdx.app.postRunnable(achievementButton::slideIn);
    }

    /**
     * Checks run in priority order and only the first visible window found is closed. With both
     * the settings panel and the purchase window open, one back press hides only the panel. Hiding
     * the panel also calls onHide so the settings button reappears.
     */
    public void handleBack() {
        if (panel != null && panel.isVisible()) {
            panel.setVisible(false);
            onHide();
            return;
        } else if (panel != null && panel.getRedeemScreen() != null && panel.getRedeemScreen().isVisible()) {
            panel.getRedeemScreen().setVisible(false);
            return;
        } else if (panel != null && panel.getAchievementsScreen() != null && panel.getAchievementsScreen().isVisible()) {
            panel.getAchievementsScreen().setVisible(false);
            return;
        } else if (panel != null && panel.getRateScreen() != null && panel.getRateScreen().isVisible()) {
            panel.getRateScreen().setVisible(false);
            return;
        } else if (purchaseController != null && purchaseController.isVisible()) {
            purchaseController.hide();
            return;
        } else if (languageWindow != null && languageWindow.isVisible()) {
            languageWindow.hide();
            return;
        } else if (clearDataWindow != null && clearDataWindow.isVisible()) {
            clearDataWindow.hide();
            return;
        } else {
            runTransitionIn(mainStage, SceneTransitionType.CLOUDS, new TransitionCallback() {

                @Override
                public void run() {
                    getGameContext().pushScene(getSceneType(), SceneId.SCENE_MENU, SceneTransitionType.CLOUDS);
                }
            });
        }
    }

    @Override
    public void dispose() {
        resources.dispose();
        if (settingsButton != null) {
            settingsButton.clearReferences();
        }
        if (homeButton != null) {
            homeButton.clearReferences();
        }
        super.dispose();
    }

    @Override
    public void setTarget(DrawItemWidget target, boolean unlocked) {
        paintTarget = target;

        if (unlocked) {
            colorButton.getStyle().imageUp = assetManager.getTextureDrawable("ui/button_unlock.png");
        } else {
            colorButton.getStyle().imageUp = assetManager.getTextureDrawable("ui/button_coloring.png");
        }

        colorButton.setPosition(
                (target.getWidth() / 2) - (colorButton.getWidth() / 2),
                (target.getHeight() / 2) - (colorButton.getHeight() / 2)
        );

        target.addActor(colorButton);
        colorButton.setVisible(true);

    }

    @Override
    public void onClearConfirmed() {
        super.onClearConfirmed();
        // After data is cleared, this closes the topmost open window, or returns to the menu if
        // none is open.
        handleBack();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // The RGB 44, 127, 61 is scaled to the 0..1 range GL expects, e.g. 44 / 255 ≈ 0.173.
        Gdx.gl.glClearColor(44 / 255.0f, 127 / 255.0f, 61 / 255.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        if (achievementButton != null) {
            achievementButton.pulse();
        }

        // isKeyJustPressed is true only on the frame the key goes down, so holding back triggers
        // handleBack once.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            handleBack();
        }
    }

    @Override
    public void show() {
        super.show();

        Gdx.input.setInputProcessor(null);

        // Accessors let Tween animate camera and actor properties.
        Tween.registerAccessor(OrthographicCamera.class, new CameraAdapter());
        Tween.registerAccessor(Actor.class, new ActorAccessor());

        resources = new ResourceManager();

        initInputProcessor();
    }

    /**
     * Installs the swipe detector and mainStage as the input processors.
     */
    protected void initInputProcessor() {
        // SwipeDetector is added before mainStage, so it sees each event first. Left and right
        // swipes page the achievements screen only while it is visible, and the panel must already
        // exist from initControllers.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(new SwipeDetector(new SwipeDetector.SwipeListener() {
            @Override
            public void onSwipeLeft() {
                if (panel.getAchievementsScreen().isVisible()) {
                    panel.previousAchievementsPage();
                }
            }

            @Override
            public void onSwipeUp() { }

            @Override
            public void onSwipeRight() {
                if (panel.getAchievementsScreen().isVisible()) {
                    panel.nextAchievementsPage();
                }
            }

            @Override
            public void onSwipeDown() { }
        }));
        multiplexer.addProcessor(mainStage);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    protected void initControllers() {

        // Captured because this inside the anonymous callbacks refers to the callback object, not
        // the screen.
        final PaintScreen screen = this;
        settingsButton = new ActionButton(20, 220,
                assetManager.getTextureDrawable("ui/menu/menu_settings.png"),
                assetManager.getDataStore(), new SoundCallback() {
            @Override
            public void onPress() {
                sfxPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        }, new Action() {
            @Override
            public void perform() {
                screen.showPanel();
            }
        });

        // The home x mirrors the settings button using settingsButton's width: a viewport 800 wide
        // and a button 100 wide give 680.
        homeButton = new ActionButton(camera.viewportWidth - settingsButton.getWidth() - 20,
                220,
                assetManager.getTextureDrawable("ui/menu/home_button.png"),
                assetManager.getDataStore(), new SoundCallback() {
            @Override
            public void onPress() {
                sfxPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        }, new Action() {
            @Override
            public void perform() {
                handleBack();
            }
        });

        mainStage.addActor(settingsButton);
        mainStage.addActor(homeButton);

        panel = new SettingsWindow(mainStage, getGameContext(), this);

        // The initial y of 220 is replaced here, since the final height depends on the panel's
        // bounds, known only after it is built.
        settingsButton.setPosition(20, (panel.getY() + panel.getHeight()) - 140);
        homeButton.setPosition(camera.viewportWidth - settingsButton.getWidth() - 20, (panel.getY() + panel.getHeight()) - 140);

        achievementButton = new AchievementButton(assetManager, mainStage, panel, area);

        // Slides the achievement button in after a short delay
        new Thread(() -> screen.delayedSlideIn()).start();

        // Called after this screen's own controls are added to mainStage.
        super.initControllers();
    }

    public void setArea(Area area) {
        this.area = area;
    }

    @Override
    public void onReturn() {
        languageWindow.show();
    }

    @Override
    public void onHide() {
        // Restores the settings button that showPanel hid.
        settingsButton.setVisible(true);
    }

    @Override
    public void pause() {
        super.pause();
    }
}
