/*
 * Builds and runs the forest screen: three horizontally scrolling layers stacked on one stage,
 * with animals and scene items placed on the front layer's table. show loads the three background
 * textures, builds the layers back to front, then adds scene items before animals, because
 * addAnimals puts the forester and tree created in addSceneItems onto the table. Each render acts
 * and draws the stage, then moves the middle layer to 40% of the front layer's scroll for a
 * parallax effect. The front scroll offset is saved per scene on pause and restored when the front
 * layer is built; dispose unloads the textures show loaded.
 */
package app.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.alsadex.game.pribedor_kids.data.DrawItem;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;
import com.alsadex.game.pribedor_kids.data.SceneTransitionType;

import app.core.GameContext;

import app.paint.SoundFxManager;

import app.platform.Action;
import app.platform.SoundCallback;
import app.platform.TransitionCallback;

import app.ui2.ActionButton;
import app.ui2.AntWidget;
import app.ui2.BeeItem;
import app.ui2.DrawItemActor;
import app.ui2.DrawItemWidget;
import app.ui2.PlaceableItemWidget;
import app.ui2.SceneItemTable;

public class ForestScene extends PaintScreen {
    /**
     * Only mainScroll takes its offset from the user; midScroll is set from it in syncParallax,
     * and no code here sets farScroll's position.
     */
    private ScrollPane farScroll, midScroll, mainScroll;
    private Table farTable, midTable;
    Image tree;
    private DrawItemWidget bear, duck, wolf, fox, owl, hedgehog, deer, bird, boar, squirrel;
    private DrawItemWidget forester;
    private Texture farBackground, midBackground, mainBackground;
    private ActionButton farmSign;

    public ForestScene(GameContext gameContext, final SceneTransitionType sceneTransitionType) {
        super(gameContext, sceneTransitionType);
    }

    /**
     * Added to the stage first, so it is drawn beneath the other layers; only horizontal scrolling
     * is allowed.
     */
    private void buildFarLayer() {
        farTable                    = new Table();
        farScroll                   = new ScrollPane(farTable);
        farTable.setBackground(new TextureRegionDrawable(new TextureRegion(farBackground)));
        farScroll.setFillParent(true);
        farScroll.setScrollingDisabled(false, true);
        mainStage.addActor(farScroll);
    }

    /**
     * Added second, so it draws over the far layer and under the front one.
     */
    private void buildMidLayer() {
        midTable                    = new Table();
        midScroll                   = new ScrollPane(midTable);
        midTable.setBackground(new TextureRegionDrawable(new TextureRegion(midBackground)));
        midScroll.setFillParent(true);
        midScroll.setScrollingDisabled(false, true);
        mainStage.addActor(midScroll);
    }

    private void buildMainLayer() {
        // table is the inherited field that addSceneItems and addAnimals fill, so this method must
        // run before them.
        table                       = new Table();
        mainScroll                  = new ScrollPane(table);
        table.setBackground(new TextureRegionDrawable(new TextureRegion(mainBackground)));
        mainScroll.setFillParent(true);
        // No bounce past either edge, and scrolling only along x.
        mainScroll.setOverscroll(false, false);
        mainScroll.setScrollingDisabled(false, true);
        mainScroll.setSmoothScrolling(true);
        mainStage.addActor(mainScroll);
        // Layout runs before setScrollX because ScrollPane clamps the scroll amount to its
        // maximum, which is only known after layout; without it a restored offset would be clamped
        // down.
        mainScroll.invalidate();
        mainScroll.layout();
        mainScroll.setLayoutEnabled(true);
        // Restores the offset that pause saved for this scene.
        mainScroll.setScrollX(getGameContext().getSavedScroll(getSceneType()));
        // With smooth scrolling on, the visible position would otherwise glide toward the restored
        // offset; acting and then updateVisualScroll make it appear there at once.
        mainScroll.act(Gdx.graphics.getDeltaTime());
        mainScroll.updateVisualScroll();
    }

    private void syncParallax() {
        // The middle layer moves at 0.4 of the front layer's speed: a front offset of 1000 puts it
        // at 400, so it seems farther away.
        midScroll.setScrollX(mainScroll.getScrollX() * 0.4f);
        midScroll.updateVisualScroll();
    }

    /**
     * Empty callback handed to runTransitionOut in show.
     */
    private static void doNothing() {
    }

    private void addAnimals() {
        // The two int arguments follow the pattern of addSceneItems: a fixed value and a fraction
        // of viewport height truncated to int, so for a height of 720, 0.3f gives 216.
        bear = new PlaceableItemWidget(new DrawItem(SceneItemEnum.BEAR, "animals/forest/bear_white.png",
                "animals/forest/bear_color.png", "animals/forest/bear.png"),
                resources, getGameContext(), 1450, (int)(camera.viewportHeight * 0.3f), this);
        bear.setEditable(true);

        duck = new PlaceableItemWidget(new DrawItem(SceneItemEnum.DUCK, "animals/forest/duck_white.png",
                "animals/forest/duck_color.png", "animals/forest/duck.png"),
                resources, getGameContext(), 2540, (int)(camera.viewportHeight * 0.27f), this);
        duck.setEditable(true);

        wolf = new PlaceableItemWidget(new DrawItem(SceneItemEnum.WOLF, "animals/forest/wolf_white.png",
                "animals/forest/wolf_color.png", "animals/forest/wolf.png"),
                resources, getGameContext(), 1850, (int)(camera.viewportHeight * 0.45f), this);
        wolf.setEditable(true);

        boar = new PlaceableItemWidget(new DrawItem(SceneItemEnum.BOAR, "animals/forest/boar_white.png",
                "animals/forest/boar_color.png", "animals/forest/boar.png"),
                resources, getGameContext(), 2150, (int)(camera.viewportHeight * 0.1f), this);
        boar.setEditable(true);

        // The negative fraction gives a negative value, -36 for a height of 720.
        fox = new PlaceableItemWidget(new DrawItem(SceneItemEnum.FOX, "animals/forest/fox_white.png",
                "animals/forest/fox_color.png", "animals/forest/fox.png"),
                resources, getGameContext(), 300, (int)(camera.viewportHeight * -0.05f), this);

        owl = new PlaceableItemWidget(new DrawItem(SceneItemEnum.OWL, "animals/forest/owl_white.png",
                "animals/forest/owl_color.png", "animals/forest/owl.png"),
                resources, getGameContext(), 975, (int)(camera.viewportHeight * 0.7F), this);
        owl.setEditable(true);

        deer = new PlaceableItemWidget(new DrawItem(SceneItemEnum.DEER, "animals/forest/deer_white.png",
                "animals/forest/deer_color.png", "animals/forest/deer.png"),
                resources, getGameContext(), 580, (int)(camera.viewportHeight * 0.35), this);
        deer.setEditable(true);

        squirrel = new PlaceableItemWidget(new DrawItem(SceneItemEnum.SQUIRREL, "animals/forest/squirrel_white.png",
                "animals/forest/squirrel_color.png", "animals/forest/squirrel.png"),
                resources, getGameContext(), 2650, (int)(camera.viewportHeight * 0.04F), this);
        squirrel.setEditable(true);
        squirrel.setSize(350, 180);

        hedgehog = new PlaceableItemWidget(new DrawItem(SceneItemEnum.HEDGEHOG, "animals/forest/hedgehog_white.png",
                "animals/forest/hedgehog_color.png", "animals/forest/hedgehog.png"),
                resources, getGameContext(), 1300, (int)(camera.viewportHeight * 0.2f), this);
        hedgehog.setEditable(true);

        bird = new PlaceableItemWidget(new DrawItem(SceneItemEnum.BIRD, "animals/forest/bird_white.png",
                "animals/forest/bird_color.png", "animals/forest/bird.png"),
                resources, getGameContext(), 2550, (int)(camera.viewportHeight * 0.8f), this);
        bird.setEditable(true);

        // forester is created in addSceneItems, which must already have run for it to be added
        // here.
        table.addActor(wolf);
        table.addActor(bear);
        table.addActor(squirrel);
        table.addActor(owl);
        table.addActor(duck);
        table.addActor(boar);
        table.addActor(deer);
        table.addActor(hedgehog);
        table.addActor(fox);
        table.addActor(forester);

        // Ten animals go into the inherited actors list; forester is added to it in addSceneItems.
        actors.add(fox);
        actors.add(wolf);
        actors.add(bear);
        actors.add(squirrel);
        actors.add(owl);
        actors.add(duck);
        actors.add(boar);
        actors.add(deer);
        actors.add(bird);
        actors.add(hedgehog);

        // The tree takes no touches, so touches over it reach the actors beneath.
        tree.setTouchable(Touchable.disabled);

        // addActor order sets draw order: the tree covers every actor added before it, and bird,
        // added after, is drawn over the tree.
        table.addActor(tree);
        table.addActor(bird);
    }

    private void addSceneItems() {
        // Created here but put on the table in addAnimals, which places it under the tree.
        forester = new DrawItemActor(new DrawItem(SceneItemEnum.FORESTER, "scene_items/forest/forester_white.png",
                "scene_items/forest/forester_color.png", "scene_items/forest/forester.png"),
                resources, getGameContext(), 870, (int)(camera.viewportHeight * 0.02F), this);
        BeeItem beeItem = new BeeItem(assetManager, sfxPlayer);
        beeItem.setPosition(1150, (int)(camera.viewportHeight * 0.63F));
        SceneItemTable mushroom1 = new SceneItemTable(SceneItemEnum.MUSHROOM1, sfxPlayer);
        mushroom1.setPosition(100, (int)(camera.viewportHeight * 0.08f));
        SceneItemTable mushroom2 = new SceneItemTable(SceneItemEnum.MUSHROOM2, sfxPlayer);
        mushroom2.setPosition(240, (int)(camera.viewportHeight * 0.4f));
        SceneItemTable mushroom3 = new SceneItemTable(SceneItemEnum.MUSHROOM3, sfxPlayer);
        mushroom3.setPosition(1260, (int)(camera.viewportHeight * 0.4f));
        SceneItemTable mushroom4 = new SceneItemTable(SceneItemEnum.MUSHROOM4, sfxPlayer);
        mushroom4.setPosition(1560, (int)(camera.viewportHeight * 0.1f));
        SceneItemTable mushroom5 = new SceneItemTable(SceneItemEnum.MUSHROOM5, sfxPlayer);
        mushroom5.setPosition(1940, (int)(camera.viewportHeight * 0.08f));
        SceneItemTable mushroom6 = new SceneItemTable(SceneItemEnum.MUSHROOM6, sfxPlayer);
        mushroom6.setPosition(2300, (int)(camera.viewportHeight * 0.45f));


        // Kept in a field because addAnimals adds it to the table after the animals.
        tree = new Image(assetManager.getTexture("scene_items/forest/tree01.png"));
        tree.setPosition(2348, (int)(camera.viewportHeight * 0.022f));

        AntWidget ant = new AntWidget(assetManager, sfxPlayer);
        // setBounds sets y to 0.15 of the viewport height, but setPosition then replaces both x
        // and y, leaving the ant at x 1626 and 0.01 of the height with its size unchanged.
        ant.setBounds(ant.getX(), (int)(camera.viewportHeight * 0.15f), ant.getWidth(), ant.getHeight());
        ant.setPosition(1626, (int)(camera.viewportHeight * 0.01f));

        // Pressing plays the button sound; the action runs the clouds transition and pushes the
        // farm scene only from that transition's callback, with this scene's id passed first.
        farmSign = new ActionButton(2830, (int)(camera.viewportHeight * 0.47f), assetManager.getTextureDrawable("scene_items/zoo/farm_sign.png"),
                assetManager.getDataStore(), new SoundCallback() {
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
                        getGameContext().pushScene(getSceneType(), SceneId.SCENE_FARM, SceneTransitionType.CLOUDS);
                    }
                });
            }
        });

        // These are added before addAnimals runs, so all of them draw under the animals.
        table.addActor(beeItem);
        table.addActor(mushroom1);
        table.addActor(mushroom2);
        table.addActor(mushroom3);
        table.addActor(mushroom4);
        table.addActor(mushroom5);
        table.addActor(mushroom6);
        table.addActor(ant);
        table.addActor(farmSign);

        actors.add(forester);
    }

    @Override
    public void handleBack() {
        super.handleBack();
    }

    @Override
    public void dispose() {
        // Unloads the three textures loaded in show.
        assetManager.unloadTexture("forest_stage3.png");
        assetManager.unloadTexture("forest_stage2.png");
        assetManager.unloadTexture("forest_stage.png");
        // farmSign is still null if dispose runs before show has built the scene.
        if (farmSign != null)
            farmSign.clearReferences();
        super.dispose();
    }

    @Override
    public void pause() {
        // Stores the front layer's offset under this scene's id for buildMainLayer to read back.
        getGameContext().saveScroll(getSceneType(), mainScroll.getScrollX());
        super.pause();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // syncParallax runs after drawing, so the middle layer's new offset shows on the next
        // frame.
        mainStage.act(delta);
        mainStage.draw();
        syncParallax();
    }

    @Override
    public void show() {
        super.show();
        setArea(Area.FOREST);
        // Textures are loaded before the build methods, which wrap them as layer backgrounds.
        farBackground               = assetManager.loadTexture("forest_stage3.png");
        midBackground               = assetManager.loadTexture("forest_stage2.png");
        mainBackground              = assetManager.loadTexture("forest_stage.png");
        buildFarLayer();
        buildMidLayer();
        buildMainLayer();
        addSceneItems();
        addAnimals();
        initControllers();
        initInputProcessor();
        runTransitionOut(mainStage, transitionType, () -> doNothing());
    }

    @Override
    public SceneId getSceneType() {
        return SceneId.SCENE_FOREST;
    }
}
