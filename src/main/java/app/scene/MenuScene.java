/*
 * Builds and runs the main menu: a sideways-scrolling row of farm, zoo and forest cards, plus
 * corner buttons for the store, settings, exit and two drawing modes. show() puts the actors on
 * mainStage and calls initControllers() to create the settings window and exit dialog. It then
 * sends input through a multiplexer in which the swipe detector sees each event before the stage.
 * Each card's start button plays a cloud transition, and only when that ends does it push the
 * target scene with SCENE_MENU recorded as the return point. The drawing buttons do the same with
 * a white transition. render() polls the back key every frame, and handleBack() closes one open
 * panel per press.
 */
package app.scene;

import app.core.GameContext;

import app.paint.SoundFxManager;
import app.paint.SwipeDetector;

import app.platform.Action;
import app.platform.SoundCallback;
import app.platform.TransitionCallback;

import ui.tween.ActorAccessor;

import app.ui.ClearDataDialog;
import app.ui.SettingsWindow;

import app.ui2.ActionButton;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;
import com.alsadex.game.pribedor_kids.data.SceneTransitionType;

public class MenuScene extends TransitionScene {

    /**
     * Created in initControllers, not in show. The swipe listener, handleBack and resume all read
     * it, and handleBack and resume check it for null first.
     */
    private SettingsWindow settingsWindow;

    private ActionButton storeButton;
    private ActionButton settingsButton;
    private ActionButton drawButton;
    private ActionButton exitButton;
    private ActionButton chalkDrawButton;

    private ClearDataDialog exitDialog;

    private Table contentTable;
    private Table rootTable;
    private Table farmItem;
    private Table zooItem;
    private Table forestItem;

    private Skin skin;

    private ScrollPane scrollPane;
    /**
     * Transition chosen by whoever opened the menu; show() plays it out after the stage is filled.
     */
    private SceneTransitionType transitionType;

    public MenuScene(GameContext manager, SceneTransitionType transition) {
        super(manager);
        transitionType = transition;
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        mainStage.act(delta);
        mainStage.draw();

        // isKeyJustPressed is true only on the frame the key went down, so holding Back closes one
        // panel rather than all of them.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            handleBack();
        }
    }


    @Override
    public void show() {
        super.show();
        musicPlayer.play();

        contentTable = new Table();
        // Fixed 1280x720 content; when the three cards and their padding are wider than the pane,
        // the pane scrolls sideways.
        contentTable.setSize(1280, 720);

        // createSkin gives the pane an empty default ScrollPaneStyle, so the pane draws no
        // background or scroll bars of its own.
        scrollPane = new ScrollPane(contentTable, createSkin());
        // Arguments are (disableX, disableY): horizontal dragging stays on and vertical is off.
        scrollPane.setScrollingDisabled(false, true);
        scrollPane.invalidate();

        rootTable = new Table();
        rootTable.setFillParent(true);
        rootTable.setBackground(assetManager.getTextureDrawable("ui/background.png"));

        // The shared skin from the game context is kept here; the scroll pane above uses its own
        // local skin instead.
        skin = getGameContext().getSkin();

        // Registers the tween accessor for every Actor subclass on each show; registering again
        // replaces the same mapping.
        Tween.registerAccessor(Actor.class, new ActorAccessor());

        buildFarmItem();
        buildZooItem();
        buildForestItem();

        // Top-left, below the settings button. With a 720-high viewport its y is 720 - 240 - 40 =
        // 440, while the settings button sits at 720 - 120 - 20 = 580.
        storeButton = new ActionButton(
            20, camera.viewportHeight - 240 - 40,
            assetManager.getTextureDrawable("ui/menu/store_button.png"),
            assetManager.getDataStore(),
            new SoundCallback() {
                @Override
                public void onPress() {
                    sfxPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
                }
            },
            new Action() {
                @Override
                public void perform() {
                    showPurchaseWindow();
                }
            }
        );

        // A press hides this button and shows the settings window; handleBack and onHide make it
        // visible again.
        settingsButton = new ActionButton(
            20, camera.viewportHeight - 120 - 20,
            assetManager.getTextureDrawable("ui/menu/menu_settings.png"),
            assetManager.getDataStore(), sfxPlayer,
            () -> openSettingsPanel()
        );

        // Top-right corner, mirroring the settings button: x = viewportWidth - 120 - 20, e.g. 1140
        // on a 1280-wide viewport.
        exitButton = new ActionButton(
            camera.viewportWidth - 120 - 20, camera.viewportHeight - 120 - 20,
            assetManager.getTextureDrawable("ui/menu/menu_exit_button.png"),
            assetManager.getDataStore(),
            new SoundCallback() {
                @Override
                public void onPress() {
                    sfxPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
                }
            },
            new Action() {
                @Override
                public void perform() {
                    // The analytics call is skipped when no scene handler is set. The confirmation
                    // dialog opens either way, and only its confirm closes the app.
                    if (sceneHandler != null) {
                        sceneHandler.logAnalyticsEvent("exit_game");
                    }
                    exitDialog.show();
                }
            }
        );

        // Negative offsets push the icon partly past the bottom-left edge of the screen.
        drawButton = new ActionButton(
            -40, -24,
            assetManager.getTextureDrawable("ui/menu/draw_icon.png"),
            assetManager.getDataStore(), sfxPlayer,
            () -> startColoringTransition()
        );

        // Mirrors the draw button at the bottom-right: x = viewportWidth - 189 + 40, e.g. 1131 on
        // a 1280-wide viewport.
        chalkDrawButton = new ActionButton(
            camera.viewportWidth - 189 + 40, -24,
            assetManager.getTextureDrawable("ui/menu/chalk_draw_icon.png"),
            assetManager.getDataStore(), sfxPlayer,
            () -> startChalkTransition()
        );

        // Cards are added left to right; the extra 20 on the outer sides keeps the first and last
        // card off the pane edges.
        contentTable.add(farmItem).pad(5).padLeft(20);
        contentTable.add(zooItem).pad(5);
        contentTable.add(forestItem).pad(5).padRight(20);

        rootTable.add(scrollPane);

        mainStage.addActor(rootTable);
        // The store button is put on the stage only when nothing has been bought; onReady and
        // resume then only toggle its visibility.
        if (!sceneHandler.hasPurchased()) {
            mainStage.addActor(storeButton);
        }
        mainStage.addActor(settingsButton);
        mainStage.addActor(exitButton);
        mainStage.addActor(drawButton);
        mainStage.addActor(chalkDrawButton);

        // Creates settingsWindow, which the swipe listener below reads, so it must run before any
        // swipe can arrive.
        initControllers();

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        SwipeDetector swipeDetector = new SwipeDetector(new SwipeDetector.SwipeListener() {
            @Override
            public void onSwipeLeft() {
                // Horizontal swipes only turn the achievements pages while that screen is showing;
                // otherwise they do nothing here.
                if (settingsWindow.getAchievementsScreen().isVisible()) {
                    settingsWindow.previousAchievementsPage();
                }
            }

            @Override
            public void onSwipeRight() {
                if (settingsWindow.getAchievementsScreen().isVisible()) {
                    settingsWindow.nextAchievementsPage();
                }
            }

            @Override
            public void onSwipeUp() {}

            @Override
            public void onSwipeDown() {}
        });
        inputMultiplexer.addProcessor(swipeDetector);
        // Plays out the transition chosen by the opener, with nothing to do when it completes.
        runTransitionOut(mainStage, transitionType, () -> noOp());
        inputMultiplexer.addProcessor(mainStage);

        // Replaces whatever input processor the previous scene had set.
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    protected void initControllers() {
        // settingsWindow is built before the base controllers are set up.
        settingsWindow = new SettingsWindow(mainStage, getGameContext(), this);
        super.initControllers();
        // Made after the base setup. Its confirm asks the scene handler to close the app; closing
        // or cancelling does nothing.
        exitDialog = new ClearDataDialog("windowExitGameTitle",
                "windowExitGameInfo", mainStage, getGameContext(), new ClearDataDialog.Listener() {
            @Override
            public void onConfirm() {
                if (sceneHandler != null) {
                    sceneHandler.closeApp();
                }
            }

            @Override
            public void onClosed() {}

            @Override
            public void onCancel() {}
        });
    }

    @Override
    public void pause() {
        super.pause();
    }

    private Skin createSkin() {
        Skin skin = new Skin();
        skin.add("default", new ScrollPane.ScrollPaneStyle());
        return skin;
    }

    private void buildFarmItem() {
        farmItem = new Table();
        farmItem.setBackground(assetManager.getTextureDrawable("ui/menu/farm_item.png"));
        // Sized to the background drawable's minimum size, which for a texture drawable is the
        // image's pixel size.
        farmItem.setSize(farmItem.getBackground().getMinWidth(), farmItem.getBackground().getMinHeight());
        // The 502, 50 position is replaced by the table layout once the button is added to the
        // cell below.
        final ActionButton startButton = new ActionButton(
            502, 50,
            assetManager.getTextureDrawable("ui/menu/start_farm.png"),
            assetManager.dataStore
        );
        startButton.setListener(new SoundCallback() {
            @Override
            public void onPress() {
                sfxPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        });
        startButton.setPressCallback(new Action() {
            @Override
            public void perform() {
                // The button is paused first, and the push waits for the transition callback, so
                // the scene changes only once the cloud transition completes.
                startButton.pause();
                runTransitionIn(mainStage, SceneTransitionType.CLOUDS, new TransitionCallback() {
                    @Override
                    public void run() {
                        // Pushes SCENE_MENU as the return target, then opens the farm scene with
                        // the same cloud transition.
                        getGameContext().pushScene(getSceneType(), SceneId.SCENE_FARM, SceneTransitionType.CLOUDS);
                    }
                });
            }
        });
        // expand() plus bottom() anchors the button to the card's lower edge, 60 units up.
        farmItem.add(startButton).expand().bottom().padBottom(60);
    }

    /**
     * Same build as the farm card; only the image and the target scene differ.
     */
    private void buildForestItem() {
        forestItem = new Table();
        forestItem.setBackground(assetManager.getTextureDrawable("ui/menu/forest_item.png"));
        forestItem.setSize(forestItem.getBackground().getMinWidth(), forestItem.getBackground().getMinHeight());
        final ActionButton startButton = new ActionButton(
            502, 50,
            assetManager.getTextureDrawable("ui/menu/start_forest.png"),
            assetManager.dataStore
        );
        startButton.setListener(new SoundCallback() {
            @Override
            public void onPress() {
                sfxPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        });
        startButton.setPressCallback(new Action() {
            @Override
            public void perform() {
                startButton.pause();
                runTransitionIn(mainStage, SceneTransitionType.CLOUDS, new TransitionCallback() {
                    @Override
                    public void run() {
                        getGameContext().pushScene(getSceneType(), SceneId.SCENE_FOREST, SceneTransitionType.CLOUDS);
                    }
                });
            }
        });
        forestItem.add(startButton).expand().bottom().padBottom(60);
    }

    /**
     * Same build as the farm card, for the zoo image and SCENE_ZOO.
     */
    private void buildZooItem() {
        zooItem = new Table();
        zooItem.setBackground(assetManager.getTextureDrawable("ui/menu/zoo_item.png"));
        zooItem.setSize(zooItem.getBackground().getMinWidth(), zooItem.getBackground().getMinHeight());
        ActionButton zooButton = new ActionButton(
            502, 50,
            assetManager.getTextureDrawable("ui/menu/start_zoo.png"),
            assetManager.dataStore
        );
        zooButton.setListener(new SoundCallback() {
            @Override
            public void onPress() {
                sfxPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        });
        zooButton.setPressCallback(new Action() {
            @Override
            public void perform() {
                zooButton.pause();
                runTransitionIn(mainStage, SceneTransitionType.CLOUDS, new TransitionCallback() {
                    @Override
                    public void run() {
                        getGameContext().pushScene(getSceneType(), SceneId.SCENE_ZOO, SceneTransitionType.CLOUDS);
                    }
                });
            }
        });
        zooItem.add(zooButton).expand().bottom().padBottom(60);
    }

    @Override
    public void dispose() {
        // Buttons and dialogs are released before the base dispose. Each null check covers dispose
        // running before show has built them.
        if (storeButton != null) {
            storeButton.clearReferences();
        }
        if (settingsButton != null) {
            settingsButton.clearReferences();
        }
        if (exitDialog != null) {
            exitDialog.dispose();
        }
        if (settingsWindow != null) {
            settingsWindow.dispose();
        }
        super.dispose();
    }

    // Closes the topmost visible panel; exits the app when none is open.
    private void handleBack() {
        // One press closes at most one panel, checked in this order: settings window, then its
        // achievements, redeem and rate screens, then the purchase, language, clear-data and exit
        // windows.
        if (settingsWindow != null && settingsWindow.isVisible()) {
            settingsWindow.setVisible(false);
            // Brings back the button that openSettingsPanel hid.
            settingsButton.setVisible(true);
        } else if ((settingsWindow != null && settingsWindow.getAchievementsScreen() != null)
            && settingsWindow.getAchievementsScreen().isVisible()) {
            settingsWindow.getAchievementsScreen().setVisible(false);
        } else if ((settingsWindow != null && settingsWindow.getRedeemScreen() != null)
            && settingsWindow.getRedeemScreen().isVisible()) {
            settingsWindow.getRedeemScreen().setVisible(false);
        } else if ((settingsWindow != null && settingsWindow.getRateScreen() != null)
                && settingsWindow.getRateScreen().isVisible()) {
            settingsWindow.getRateScreen().setVisible(false);
        } else if ((purchaseController != null)
            && purchaseController.isVisible()) {
            purchaseController.hide();
        } else if ((languageWindow != null)
            && languageWindow.isVisible()) {
            languageWindow.hide();
        } else if ((clearDataWindow != null)
            && clearDataWindow.isVisible()) {
            clearDataWindow.hide();
        } else if ((exitDialog != null)
            && exitDialog.isVisible()) {
            exitDialog.hide();
        } else {
            Gdx.app.exit();
        }
    }

    private void openSettingsPanel() {
        settingsButton.setVisible(false);
        settingsWindow.setVisible(true);
    }

    @Override
    protected void onReady() {
        super.onReady();

        settingsButton.setVisible(true);
        // storeButton comes back only while nothing is purchased (it may never have been added to the stage).
        storeButton.setVisible(!getGameContext().getPlatformBridge().hasPurchased());
    }

    /**
     * Completion callback for transitions that need no follow-up.
     */
    private static void noOp() {

    }

    @Override
    public void onReturn() {
        languageWindow.show();
    }

    @Override
    public void onHide() {
        settingsButton.setVisible(true);
    }

    @Override
    public SceneId getSceneType() {
        return SceneId.SCENE_MENU;
    }

    private void openColoringPages() {
        // Runs from the white transition's completion: the item is shared through the handler,
        // then the coloring scene is pushed with SCENE_MENU as the return target.
        sceneHandler.shareSceneItem(SceneItemEnum.COLORING_BOARD);
        getGameContext().pushScene(getSceneType(), SceneId.SCENE_COLORING_PAGES, SceneTransitionType.WHITE);
    }

    private void openChalkPages() {
        sceneHandler.shareSceneItem(SceneItemEnum.CHALK_TABLE);
        getGameContext().pushScene(getSceneType(), SceneId.SCENE_CHALK_PAGES, SceneTransitionType.WHITE);
    }

    private void startColoringTransition() {
        // The push happens in the completion callback, so the menu stays up until the white
        // transition ends.
        runTransitionIn(mainStage, SceneTransitionType.WHITE, () -> openColoringPages());
    }

    private void startChalkTransition() {
        runTransitionIn(mainStage, SceneTransitionType.WHITE, () -> openChalkPages());
    }

    @Override
    public void resume() {
        super.resume();

        // A purchase made while paused hides the store button on resume; the null check covers a
        // resume that comes before show.
        if (sceneHandler.hasPurchased()) {
            if (storeButton != null) {
                storeButton.setVisible(false);
            }
        }
        // Passes the resume on to the rate screen only when both the settings window and that
        // screen exist.
        if (settingsWindow != null && settingsWindow.getRateScreen() != null) {
            settingsWindow.getRateScreen().resume();
        }
    }
}
