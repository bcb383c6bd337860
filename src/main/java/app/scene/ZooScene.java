/*
 * Builds a horizontally scrolling zoo coloring scene from three stacked scroll panes on the main
 * stage. At the back is a far layer, then a back layer that follows the main pane at 0.4 of its
 * offset, then the main pane, whose table holds the animals, props and navigation sign. show
 * fetches the background textures and then builds layers and items in a fixed order. That order
 * matters because addForegroundItems needs the table from createMainScroll, and createAnimals adds
 * the keeper made in addForegroundItems. The main pane's horizontal offset is saved per scene on
 * pause and restored when the pane is rebuilt. Tapping the forest sign or the chalk table plays a
 * transition and then pushes the matching scene.
 */
package app.scene;

import app.core.GameContext;
import app.paint.SoundFxManager;
import app.platform.Action;
import app.platform.SoundCallback;
import app.platform.TransitionCallback;
import app.ui2.ActionButton;
import app.ui2.BalloonWidget;
import app.ui2.ChalkTable;
import app.ui2.DrawItemActor;
import app.ui2.DrawItemWidget;
import app.ui2.PlaceableItemWidget;
import app.ui2.SignItem;
import app.ui2.TicketItem;
import app.ui2.TreeCoconutItem;
import app.ui2.TreeItem;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.alsadex.game.pribedor_kids.data.DrawItem;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;
import com.alsadex.game.pribedor_kids.data.SceneTransitionType;

public class ZooScene extends PaintScreen {

    /**
     * Three layers, drawn in the order show adds them: farm at the back, then back, then main on
     * top.
     */
    private ScrollPane farmScroll;
    private ScrollPane backScroll;
    private ScrollPane mainScroll;
    private Table farmTable;
    private Table backTable;

    /**
     * Fetched from the resource manager in show and wrapped as table backgrounds. The background's
     * size gives each table its preferred size, and so sets how far each pane can scroll.
     */
    private Texture mainBackground;
    private Texture farmBackground;
    private Texture backBackground;

    /**
     * Coloring widgets placed on the main table in createAnimals. keeperActor is the exception: it
     * is created in addForegroundItems.
     */
    private DrawItemWidget gorillaActor;
    private DrawItemWidget monkeyActor;
    private DrawItemWidget giraffeActor;
    private DrawItemWidget peacockActor;
    private DrawItemWidget flamingoActor;
    private DrawItemWidget lionActor;
    private DrawItemWidget snakeActor;
    private DrawItemWidget hippoActor;
    private DrawItemWidget elephantActor;
    private DrawItemWidget zebraActor;
    private DrawItemWidget keeperActor;
    private ActionButton forestSign;

    /**
     * Each position uses a fixed x in table units and a y given as a fraction of the viewport
     * height, truncated to int. With a 720-unit viewport the gorilla sits at y = (int) 57.6 = 57
     * and the monkey at 396. The gorilla and giraffe are the only animals not given
     * setEditable(true).
     */
    private void createAnimals() {
        gorillaActor = new PlaceableItemWidget(new DrawItem(SceneItemEnum.GORILLA, "animals/zoo/gorilla_white.png","animals/zoo/gorilla_color.png","animals/zoo/gorilla_icon.png"), resources, getGameContext(), 180, (int) (camera.viewportHeight * 0.08f), this);
        monkeyActor = new PlaceableItemWidget(new DrawItem(SceneItemEnum.MONKEY, "animals/zoo/monkey_white.png","animals/zoo/monkey_color.png","animals/zoo/monkey_icon.png"), resources, getGameContext(), 390, (int) (camera.viewportHeight * 0.55f), this);
        monkeyActor.setEditable(true);
        giraffeActor = new PlaceableItemWidget(new DrawItem(SceneItemEnum.GIRAFFE, "animals/zoo/giraffe_white.png","animals/zoo/giraffe_color.png","animals/zoo/giraffe_icon.png"), resources, getGameContext(), 580, (int) (camera.viewportHeight * 0.25f), this);
        peacockActor = new PlaceableItemWidget(new DrawItem(SceneItemEnum.PEACOCK, "animals/zoo/peacock_white.png","animals/zoo/peacock_color.png","animals/zoo/peacock_icon.png"), resources, getGameContext(), 1050, (int) (camera.viewportHeight * 0.02f), this);
        peacockActor.setEditable(true);
        flamingoActor = new PlaceableItemWidget(new DrawItem(SceneItemEnum.FLAMINGO, "animals/zoo/flamingo_white.png","animals/zoo/flamingo_color.png","animals/zoo/flamingo_icon.png"), resources, getGameContext(), 870, (int) (camera.viewportHeight * 0.02f), this);
        flamingoActor.setEditable(true);
        lionActor = new PlaceableItemWidget(new DrawItem(SceneItemEnum.LION, "animals/zoo/lion_white.png","animals/zoo/lion_color.png","animals/zoo/lion_thumb.png"), resources, getGameContext(), 1680, (int) (camera.viewportHeight * 0.15f), this);
        lionActor.setEditable(true);
        snakeActor = new PlaceableItemWidget(new DrawItem(SceneItemEnum.SNAKE, "animals/zoo/snake_white.png","animals/zoo/snake_color.png","animals/zoo/snake_icon.png"), resources, getGameContext(), 1760, (int) (camera.viewportHeight * 0.56), this);
        snakeActor.setEditable(true);
        hippoActor = new PlaceableItemWidget(new DrawItem(SceneItemEnum.HIPPO, "animals/zoo/hippo_white.png","animals/zoo/hippo_color.png","animals/zoo/hippo_icon.png"), resources, getGameContext(), 2100, (int) (camera.viewportHeight * 0.20f), this);
        hippoActor.setEditable(true);
        elephantActor = new PlaceableItemWidget(new DrawItem(SceneItemEnum.ELEPHANT, "animals/zoo/elephant_white.png","animals/zoo/elephant_color.png","animals/zoo/elephant_icon.png"), resources, getGameContext(), 2450, (int) (camera.viewportHeight * 0.54f), this);
        elephantActor.setEditable(true);
        zebraActor = new PlaceableItemWidget(new DrawItem(SceneItemEnum.ZEBRA, "animals/zoo/zebra_white.png","animals/zoo/zebra_color.png","animals/zoo/zebra_icon.png"), resources, getGameContext(), 2600, (int) (camera.viewportHeight * 0.03f), this);
        zebraActor.setEditable(true);

        // Barriers are decorations drawn over the animals behind them. Disabling touch lets taps
        // pass through to those animals.
        Image hippoBarrier = new Image(assetManager.getTextureDrawable("scene_items/zoo/barrier.png"));
        hippoBarrier.setPosition(2020, (int) (camera.viewportHeight * 0.17f));
        hippoBarrier.setTouchable(Touchable.disabled);

        Image lionBarrier = new Image(assetManager.getTextureDrawable("scene_items/zoo/barrier2.png"));
        // The minus sign is applied before the int cast, giving -57 for a 720 viewport, so the
        // barrier hangs partly below the table's bottom edge.
        lionBarrier.setPosition(2545, (int) -(camera.viewportHeight * 0.08f));
        lionBarrier.setTouchable(Touchable.disabled);

        // Add order sets draw order. Each barrier comes after its animal so it draws in front, and
        // the keeper goes last. The props were added earlier by addForegroundItems, so the animals
        // draw in front of them.
        table.addActor(giraffeActor);
        table.addActor(gorillaActor);
        table.addActor(hippoActor);
        table.addActor(hippoBarrier);
        table.addActor(lionActor);
        table.addActor(monkeyActor);
        table.addActor(peacockActor);
        table.addActor(snakeActor);
        table.addActor(elephantActor);
        table.addActor(zebraActor);
        table.addActor(flamingoActor);
        table.addActor(lionBarrier);
        table.addActor(keeperActor);

        // Only the coloring widgets go into actors; the barriers stay out. The keeper is added to
        // actors in addForegroundItems.
        actors.add(flamingoActor);
        actors.add(giraffeActor);
        actors.add(gorillaActor);
        actors.add(hippoActor);
        actors.add(lionActor);
        actors.add(monkeyActor);
        actors.add(peacockActor);
        actors.add(snakeActor);
        actors.add(zebraActor);
        actors.add(elephantActor);
    }

    /**
     * Creates the inherited table, so it must run before addForegroundItems and createAnimals.
     * Scrolling is horizontal only, with no overscroll, and smooth scrolling eases position
     * changes.
     */
    private void createMainScroll() {
        table = new Table();
        mainScroll = new ScrollPane(table);

        // Set our background on the table
        table.setBackground(new TextureRegionDrawable(new TextureRegion(mainBackground)));
        mainScroll.setFillParent(true);
        mainScroll.setOverscroll(false, false);
        mainScroll.setScrollingDisabled(false, true);
        mainScroll.setSmoothScrolling(true);

        mainStage.addActor(mainScroll);

        // Laying out first lets the pane compute its scroll range. setScrollX clamps to that
        // range, so restoring before layout would clamp the saved offset to zero.
        mainScroll.invalidate();

        mainScroll.layout();

        mainScroll.setLayoutEnabled(true);

        mainScroll.setScrollX(getGameContext().getSavedScroll(getSceneType()));
        // Acting once and then updating the visual scroll snaps the displayed position to the
        // restored offset. Without it, smooth scrolling would glide there from zero.
        mainScroll.act(Gdx.graphics.getDeltaTime());
        // This gets the scroll pane visually in the right spot
        mainScroll.updateVisualScroll();

    }

    /**
     * Creates the props on the main table. keeperActor is built and registered here but joins the
     * table in createAnimals.
     */
    private void addForegroundItems() {

        keeperActor = new DrawItemActor(new DrawItem(SceneItemEnum.KEEPER, "scene_items/zoo/zoo_worker_white.png","scene_items/zoo/zoo_worker_color.png","scene_items/zoo/zoo_worker_icon.png"), resources, getGameContext(), 2350, (int) (camera .viewportHeight * 0.02f), this);
        keeperActor.setEditable(true);

        // ImageButton takes up, down and checked images; lamp_02 is the checked one. Each click
        // therefore toggles the lamp image as well as playing the lamp sound.
        ImageButton lampButton = new ImageButton(assetManager.getTextureDrawable("scene_items/zoo/lamp_01.png"),
                assetManager.getTextureDrawable("scene_items/zoo/lamp_01.png"),
                assetManager.getTextureDrawable("scene_items/zoo/lamp_02.png"));
        lampButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                getGameContext().getSoundManager().playSound(SoundFxManager.SoundType.LAMP);
            }
        });
        lampButton.setPosition(880, (int) (camera .viewportHeight * 0.43f));

        Actor signItem = new SignItem(assetManager, sfxPlayer);
        signItem.setPosition(1380, (int) (camera .viewportHeight * 0.5f));
        Actor treeItem = new TreeItem(assetManager, sfxPlayer);
        treeItem.setPosition(-50, (int) (camera .viewportHeight * 0.06f));
        Actor treeCoconutItem = new TreeCoconutItem(assetManager, sfxPlayer);
        treeCoconutItem.setPosition(1900, (int) (camera .viewportHeight * 0.32f));
        Actor ticketItem = new TicketItem(assetManager, sfxPlayer);
        ticketItem.setPosition(-30, (int) (camera .viewportHeight * 0.28f));
        Image benchImage = new Image(assetManager.getTextureDrawable("scene_items/zoo/bench.png"));
        benchImage.setPosition(1000, (int) (camera .viewportHeight * 0.43f));

        Actor balloonWidget = new BalloonWidget(getGameContext());
        // The balloon's y comes from the bench: the bench's y of (int)(0.43 × 720) = 309, plus
        // 0.87 of the bench height. The bench must be positioned first.
        balloonWidget.setPosition(1090, benchImage.getY() + benchImage.getHeight() *0.87f);

        // The sign plays the button sound on press. Its action covers the screen with clouds, and
        // only inside the cloud-in callback is the forest scene pushed. It is pushed with CLOUDS
        // so the new scene can uncover with the same effect.
        forestSign = new ActionButton(2830, (int) (camera .viewportHeight * 0.47f), assetManager.getTextureDrawable("scene_items/zoo/forest_sign.png"), assetManager.getDataStore(), new SoundCallback() {
            @Override
            public void onPress() {
                sfxPlayer.playSound(SoundFxManager.SoundType.BUTTON_SOUND);
            }
        }, new Action() {
            @Override
            public void perform() {
                runTransitionIn(mainStage, SceneTransitionType.CLOUDS, new TransitionCallback() {
                    @Override
                    public void run() {
                        getGameContext().pushScene(getSceneType(),SceneId.SCENE_FOREST,SceneTransitionType.CLOUDS);
                    }
                });
            }
        });

        // The chalk table uses the white fade instead. Once the screen is white, it reports the
        // share event for CHALK_TABLE and pushes the chalk pages scene.
        Actor chalkTable = new ChalkTable(mainStage, assetManager, sfxPlayer, new Action() {
            @Override
            public void perform() {
                runTransitionIn(mainStage, SceneTransitionType.WHITE, new TransitionCallback() {
                    @Override
                    public void run() {
                        sceneHandler.shareSceneItem(SceneItemEnum.CHALK_TABLE);
                        getGameContext().pushScene(getSceneType(), SceneId.SCENE_CHALK_PAGES, SceneTransitionType.WHITE);
                    }
                });
            }
        });
        chalkTable.setPosition(1250, (int) (camera .viewportHeight * 0.41f));

        table.addActor(lampButton);
        table.addActor(signItem);
        table.addActor(ticketItem);
        table.addActor(treeItem);
        table.addActor(treeCoconutItem);
        table.addActor(forestSign);
        table.addActor(benchImage);
        table.addActor(balloonWidget);
        table.addActor(chalkTable);

        actors.add(keeperActor);


    }

    /**
     * Added to mainStage before the other layers, so it draws furthest back.
     */
    private void createFarmLayer() {
        farmTable = new Table();
        farmScroll = new ScrollPane(farmTable);

        // Set our background on the table
        farmTable.setBackground(new TextureRegionDrawable(new TextureRegion(farmBackground)));
        farmScroll.setFillParent(true);
        farmScroll.setScrollingDisabled(false, true);

        mainStage.addActor(farmScroll);


    }

    private void createBackLayer() {
        backTable = new Table();
        backScroll = new ScrollPane(backTable);

        // Set our background on the table
        backTable.setBackground(new TextureRegionDrawable(new TextureRegion(backBackground)));
        backScroll.setFillParent(true);
        backScroll.setScrollingDisabled(false, true);

        mainStage.addActor(backScroll);
    }

    // Parallax: the back layer follows the main scroll at reduced speed
    private void syncBackScroll() {
        // For example, a main offset of 1000 puts the back layer at 400. updateVisualScroll
        // applies the new offset without smoothing lag.
        backScroll.setScrollX(mainScroll.getScrollX() * 0.4F);
        backScroll.updateVisualScroll();
    }

    /**
     * Unloads the zoo background textures from the resource manager and lets forestSign release
     * its references before super.dispose runs.
     */
    @Override
    public void dispose() {
        assetManager.unloadTexture("zoo_background1.png");
        assetManager.unloadTexture("zoo_background2.png");

        if (forestSign != null) forestSign.clearReferences();
        super.dispose();
    }

    /**
     * Saves the main offset under this scene's id. createMainScroll reads it back the next time
     * the pane is built.
     */
    @Override
    public void pause() {
        getGameContext().saveScroll(getSceneType(), mainScroll.getScrollX());
        super.pause();
    }

    /**
     * super.render clears the screen and advances transition tweens before the stage acts and
     * draws. The parallax sync comes after the draw.
     */
    @Override
    public void render(float delta) {
        super.render(delta);
        mainStage.act(delta);
        mainStage.draw();
        syncBackScroll();
    }

    /**
     * The textures must be fetched before the layer methods wrap them. The uncovering transition
     * runs last, once the scene is fully built, using the inherited transitionType and a no-op
     * callback.
     */
    @Override
    public void show() {
        super.show();
        setArea(Area.ZOO);
        farmBackground = assetManager.getTexture("farm_stage1.png");
        backBackground = assetManager.getTexture("zoo_background2.png");
        mainBackground = assetManager.getTexture("zoo_background1.png");
        createFarmLayer();
        createBackLayer();

        createMainScroll();
        addForegroundItems();
        createAnimals();
        initControllers();
        createPurchaseController();
        runTransitionOut(mainStage, transitionType, () -> {});
    }

    public ZooScene(GameContext gameContext, SceneTransitionType transitionType) {
        super(gameContext, transitionType);
    }

    @Override
    public void handleBack () {
        super.handleBack();
    }

    /**
     * Used as the key for the saved scroll and as the origin scene when pushing the forest or
     * chalk pages scene.
     */
    @Override
    public SceneId getSceneType() {
        return SceneId.SCENE_ZOO;
    }
}
