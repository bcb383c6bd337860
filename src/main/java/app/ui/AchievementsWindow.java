/*
 * Shows achievements on three overlapping pages (farm, zoo and forest), one visible at a time over
 * a white background tinted per page. The constructor fills the tint and label arrays, then calls
 * build. build makes the three tables, the title, and the close and arrow buttons. It then reads
 * an internal JSON list and puts each entry's icon on its stage's page, using the unlocked image
 * when a boolean preference named after the entry's scene item is true. switchStage and setVisible
 * share stageIndex: switchStage moves and wraps it, and both show the matching table, set the
 * title and tween the tint.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Json;
import com.alsadex.game.pribedor_kids.data.AchievementData;
import com.alsadex.game.pribedor_kids.data.Achievements;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;

import app.pribedor.PrefsHolder;
import app.core.GameContext;
import app.paint.SoundFxManager;
import app.platform.Action;
import app.platform.SoundCallback;
import app.ui2.ActionButton;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import ui.tween.ActorAccessor;

/**
 * All three page tables sit at the window origin with the viewport's size, so which page is shown
 * depends only on their visibility flags.
 */
public class AchievementsWindow extends BaseWindow {

    private Label titleLabel;
    private ActionButton closeButton, nextButton, previousButton;
    private Table farmTable, zooTable, forestTable;


    /**
     * Current page. Index 0 is farm, 1 is zoo and 2 is forest, matching the order of stageColors
     * and the branches in switchStage and setVisible.
     */
    private int stageIndex = 0;

    private GameContext context;
    private SoundFxManager soundPlayer;
    private Stage stage;

    /**
     * Its length is the page count that switchStage wraps by, so it has to stay the same length as
     * stageColors.
     */
    private String[] stageLabels;
    /**
     * Page tints applied to this window's color. Because the background texture is plain white,
     * the background shows each tint as it is.
     */
    private Color[] stageColors;



    public AchievementsWindow(Stage stage, GameContext context, Action windowSize) {
        // The base build applies these 0,0,100,100 bounds first; the overriding build then
        // replaces them with the background's size and a centred position.
        super(context.getResources(), stage, context.getSkin(), 0, 0, 100, 100);
        this.context = context;
        this.soundPlayer = context.getSoundManager();
        this.stage = stage;

        stageLabels = new String[]{
                "ui/achievements/farm_label.png",
                "ui/achievements/zoo_label.png",
                "ui/achievements/forest_label.png"
        };

        stageColors = new Color[]{
                new Color(0.16863f, 0.70588f, 0.89412f, 1f),
                new Color(1.0f, 0.38039f, 0.49412f, 1f),
                new Color(0.47059f, 0.68627f, 0.27059f, 1f)
        };

        // Called last, because the overriding build() reads context and stage.
        build();
    }


    private void switchStage(boolean next) {
        if (next) {
            stageIndex++;
        } else {
            stageIndex--;
        }
        // wrap around in both directions so going back from the first stage reaches the last one
        stageIndex = (stageIndex % stageLabels.length + stageLabels.length) % stageLabels.length;
        // After the wrap the index is already 0, 1 or 2, so abs leaves it unchanged. Going back
        // from 0 gives -1, and (-1 % 3 + 3) % 3 = 2; going forward from 2 gives 3, which wraps to
        // 0.
        int currentStageIndex = Math.abs(stageIndex);


        // Animates this window's color to the page tint over half a second. Only r, g and b are
        // given, and the tween runs on the manager returned by resources.getDataStore().
        Tween.to(this, ActorAccessor.COLOR, 0.5f)
                .target(stageColors[currentStageIndex].r, stageColors[currentStageIndex].g, stageColors[currentStageIndex].b).ease(TweenEquations.easeOutCirc).start(resources.getDataStore());



        // Exactly one table is made visible and the title text is looked up through
        // resources.format with the page's key. Any index outside 0 to 2 would leave the tables
        // and title as they were.
        if (currentStageIndex == 0) {
            farmTable.setVisible(true);
            zooTable.setVisible(false);
            forestTable.setVisible(false);
            titleLabel.setText(resources.format("FARM"));
        } else if (currentStageIndex == 1) {
            farmTable.setVisible(false);
            zooTable.setVisible(true);
            forestTable.setVisible(false);
            titleLabel.setText(resources.format("ZOO"));
        } else if (currentStageIndex == 2) {
            farmTable.setVisible(false);
            zooTable.setVisible(false);
            forestTable.setVisible(true);
            titleLabel.setText(resources.format("FOREST"));
        }
    }





    @Override
    public void build() {
        super.build();


        farmTable = new Table();
        // setSize a few lines below replaces this height with the viewport height.
        farmTable.setHeight(150);
        farmTable.setVisible(true);
        farmTable.setPosition(0, 0);
        farmTable.setSize(stage.getCamera().viewportWidth, (int)stage.getCamera().viewportHeight);


        zooTable = new Table();
        zooTable.setHeight(150);
        // Starts hidden because stageIndex starts at 0, the farm page.
        zooTable.setVisible(false);
        zooTable.setPosition(0, 0);
        zooTable.setSize(stage.getCamera().viewportWidth, (int)stage.getCamera().viewportHeight);


        forestTable = new Table();
        forestTable.setHeight(150);
        forestTable.setVisible(false);
        forestTable.setPosition(0, 0);
        forestTable.setSize(stage.getCamera().viewportWidth, (int)stage.getCamera().viewportHeight);


        // Added before the title and buttons, so the pages are drawn beneath them.
        addActor(farmTable);
        addActor(zooTable);
        addActor(forestTable);



        // A white pixmap the size of the viewport. Drawn with the window's color, it shows
        // whatever tint the tweens set.
        Pixmap pixmap = new Pixmap((int) stage.getCamera().viewportWidth,
                (int) stage.getCamera().viewportHeight, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        Texture backgroundTexture = new Texture(pixmap);


        // Kept as the base's background image, so BaseWindow.dispose frees the texture.
        backgroundImage = new Image(new TextureRegionDrawable(backgroundTexture));
        background(backgroundImage.getDrawable());
        // The texture already holds the pixel data, so the pixmap can be freed here.
        pixmap.dispose();

        // Sets the farm tint at once, with no animation, so the window opens on the first page's
        // color.
        Tween.set(this, ActorAccessor.COLOR)
                .target(stageColors[0].r, stageColors[0].g, stageColors[0].b).ease(TweenEquations.easeOutCirc)
                .start(resources.getDataStore());
        // The drawable's minimum size is the texture's size, so the window ends up exactly the
        // viewport's size.
        setSize(
                getBackground().getMinWidth(),
                getBackground().getMinHeight()
        );
        // Centres the window on the point (640, 360) whatever its size; with a 1280 by 720 window
        // this puts it at the origin.
        setPosition(
                640f -  getBackground().getMinWidth() / 2f,
                360f -  getBackground().getMinHeight() / 2f
        );
        this.defaults().expand();
        titleLabel = new Label( resources.format("FARM"), context.getSkin(), "default_game_font", "default_label_color");
        Table labelTable =  new Table();
        labelTable.setBackground(resources.getTextureDrawable("ui/wood_table.png"));
        labelTable.setSize(labelTable.getBackground().getMinWidth(), labelTable.getBackground().getMinHeight());
        // Centres the wood title plate horizontally, with its bottom edge 120 units below the
        // window's top.
        labelTable.setPosition(getWidth()/2f - labelTable.getWidth()/2f, getHeight() - 120);
        labelTable.add(titleLabel).center();


        // For a viewport 1280 wide this gives x = 1100. The y position is 80 percent of the window
        // height.
        float x = stage.getCamera().viewportWidth - 120 - 60;
        float y = getHeight() * 0.8f ;
        // This ActionButton constructor takes the sound manager itself rather than a
        // SoundCallback. Closing only hides the window, and the setVisible override does nothing
        // extra when hiding.
        closeButton = new ActionButton(x, y, resources.getTextureDrawable("ui/settings_window/close_button.png"), resources.getDataStore(), soundPlayer, new Action() {
            @Override
            public void perform() {
                AchievementsWindow.this.setVisible(false);
            }
        });


        // The right arrow sits 160 units in from the viewport's right edge; both arrows sit 40
        // units above the bottom.
        float x2 = stage.getCamera().viewportWidth - 120 - 40;
        float y2 = 40;
        nextButton = new ActionButton(x2, y2, resources.getTextureDrawable("ui/button_to_right.png"), resources.getDataStore(), soundPlayer, new Action() {
            @Override
            public void perform() {
                switchStage(true);
            }
        });


        previousButton = new ActionButton(40, 40, resources.getTextureDrawable("ui/button_to_left.png"), resources.getDataStore(), soundPlayer, new Action() {
            @Override
            public void perform() {
                switchStage(false);
            }
        });

        // Lets any scale or rotation on the window carry over to its children.
        setTransform(true);
        addActor(labelTable);
        addActor(closeButton);
        addActor(nextButton);
        addActor(previousButton);



        // If the file is absent, the loop below iterates over this freshly constructed instance
        // instead.
        Achievements achievements = new Achievements();

        Json json = new Json();

        FileHandle achievementsFile = Gdx.files.internal("ui/achievements/achievements.json");

        if (achievementsFile != null && achievementsFile.exists())
            achievements = json.fromJson(Achievements.class, achievementsFile);



        // Each page breaks its rows on its own count of icons: a new row starts whenever that count
        // is a multiple of 5, so a page's first icon always starts one.
        for (final AchievementData achievement: achievements.getAchievements()) {
            // Looks up a preference keyed by the scene item's enum constant name; a missing key
            // counts as locked.
            final boolean unlocked = PrefsHolder.prefs.getBoolean(achievement.getSceneItemEnum().name(), false);


            TextureRegionDrawable iconImage = unlocked ?
                    resources.getTextureDrawable(achievement.getUnlockedIcon()) :
                    resources.getTextureDrawable(achievement.getLockedIcon());
            // Only the press callback does anything here; the action passed as the second callback
            // is empty. A locked icon therefore does nothing when tapped, although it is still a
            // button.
            ActionButton btn = new ActionButton(0, 0,iconImage, resources.getDataStore(), new SoundCallback() {
                @Override
                public void onPress() {
                    if (unlocked) {
                        // Passes the enum name to the platform bridge as a message, then plays the
                        // item's scene sound.
                        context.getPlatformBridge().showMessage(achievement.getSceneItemEnum().name());
                        selectAchievement(achievement.getSceneItemEnum());
                    }
                }
            }, new Action() {
                @Override
                public void perform() {

                }
            });

            // An entry whose stage type matches none of the three is not placed on any page.
            if (achievement.getStageType().equals(AchievementData.StageType.FARM)) {
                // The cell count is read before the add. With icons numbered from 0, icon 0 and
                // icon 5 each start a row, so icons 0 to 4 share the first row.
                if (farmTable.getCells().size % 5 == 0)
                    farmTable.row();
                farmTable.add(btn).pad(10);
            } else if (achievement.getStageType().equals(AchievementData.StageType.ZOO)) {
                if (zooTable.getCells().size % 5 == 0)
                    zooTable.row();
                zooTable.add(btn).pad(10);
            } else if (achievement.getStageType().equals(AchievementData.StageType.FOREST)) {
                if (forestTable.getCells().size % 5 == 0)
                    forestTable.row();
                forestTable.add(btn).pad(10);
            }
        }

    }


    @Override
    public void setVisible(boolean visible) {
        // super.build calls setVisible(false) while the tables are still null; this override
        // touches them only when showing, which keeps that early call harmless.
        super.setVisible(visible);
        if (visible) {
            // Reads the absolute value of stageIndex to index the arrays, so values from -2 to 2
            // work here.
            int currentStageIndex = Math.abs(stageIndex);
            // Replays the page tint each time the window is shown, even when the tint already
            // matches.
            Tween.to(this, ActorAccessor.COLOR, 0.5f)
                    .target(stageColors[currentStageIndex].r, stageColors[currentStageIndex].g, stageColors[currentStageIndex].b).ease(TweenEquations.easeOutCirc)
                    .start(resources.getDataStore());
            if (currentStageIndex == 0) {
                farmTable.setVisible(true);
                zooTable.setVisible(false);
                forestTable.setVisible(false);
                titleLabel.setText(resources.format("FARM"));
            } else if (currentStageIndex == 1) {
                farmTable.setVisible(false);
                zooTable.setVisible(true);
                forestTable.setVisible(false);
                titleLabel.setText(resources.format("ZOO"));
            } else if (currentStageIndex == 2) {
                farmTable.setVisible(false);
                zooTable.setVisible(false);
                forestTable.setVisible(true);
                titleLabel.setText(resources.format("FOREST"));
            }
        }
    }

    /**
     * Plays the sound for the tapped unlocked achievement through the shared sound manager.
     */
    private void selectAchievement(SceneItemEnum item) {
        soundPlayer.playSceneSound(item);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }



    /**
     * Writes the page without refreshing the view; the change shows on the next setVisible(true).
     * That call indexes the arrays with abs(i), so only values from -2 to 2 fit, while switchStage
     * wraps any value first.
     */
    public void setIndex(int i) {
        stageIndex = i;
    }

    /**
     * Takes the same path as the left arrow button.
     */
    public void previous() {
        switchStage(false);
    }

    /**
     * Takes the same path as the right arrow button.
     */
    public void next() {
        switchStage(true);
    }
}
