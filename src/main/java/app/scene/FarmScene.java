/*
 * show builds everything in a fixed order: two background panes, the main pane with its table, the
 * scene items and animals added to that table, and then food buttons placed straight on the stage.
 * Each frame, render first moves every food button's target box onto its animal's current stage
 * position. It then acts and draws the stage, and finally sets the mid pane to a fraction of the
 * main pane's scroll. pause saves the main pane's offset under this scene's id, and buildMainLayer
 * restores it the next time the scene is shown.
 */
package app.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.alsadex.game.pribedor_kids.data.DrawItem;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;
import com.alsadex.game.pribedor_kids.data.SceneTransitionType;

import app.core.GameContext;

import app.ui2.ActionButton;
import app.ui2.DrawItemActor;
import app.ui2.DrawItemWidget;
import app.ui2.FoodDragButton;
import app.ui2.PlaceableItemWidget;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Farm scene built from three horizontally scrolling layers: far and mid backgrounds behind a
 * main layer that holds the farmer, the tractor and the animals. A sign at the far end leads on
 * to the zoo. A food tray at the top of the screen lets the player drag food onto some of the
 * animals.
 */
public class FarmScene extends PaintScreen {
    /**
     * midScroll is kept only so syncParallax can move it. The far pane is not stored, because
     * nothing touches it after setup.
     */
    private ScrollPane midScroll, mainScroll;
    /**
     * All are created in addAnimals. The hen, cat, dog and rabbit are also food targets, so
     * addFoodTray must not run before addAnimals.
     */
    private PlaceableItemWidget hen, rooster, cow, cat, pig, dog, sheep, horse, rabbit, frog;
    /**
     * Declared as DrawItemWidget but created as DrawItemActor in addSceneItems.
     */
    private DrawItemWidget farmer, tractor;
    /**
     * Fetched from assetManager in show. dispose unloads only the mid and main textures.
     */
    private Texture farBackground, midBackground, mainBackground;
    private ActionButton zooSign;
    /**
     * Maps each food button to the animal whose box it targets. The LinkedHashMap keeps insertion
     * order, so followAnimals visits the buttons in slot order.
     */
    private final Map<FoodDragButton, PlaceableItemWidget> foods = new LinkedHashMap<>();

    /**
     * Creates no actors or textures; all of that happens in show.
     */
    public FarmScene(GameContext gameContext, final SceneTransitionType sceneTransitionType) {
        super(gameContext, sceneTransitionType);
    }

    /**
     * A background layer that fills the screen and scrolls only sideways. It draws behind every
     * layer added after it.
     */
    private ScrollPane buildBackgroundLayer(Texture background) {
        Table layerTable            = new Table();
        ScrollPane layerScroll      = new ScrollPane(layerTable);
        layerTable.setBackground(new TextureRegionDrawable(new TextureRegion(background)));
        layerScroll.setFillParent(true);
        layerScroll.setScrollingDisabled(false, true);
        mainStage.addActor(layerScroll);
        return layerScroll;
    }

    /**
     * The main layer is added last, so it draws on top of both background layers. It replaces
     * table, so it must run before anything adds actors to it.
     */
    private void buildMainLayer() {
        table                       = new Table();
        mainScroll                  = new ScrollPane(table);
        table.setBackground(new TextureRegionDrawable(new TextureRegion(mainBackground)));
        mainScroll.setFillParent(true);
        // With overscroll off, scrollX never goes past either end, so the mid offset derived from
        // it also stays in range.
        mainScroll.setOverscroll(false, false);
        mainScroll.setScrollingDisabled(false, true);
        mainScroll.setSmoothScrolling(true);
        mainStage.addActor(mainScroll);
        // Laid out before the saved offset is applied, since the pane clamps scrollX to the
        // maximum it measures during layout.
        mainScroll.invalidate();
        mainScroll.layout();
        mainScroll.setLayoutEnabled(true);
        mainScroll.setScrollX(getGameContext().getSavedScroll(getSceneType()));
        mainScroll.act(Gdx.graphics.getDeltaTime());
        // Snaps the drawn position to the restored scrollX. With smooth scrolling on, the pane
        // would otherwise glide there from its starting position.
        mainScroll.updateVisualScroll();
    }

    /**
     * Example: a main scrollX of 1000 gives a mid scrollX of 400, so the mid layer moves 0.4 px
     * for every pixel the main layer moves.
     */
    private void syncParallax() {
        // The mid layer follows the main layer at 0.4 of its offset.
        midScroll.setScrollX(mainScroll.getScrollX() * 0.4f);
        // Copies the new offset straight to the drawn position, so the mid layer does not ease
        // toward it and lag behind the main layer.
        midScroll.updateVisualScroll();
    }

    /**
     * Creates the farmer, the tractor and the zoo sign. Must run after buildMainLayer and before
     * addAnimals, which adds the farmer to the table.
     */
    private void addSceneItems() {
        // x is a fixed table pixel and y a fraction of the viewport height. At 720 high, the
        // farmer sits at y 14, because the int cast truncates 14.4.
        farmer = new DrawItemActor(new DrawItem(SceneItemEnum.FARMER, "scene_items/farm/farmer_white.png",
                "scene_items/farm/farmer_color.png", "scene_items/farm/farmer_icon.png"),
                resources, getGameContext(), 2300, (int)(camera.viewportHeight * 0.02f), this);
        farmer.setEditable(true);

        tractor = new DrawItemActor(new DrawItem(SceneItemEnum.TRACTOR, "scene_items/farm/tractor_white.png",
                "scene_items/farm/tractor_color.png", "scene_items/farm/tractor_icon.png"),
                resources, getGameContext(), 1500, (int)(camera.viewportHeight * 0.3f), this);
        tractor.setEditable(true);

        // Tapping the sign plays the button sound and runs the clouds transition in; only when
        // that completes does it switch to the zoo scene with the same transition.
        zooSign = new ActionButton(2830, (int)(camera.viewportHeight * 0.47f), assetManager.getTextureDrawable("scene_items/zoo/zoo_sign.png"),
                assetManager.getDataStore(), sfxPlayer,
                () -> runTransitionIn(mainStage, SceneTransitionType.CLOUDS,
                        () -> getGameContext().pushScene(getSceneType(), SceneId.SCENE_ZOO, SceneTransitionType.CLOUDS)));

        // The tractor is added before every animal and the farmer, so they all draw in front of
        // it. The sign, added next, also draws behind them.
        table.addActor(tractor);
        table.addActor(zooSign);

        // The sign is not put in actors; only the farmer and the tractor are listed here.
        actors.add(farmer);
        actors.add(tractor);
    }

    /**
     * X values are fixed pixels along the table and y values are fractions of the viewport
     * height. The hen and the cow are free; the other items need the purchase.
     */
    private void addAnimals() {
        // At 720 high the hen stands at y 36 (0.05 × 720). The hen and the cow get no setEditable
        // call here.
        hen = new PlaceableItemWidget(new DrawItem(SceneItemEnum.HEN, "animals/farm/hen_white.png",
                "animals/farm/hen_color.png", "animals/farm/hen_icon.png"),
                resources, getGameContext(), 200, (int)(camera.viewportHeight * 0.05f), this);

        rooster = new PlaceableItemWidget(new DrawItem(SceneItemEnum.ROOSTER, "animals/farm/rooster_white.png",
                "animals/farm/rooster_color.png", "animals/farm/rooster_icon.png"),
                resources, getGameContext(), 420, (int)(camera.viewportHeight * 0.35f), this);
        rooster.setEditable(true);

        cow = new PlaceableItemWidget(new DrawItem(SceneItemEnum.COW, "animals/farm/cow_white.png",
                "animals/farm/cow_color.png", "animals/farm/cow_icon.png"),
                resources, getGameContext(), 650, (int)(camera.viewportHeight * 0.12f), this);

        frog = new PlaceableItemWidget(new DrawItem(SceneItemEnum.FROG, "animals/farm/frog_white.png",
                "animals/farm/frog_color.png", "animals/farm/frog_icon.png"),
                resources, getGameContext(), 950, (int)(camera.viewportHeight * 0.02f), this);
        frog.setEditable(true);

        cat = new PlaceableItemWidget(new DrawItem(SceneItemEnum.CAT, "animals/farm/cat_white.png",
                "animals/farm/cat_color.png", "animals/farm/cat_icon.png"),
                resources, getGameContext(), 1050, (int)(camera.viewportHeight * 0.45f), this);
        cat.setEditable(true);

        pig = new PlaceableItemWidget(new DrawItem(SceneItemEnum.PIG, "animals/farm/pig_white.png",
                "animals/farm/pig_color.png", "animals/farm/pig_icon.png"),
                resources, getGameContext(), 1250, (int)(camera.viewportHeight * 0.05f), this);
        pig.setEditable(true);

        dog = new PlaceableItemWidget(new DrawItem(SceneItemEnum.DOG, "animals/farm/dog_white.png",
                "animals/farm/dog_color.png", "animals/farm/dog_icon.png"),
                resources, getGameContext(), 1800, (int)(camera.viewportHeight * 0.08f), this);
        dog.setEditable(true);

        sheep = new PlaceableItemWidget(new DrawItem(SceneItemEnum.SHEEP, "animals/farm/sheep_white.png",
                "animals/farm/sheep_color.png", "animals/farm/sheep_icon.png"),
                resources, getGameContext(), 2050, (int)(camera.viewportHeight * 0.3f), this);
        sheep.setEditable(true);

        horse = new PlaceableItemWidget(new DrawItem(SceneItemEnum.HORSE, "animals/farm/horse_white.png",
                "animals/farm/horse_color.png", "animals/farm/horse_icon.png"),
                resources, getGameContext(), 2500, (int)(camera.viewportHeight * 0.25f), this);
        horse.setEditable(true);

        rabbit = new PlaceableItemWidget(new DrawItem(SceneItemEnum.RABBIT, "animals/farm/rabbit_white.png",
                "animals/farm/rabbit_color.png", "animals/farm/rabbit_icon.png"),
                resources, getGameContext(), 2650, (int)(camera.viewportHeight * 0.04f), this);
        rabbit.setEditable(true);

        // Actors draw in the order added, so the farmer, added last, stands in front of the
        // animals.
        table.addActor(rooster);
        table.addActor(cat);
        table.addActor(sheep);
        table.addActor(horse);
        table.addActor(cow);
        table.addActor(hen);
        table.addActor(frog);
        table.addActor(pig);
        table.addActor(dog);
        table.addActor(rabbit);
        table.addActor(farmer);

        // This list's order is separate from the drawing order above. Each animal is listed
        // exactly once.
        actors.add(hen);
        actors.add(rooster);
        actors.add(cow);
        actors.add(cat);
        actors.add(pig);
        actors.add(dog);
        actors.add(sheep);
        actors.add(horse);
        actors.add(rabbit);
        actors.add(frog);
    }

    /**
     * One food button per slot along the top of the screen, above the animals. The buttons sit on
     * the stage, not in the scrolling table, because a drag places them in stage coordinates.
     */
    private void addFoodTray() {
        // Slots run left to right: grain for the hen, milk for the cat, bone for the dog, carrot
        // for the rabbit. Each animal must already exist, because it is stored as the button's
        // item and as its target.
        addFood(hen, "grain", 0);
        addFood(cat, "milk", 1);
        addFood(dog, "bone", 2);
        addFood(rabbit, "carrot", 3);
    }

    private void addFood(PlaceableItemWidget animal, String food, int slot) {
        // Both icon names come from the food name. For example, milk gives food_milk.png and
        // food_milk_pressed.png.
        String icon = "scene_items/farm/food_" + food + ".png";
        // Four 110 px slots 130 apart, centred: at 1280 wide the first starts at 390.
        FoodDragButton button = new FoodDragButton(getGameContext(), mainStage, camera,
                camera.viewportWidth / 2 + (slot - 2) * 130 + 10, camera.viewportHeight - 120,
                assetManager.getTextureDrawable(icon));
        button.setIcons(icon, "scene_items/farm/food_" + food + "_pressed.png");
        button.setItem(animal);
        // Added after all three panes, so the tray draws above every layer. At 720 high the row
        // sits at y 600.
        mainStage.addActor(button);
        // Recorded so that followAnimals can move this button's target box every frame.
        foods.put(button, animal);
    }

    /**
     * The drag tests the pointer against the target box in stage coordinates, so each box is moved
     * to where its animal shows now, after the table has scrolled.
     */
    private void followAnimals() {
        // Runs every frame from render. The boxes are rebuilt from scratch each time, with one new
        // BoundingBox per button.
        for (Map.Entry<FoodDragButton, PlaceableItemWidget> food : foods.entrySet()) {
            PlaceableItemWidget animal = food.getValue();
            // The animal's local origin, mapped to the stage, is its lower-left corner as drawn,
            // with the current scroll offset included. When the table scrolls, the box moves with
            // the animal.
            Vector2 corner = animal.localToStageCoordinates(new Vector2());
            // The box spans z from -1 to 1, so a pointer test at z 0 falls inside it. In x and y
            // it covers the animal's width and height from that corner.
            food.getKey().setBounds(new BoundingBox(new Vector3(corner.x, corner.y, -1),
                    new Vector3(corner.x + animal.getWidth(), corner.y + animal.getHeight(), 1)));
        }
    }

    @Override
    public void dispose() {
        // farm_stage1.png stays loaded: the zoo shows it too, and when the zoo sign is used the
        // zoo is already showing it by the time this scene is disposed.
        assetManager.unloadTexture("farm_stage2.png");
        assetManager.unloadTexture("farm_stage3.png");
        // zooSign is null when show() never ran.
        if (zooSign != null)
            zooSign.clearReferences();
        // The base dispose runs last, after this scene's own textures and the sign have been
        // released.
        super.dispose();
    }

    @Override
    public void pause() {
        // Saved so buildMainLayer can restore the scroll offset the next time this scene is shown.
        getGameContext().saveScroll(getSceneType(), mainScroll.getScrollX());
        super.pause();
    }

    @Override
    public void render(float delta) {
        // The base render runs first. followAnimals then updates the target boxes before this
        // scene's stage acts and draws.
        super.render(delta);
        followAnimals();
        mainStage.act(delta);
        mainStage.draw();
        // Runs after draw, so the mid offset set here appears on the next frame.
        syncParallax();
    }

    @Override
    public void show() {
        super.show();
        // Before initControllers, which hands the area to the achievement button.
        setArea(Area.FARM);
        farBackground               = assetManager.getTexture("farm_stage1.png");
        midBackground               = assetManager.getTexture("farm_stage2.png");
        mainBackground              = assetManager.getTexture("farm_stage3.png");
        // The far layer is added first, so it draws behind the others; it is never scrolled
        // after setup.
        buildBackgroundLayer(farBackground);
        midScroll                   = buildBackgroundLayer(midBackground);
        // Order matters here. buildMainLayer replaces table before addSceneItems and addAnimals
        // add to it, and addAnimals adds the farmer that addSceneItems creates. addFoodTray needs
        // the animals, and it comes after the panes so its buttons draw on top.
        buildMainLayer();
        addSceneItems();
        addAnimals();
        addFoodTray();
        initControllers();
        // The transition out needs no follow-up, so the callback does nothing.
        runTransitionOut(mainStage, transitionType, () -> {});
    }

    @Override
    public SceneId getSceneType() {
        // Serves as the key for saving and restoring the scroll offset, and as the scene being
        // left when pushScene is called.
        return SceneId.SCENE_FARM;
    }
}
