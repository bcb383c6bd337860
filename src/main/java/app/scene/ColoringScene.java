/*
 * Runs a painting scene in one of two modes chosen from the item: a coloring page with a crayon
 * palette, brush sizes and an eraser, or a free drawing with a progress bar and a check button.
 * Each frame, render() lets the brush and fill layers draw, composes savedTexture plus the active
 * layer into drawBuffer, and shows that with the template on top. While a save runs, render() also
 * composes the picture onto white in saveBuffer. Touches go through TouchHandler into the two
 * renderers; on touch up a RefreshTask reads drawBuffer back, replaces savedTexture and may check
 * completion on a 20-pixel grid of sample points. Saving and the delayed dialog use threads that
 * only sleep and then post their GL and stage work to the render thread.
 */
package app.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import app.core.GameContext;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.alsadex.game.pribedor_kids.data.ColorValue;
import com.alsadex.game.pribedor_kids.data.ColorsData;
import com.alsadex.game.pribedor_kids.data.DrawItem;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;
import com.alsadex.game.pribedor_kids.data.SceneTransitionType;

import app.platform.Action;
import app.platform.SoundCallback;
import app.platform.TransitionCallback;

import app.ui.BrushSizePanel;
import app.ui.CongratsDialog;
import app.ui.CrayonButton;
import app.ui.ToggleGroup;

import app.paint.BrushCanvas;
import app.paint.CanvasLayer;
import app.paint.PixmapCapture;
import app.paint.PixmapSaver;
import app.paint.SoundFxManager;

import app.ui2.ActionButton;
import app.ui2.DrawItemWidget;
import app.ui2.ParticleEffectActor;

import app.pribedor.PositionState;
import app.pribedor.PrefsHolder;

import ui.tween.ActorAccessor;
import app.tween.SpriteSerializer;

import java.util.ArrayList;

public class ColoringScene extends TransitionScene implements BrushSizePanel.BrushSizeListener {

    /**
     * Spacing in pixels between the sample points laid down by fillGridPoints; over 1280x720 this
     * gives 64 columns by 36 rows, 2304 points.
     */
    private static final int PAINT_GRID_STEP = 20;
    /**
     * Divisor on the sample count for showing the check button: the paint count must exceed 2304 /
     * 1.2 = 1920, about 83% of the points.
     */
    private static final float PROGRESS_THRESHOLD = 1.2f;
    /**
     * Divisor used by checkCompletion: more than 2304 / 1.1 ≈ 2094.5 samples must be painted, so
     * at least 2095.
     */
    private static final float COMPLETION_CHECK_THRESHOLD = 1.1f;

    /**
     * Decides which tools get built: COLOR for items of the coloring page kind, DRAW for every
     * other item.
     */
    private enum PaintMode {
        DRAW,
        COLOR
    }

    private Table table;
    private ScrollPane palettePane;
    private Pixmap backgroundPixmap;
    private ToggleGroup colorGroup;
    /**
     * Packed RGBA8888 value of the last tinted crayon picked; it reaches brushRenderer.setColor
     * through a runnable posted to the render thread.
     */
    private int selectedColor;
    private ColorsData colorsData;
    private CongratsDialog completionDialog;
    private ParticleEffectActor startParticles;
    private ParticleEffectActor progressParticles;
    private ProgressBar progressBar;
    private Image progressFrame;
    private ParticleEffectPool.PooledEffect progressEffect;
    private BrushSizePanel scrollTool;
    /**
     * Sample points over a fixed 1280x720 area, filled once in the constructor; its size is the
     * denominator for the progress bar and the completion thresholds.
     */
    private ArrayList<PositionState> gridPoints = new ArrayList<>();
    /**
     * Set by the check button; after that showCheckButton does nothing and render draws the fill
     * overlay on top.
     */
    private boolean finished = false;
    /**
     * Chooses which layer renderDrawing composes over savedTexture: true for the fill layer, false
     * for the brush layer.
     */
    private boolean fillMode = false;
    /**
     * Set on each drag and cleared by RefreshTask, so the active layer is composed only between a
     * drag and the next refresh, after which it is already part of savedTexture. Package-private
     * so RefreshTask can write it.
     */
    boolean hasDrawn = false;
    /**
     * Guards against a second save starting; while true, render composes into saveBuffer each
     * frame, which saveImage and saveIcon read later.
     */
    private boolean saving = false;
    boolean firstColorSelection = true;
    /**
     * Latches the first Back press; it is never reset, so the exit path runs once per scene.
     */
    private boolean backPressed = false;
    private SceneTransitionType transitionType;
    private DrawItemWidget sceneData;
    private DrawItem drawItem;
    private PaintMode mode;
    private OrthographicCamera stageCamera;
    private Stage stage;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * CPU copy of drawBuffer that RefreshTask reloads and checkCompletion samples. This field,
     * drawBuffer, savedTexture and fillRenderer are package-private because RefreshTask reaches
     * into them.
     */
    PixmapCapture pixelBuffer;
    private Pixmap whitePixmap;
    private Texture whiteTexture;
    FrameBuffer drawBuffer;
    private FrameBuffer saveBuffer;
    private Texture templateTexture;
    /**
     * Base image drawn under the active layer: starts as the template, is replaced by a saved
     * drawing in COLOR mode, and after each refresh by a snapshot of drawBuffer.
     */
    Texture savedTexture;
    private SpriteBatch batch;
    private BrushCanvas brushRenderer;
    CanvasLayer fillRenderer;
    private Texture coloredTemplate;
    private ImageButton checkButton;
    private ActionButton okButton;

    /**
     * Builds GL resources sized to the base camera viewport, then the mode-specific UI, then
     * input. Input is cleared at the start and the multiplexer installed only at the end, so no
     * processor gets events while the renderers are still being built.
     */
    public ColoringScene(DrawItemWidget sceneData, GameContext game, SceneTransitionType transitionType) {
        super(game);
        this.transitionType = transitionType;
        Gdx.input.setInputProcessor(null);

        this.sceneData = sceneData;
        drawItem = sceneData.getItem();

        mode = drawItem.getSceneItemEnum().equals(SceneItemEnum.COLORING_PAGE) ? PaintMode.COLOR : PaintMode.DRAW ;

        if (stageCamera == null) {
            stageCamera = new OrthographicCamera();
        }
        // The stage camera is fixed at 1280x720; the ExtendViewport keeps that as the minimum
        // world size and extends it on wider or taller screens.
        stageCamera.setToOrtho(false, 1280, 720);
        stageCamera.update();

        if (stage == null) {
            stage = new Stage(new ExtendViewport(stageCamera.viewportWidth, 720, stageCamera));
        }
        mainStage.getViewport().apply();
        stage.getViewport().apply();

        // The width passed to the renderers' touch handlers: in COLOR mode the right strip where
        // the palette sits is left out, in DRAW mode the full 1280 is used.
        canvasWidth = PaintMode.COLOR.equals(mode) ? 1100 : 1280;
        canvasHeight = (int) camera.viewportHeight;

        pixelBuffer = new PixmapCapture((int) camera.viewportWidth, (int) camera.viewportHeight);
        // White full-viewport texture used as the base in saveBuffer, so saved PNGs get a white
        // background instead of transparency. The pixmap is disposed once the texture is uploaded.
        whitePixmap = new Pixmap((int) camera.viewportWidth, (int) camera.viewportHeight, Pixmap.Format.RGBA8888);
        whitePixmap.setColor(1f, 1f, 1f, 1f);
        whitePixmap.fill();
        whiteTexture = new Texture(whitePixmap);
        whitePixmap.dispose();
        drawBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) camera.viewportWidth, (int) camera.viewportHeight, false);
        saveBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) camera.viewportWidth, (int) camera.viewportHeight, false);
        // Loaded twice on purpose: templateTexture stays fixed as the source for
        // pixelBuffer.loadTexture, while savedTexture is replaced over time and disposed by
        // RefreshTask.
        templateTexture = new Texture(Gdx.files.internal(drawItem.getTemplatePath()));
        savedTexture = new Texture(Gdx.files.internal(drawItem.getTemplatePath()));

        batch = new SpriteBatch();
        brushRenderer = new BrushCanvas(camera);
        fillRenderer = new CanvasLayer(camera, drawItem.getTemplatePath(), drawItem.getColorTemplatePath());
        createBackgroundPixmap();

        if(PaintMode.COLOR.equals(mode)) {
            buildPalette();
            coloredTemplate = new Texture(drawItem.getTemplatePath());
            // Continue from a previously saved drawing if one exists
            FileHandle file = Gdx.files.local(drawItem.getSavedPath());
            if(file != null && file.exists()) {
                savedTexture.dispose();
                savedTexture = new Texture(file);
            }
        }

        fillGridPoints();

        if (PaintMode.DRAW.equals(mode)) {
            // The check button is the only way to finish a free drawing; it stays hidden until
            // enough of the canvas is painted.
            checkButton = new ImageButton(assetManager.getTextureDrawable("ui/game_scene/button_check_normal.png"), assetManager.getTextureDrawable("ui/game_scene/button_check_pressed.png"));
            checkButton.setPosition(camera.viewportWidth - checkButton.getWidth() - 150, 50);
            checkButton.setVisible(false);
            checkButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    getGameContext().getSoundManager().playSound(SoundFxManager.SoundType.BUTTON_SOUND);
                    Gdx.input.vibrate(30);
                    // Disabling the fill renderer's touchable also stops RefreshTask from calling
                    // checkCompletion again.
                    finished = true;
                    checkButton.setVisible(false);
                    fillRenderer.setTouchable(Touchable.disabled);
                    showCompletionDelayed();
                }
            });
            stage.addActor(checkButton);
            createCompletionDialog();
            // DRAW mode forces fill mode on, so renderDrawing always composes the fill layer here;
            // no crayon can switch it off in this mode.
            fillRenderer.markDirty();
            fillMode = true;
            initProgressBar();
        } else {
             // COLOR mode gets an OK button near the top left instead of a check button; pressing
             // it saves and leaves.
             okButton = new ActionButton(20, camera.viewportHeight * .8f, assetManager.getTextureDrawable("ui/ok_button.png"), assetManager.dataStore);
             okButton.setListener(new SoundCallback() {
                 @Override
                 public void onPress() {
                     sfxPlayer.playSound(SoundFxManager.SoundType.CONFIRM_BUTTON_SOUND);
                 }
             });
             okButton.setPressCallback(new Action() {
                 @Override
                 public void perform() {
                     okButton.pause();
                     // The saving flag makes any further press return early while the one-second
                     // delay and the save are still in progress.
                     if (saving) return;
                     saving = true;
                     saveAndReturn();
                 }
             });
             okButton.setVisible(true);
             stage.addActor(okButton);
        }

        // Tween accessors are registered for Actor and Sprite before any tween runs on the check
        // button, crayons or eraser.
        Tween.registerAccessor(Actor.class, new ActorAccessor());
        Tween.registerAccessor(Sprite.class, new SpriteSerializer());

        // Plays the opening transition with a callback that does nothing afterwards.
        runTransitionOut(stage, transitionType, ColoringScene::noop);

        // Order matters: the stage with the tools comes first, then mainStage, and TouchHandler
        // last, because TouchHandler returns true for every touch and would otherwise swallow
        // button presses.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(mainStage);
        multiplexer.addProcessor(new TouchHandler());
        Gdx.input.setInputProcessor(multiplexer);
        // Catching BACK keeps the platform from handling it; render polls isKeyJustPressed(BACK)
        // instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        Gdx.input.setCatchKey(Input.Keys.MENU, true);
    }

    /**
     * Writes a thumbnail of saveBuffer 300 pixels high with the viewport's aspect ratio; for
     * 1280x720, w = 300 * 1.777 ≈ 533. Must run on the render thread after render has filled
     * saveBuffer with saving set.
     */
    private void saveIcon(String fileName) {
        int w = (int) (300 * (camera.viewportWidth / camera.viewportHeight));
        saveBuffer.bind();
        // Reads the bound buffer with flipY set, so row order matches the Pixmap's top-down
        // layout.
        byte[] pxls = ScreenUtils.getFrameBufferPixels(0, 0, (int) camera.viewportWidth, (int) camera.viewportHeight, true);
        Pixmap tmp = new Pixmap((int) camera.viewportWidth, (int) camera.viewportHeight, Pixmap.Format.RGBA8888);
        BufferUtils.copy(pxls, 0, tmp.getPixels(), pxls.length);
        // Scale the full capture down to a 300px high icon
        Pixmap pixmap = new Pixmap(w, 300, Pixmap.Format.RGBA8888);
        pixmap.drawPixmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), 0, 0, w, 300);
        pixmap.setFilter(Pixmap.Filter.BiLinear);
        // On failure only the path is logged; the scene still continues to the scene switch.
        if (!PixmapSaver.INSTANCE.savePng(fileName, pixmap)) {
            sceneHandler.logDebugMessage(fileName);
        }
        tmp.dispose();
        pixmap.dispose();
        FrameBuffer.unbind();
    }

    /**
     * Callers set saving before calling, so render fills saveBuffer each frame for at least a
     * second before saveImage reads it; saving is reset only after both files are written.
     */
    private void saveAndReturn() {
        // The delay runs off the render thread. The transition, which changes the stage, and the save,
        // which reads GL framebuffers, are posted back to the render thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Gdx.app.postRunnable(() -> ColoringScene.this.runTransitionIn(stage, transitionType, new TransitionCallback() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ColoringScene.this.saveImage(drawItem.getSavedPath());
                                ColoringScene.this.saveIcon(drawItem.getSavedIconPath());
                                ColoringScene.this.saving = false;
                                ColoringScene.this.goToColoringScenes();
                            }
                        });
                    }
                }));
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Only COLOR mode navigates here; the target is the coloring pages scene.
     */
    private void goToColoringScenes() {
        if (PaintMode.COLOR.equals(mode)) {
            getGameContext().returnToScene(SceneId.SCENE_COLORING_PAGES);
        }
    }

    /**
     * Writes saveBuffer at full viewport size as a PNG, read with flipY set like saveIcon.
     */
    private void saveImage(String savedTemplatePath) {
        saveBuffer.bind();
        byte[] pxls = ScreenUtils.getFrameBufferPixels(0, 0, (int) camera.viewportWidth, (int) camera.viewportHeight, true);
        Pixmap pixmap = new Pixmap((int) camera.viewportWidth, (int) camera.viewportHeight, Pixmap.Format.RGBA8888);
        BufferUtils.copy(pxls, 0, pixmap.getPixels(), pxls.length);
        pixmap.setFilter(Pixmap.Filter.BiLinear);
        if (!PixmapSaver.INSTANCE.savePng(savedTemplatePath, pixmap)) {
            sceneHandler.logDebugMessage(savedTemplatePath);
        }
        pixmap.dispose();
        FrameBuffer.unbind();
    }

    /**
     * Waits two seconds off the render thread so the finished overlay is visible before the dialog
     * appears; an interruption is ignored and the dialog still shows. The visibility change is
     * posted so the stage is touched only on the render thread.
     */
    private void showCompletionDelayed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {

                }
                Gdx.app.postRunnable(() -> completionDialog.setVisible(true));
            }
        }).start();
    }

    /**
     * Returns early if the button is already shown or the drawing is finished; otherwise pops it
     * in from half scale to full over one second with easeOutBack, driven by the tween manager
     * that render updates each frame.
     */
    private void showCheckButton() {
        if (checkButton.isVisible() || finished) return;
        checkButton.setTransform(true);
        checkButton.setOrigin(Align.center);
        checkButton.setScale(0.5f);
        checkButton.setVisible(true);
        Timeline.createSequence().push(Tween.to(checkButton, ActorAccessor.SCALE_XY, 1f).ease(TweenEquations.easeOutBack).target(1f)).start(assetManager.getDataStore());
    }

    /**
     * The thread only posts a RefreshTask, so the GL readback itself runs on the render thread
     * after the touch event finishes.
     */
    private void refreshAsync() {
        new Thread(() -> refreshPixels()).start();
    }

    /**
     * Composes the base image and, only while hasDrawn, the active layer into drawBuffer. Both are
     * drawn with flipY set, so the buffer's texture appears upright when render draws it
     * unflipped.
     */
    private void renderDrawing() {
        drawBuffer.begin();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        batch.enableBlending();
        batch.draw(savedTexture, camera.viewportWidth / 2 - savedTexture.getWidth() / 2f, camera.viewportHeight / 2 - savedTexture.getHeight() / 2f, savedTexture.getWidth(), savedTexture.getHeight(), 0, 0, savedTexture.getWidth(), savedTexture.getHeight(), false, true);
        if (hasDrawn) {
            if (!fillMode) {
                // The brush layer is drawn through the brush renderer's alpha shader; the fill
                // layer uses the default shader.
                batch.setShader(brushRenderer.getFixAlphaShader());
                batch.draw(brushRenderer.getTexture(), 0, 0, (int) camera.viewportWidth, (int) camera.viewportHeight, 0, 0, brushRenderer.getTexture().getWidth(), brushRenderer.getTexture().getHeight(), false, true);
            } else {
                batch.draw(fillRenderer.getColorTexture(), 0, 0, fillRenderer.getColorTexture().getWidth(), fillRenderer.getColorTexture().getHeight(), 0, 0, fillRenderer.getColorTexture().getWidth(), fillRenderer.getColorTexture().getHeight(), false, true);
            }
        }
        // Resets the shader so the screen composite and the save composite in render draw with the
        // default shader.
        batch.setShader(null);
        batch.disableBlending();
        batch.end();
        drawBuffer.end();
    }

    /**
     * Gets only touches that stage and mainStage leave unhandled; feeds them to the brush and fill
     * renderers and updates the progress bar.
     */
    private class TouchHandler extends InputAdapter {

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            Vector3 temp = new Vector3(screenX, screenY, 0);
            camera.unproject(temp, 0, 0, canvasWidth, (int) camera.viewportHeight);
            // On touch down the brush gets raw screen coordinates and the fill renderer only
            // redraws; the fill stroke is fed from touchDragged.
            brushRenderer.onTouchDown(screenX, screenY, pointer);
            fillRenderer.redrawIfEnabled();
            return true;
        }

        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {
            // Marks that there is unsaved layer content, so renderDrawing composes it until the
            // next refresh.
            hasDrawn = true;
            fillRenderer.onTouchDown(screenX, screenY, canvasWidth, camera.viewportHeight, pointer);
            brushRenderer.startPainting();
            // progressBar exists only in DRAW mode, so this block never runs on a coloring page.
            if (progressBar != null) {
                progressParticles.setVisible(true);
                if (progressBar != null) {
                    // Value is the paint count over 2304; for 1000 painted samples that is 0.434,
                    // and with the bar's maximum of 0.85 the percent is 0.434 / 0.85 ≈ 0.51,
                    // placing the particles about halfway up.
                    progressBar.setValue((float) fillRenderer.getPaintCount() / gridPoints.size());
                    progressEffect.setPosition(progressBar.getX() + progressBar.getPrefWidth() / 2, camera.viewportHeight * progressBar.getPercent());
                }
                // With 2304 samples the button appears from the 1921st painted sample onward.
                if (fillRenderer.getPaintCount() > gridPoints.size() / PROGRESS_THRESHOLD && mode.equals(PaintMode.DRAW)) {
                    if (!checkButton.isVisible()) showCheckButton();
                }
            }
            return true;
        }

        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            // Ends the stroke in both renderers and schedules a refresh so savedTexture absorbs
            // it.
            brushRenderer.stopPainting();
            fillRenderer.onTouchUp(screenX, screenY, canvasWidth, (int) camera.viewportHeight, pointer, button);
            refreshAsync();
            if (progressParticles != null) {
                progressParticles.setVisible(false);
            }
            return true;
        }

        @Override
        public boolean keyDown(int keycode) {
            // Both branches leave the key unhandled, since InputAdapter's default also returns
            // false.
            if (keycode == Input.Keys.MENU) {
                return false;
            }
            return super.keyDown(keycode);
        }
    }

    /**
     * The background texture built here is reachable only through the pane style; dispose frees it
     * through that path.
     */
    private Skin createScrollSkin() {
        Skin skin = new Skin();
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.background = new TextureRegionDrawable(new TextureRegion(new Texture(backgroundPixmap)));
        skin.add("default", scrollPaneStyle);
        return skin;
    }

    /**
     * A 100x100 fill with alpha 0, so the palette background is fully transparent.
     */
    private void createBackgroundPixmap() {
        backgroundPixmap = new Pixmap(100, 100, Pixmap.Format.RGBA8888);
        backgroundPixmap.setColor(0.06667f, 0.29412f, 0.76078f, 0);
        backgroundPixmap.fill();
    }

    /**
     * savedTexture may have been replaced by RefreshTask; this frees whichever texture is current.
     * super.dispose runs last, after all resources made here are freed.
     */
    @Override
    public void dispose() {
        // okButton, scrollTool, palettePane and coloredTemplate exist only in COLOR mode, hence the
        // null checks.
        if(okButton != null) {
            okButton.clearReferences();
        }
        if(scrollTool != null) {
            scrollTool.dispose();
        }
        if(palettePane != null) {
            ((TextureRegionDrawable) palettePane.getStyle().background).getRegion().getTexture().dispose();
        }
        stage.dispose();
        fillRenderer.dispose();
        brushRenderer.dispose();
        backgroundPixmap.dispose();
        pixelBuffer.dispose();
        templateTexture.dispose();
        savedTexture.dispose();
        if(coloredTemplate != null) {
            coloredTemplate.dispose();
        }
        batch.dispose();
        saveBuffer.dispose();
        drawBuffer.dispose();
        whiteTexture.dispose();
        super.dispose();
    }

    @Override
    public void onLargeSelected() {
        brushRenderer.setBrushSize(80);
        fillRenderer.setSize(40);
    }

    @Override
    public void onSmallSelected() {
        brushRenderer.setBrushSize(20);
        fillRenderer.setSize(10);
    }

    @Override
    public void onMediumSelected(){
        brushRenderer.setBrushSize(50);
        fillRenderer.setSize(25);
    }

    @Override
    public SceneId getSceneType() {
        return SceneId.SCENE_COLOR_PAINT;
    }

    @Override
    public void render(float deltaTime) {
        // Clears to opaque white, so transparent parts of drawBuffer show as white on screen.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        stageCamera.update();
        camera.update();

        // Both renderers update their own targets before renderDrawing reads their textures.
        brushRenderer.render();
        fillRenderer.render();

        renderDrawing();

        batch.setProjectionMatrix(camera.combined);
        batch.enableBlending();
        batch.begin();
        // drawBuffer fills the viewport; the coloring template goes on top, centred and unflipped,
        // so its outlines stay above the paint.
        batch.draw(drawBuffer.getColorBufferTexture(), 0, 0, camera.viewportWidth, camera.viewportHeight);
        if (PaintMode.COLOR.equals(mode)) {
            batch.draw(coloredTemplate, camera.viewportWidth / 2 - coloredTemplate.getWidth() / 2f, camera.viewportHeight / 2 - coloredTemplate.getHeight() / 2f, coloredTemplate.getWidth(), coloredTemplate.getHeight(), 0, 0, coloredTemplate.getWidth(), coloredTemplate.getHeight(), false, false);
        }
        // After the check button is pressed, the fill renderer's overlay is drawn centred above
        // everything.
        if (finished) {
            batch.draw(fillRenderer.getOverlayTexture(), camera.viewportWidth / 2 - fillRenderer.getOverlayTexture().getWidth() / 2f, camera.viewportHeight / 2 - fillRenderer.getOverlayTexture().getHeight() / 2f, fillRenderer.getOverlayTexture().getWidth(), fillRenderer.getOverlayTexture().getHeight());
        }
        batch.disableBlending();
        batch.end();

        // While saving, compose the picture on a white background into the save buffer
        if (saving) {
            saveBuffer.begin();
            batch.setProjectionMatrix(camera.combined);
            batch.enableBlending();
            batch.begin();
            batch.draw(whiteTexture, camera.viewportWidth / 2 - whiteTexture.getWidth() / 2f, camera.viewportHeight / 2 - whiteTexture.getHeight() / 2f, whiteTexture.getWidth(), whiteTexture.getHeight());
            batch.draw(drawBuffer.getColorBufferTexture(), 0, 0, drawBuffer.getColorBufferTexture().getWidth(), drawBuffer.getColorBufferTexture().getHeight());
            if (PaintMode.COLOR.equals(mode)) {
                batch.draw(coloredTemplate, camera.viewportWidth / 2 - coloredTemplate.getWidth() / 2f, camera.viewportHeight / 2 - coloredTemplate.getHeight() / 2f, coloredTemplate.getWidth(), coloredTemplate.getHeight(), 0, 0, coloredTemplate.getWidth(), coloredTemplate.getHeight(), false, false);
            }
            batch.disableBlending();
            batch.end();
            saveBuffer.end();
        }
        mainStage.act(deltaTime);
        mainStage.draw();

        stage.act(deltaTime);
        stage.draw();
        // Advances every timeline started on the data store, such as the crayon slides and the
        // check button pop.
        assetManager.getDataStore().update(deltaTime);


        // In DRAW mode Back hides the progress UI and, after a white transition, pops this scene
        // and pushes the previous one. In COLOR mode it saves and leaves like the OK button,
        // unless a save is already running.
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK) && !backPressed) {
            backPressed = true;
            if(PaintMode.DRAW.equals(mode)) {
                progressBar.setVisible(false);
                progressFrame.setVisible(false);
                runTransitionIn(mainStage, SceneTransitionType.WHITE, new TransitionCallback() {
                    @Override
                    public void run() {
                        getGameContext().pushScene(SceneId.NONE, ColoringScene.this.getGameContext().popScene(), SceneTransitionType.WHITE);
                    }
                });
            } else if (PaintMode.COLOR.equals(mode) && !saving) {
                Gdx.input.vibrate(30);
                saving = true;
                saveAndReturn();
            }
        }
    }

    /**
     * The start particle actor is created once and added to mainStage; a fresh effect is then
     * started at the centre of the viewport.
     */
    @Override
    public void show() {
        if(startParticles == null) {
            startParticles = new ParticleEffectActor("particles/part_test", "particles", 20);
        }
        mainStage.addActor(startParticles);
        ParticleEffect effect = startParticles.obtainEffect();
        effect.setPosition(camera.viewportWidth/2, camera.viewportHeight/2);
        effect.start();
    }

    private static void noop() {

    }

    /**
     * Posts the refresh because RefreshTask makes GL calls, which need the render thread.
     */
    private void refreshPixels() {
        Gdx.app.postRunnable(new RefreshTask(this));
    }


    /**
     * Counts sample points whose pixel in pixelBuffer is neither white, black nor 0. In DRAW mode
     * it shows the check button only if that count exceeds about 2094.5 and the bar sits at its
     * maximum 0.85. Example: 2100 samples counted with the bar full shows the button; 2100 with
     * the bar below 0.85 does not.
     */
    final void checkCompletion() {
        int filledCount = 0;
        for (PositionState p : gridPoints) {
            int pix = pixelBuffer.getPixel((int) p.getPosition().x, (int) p.getPosition().y);
            if (pix != Color.rgba8888(Color.WHITE) && pix != Color.rgba8888(Color.BLACK) && pix != 0) {
                filledCount++;
            }
        }
        if (filledCount > gridPoints.size() / COMPLETION_CHECK_THRESHOLD && mode.equals(PaintMode.DRAW)) {
            if (progressBar.getValue() == progressBar.getMaxValue()) {
                showCheckButton();
            }
        }
    }

    /**
     * The dialog's action hides the dialog and progress UI, stores true in preferences under the
     * item kind's enum name, flushes it, then returns to the scene on top of the stack after a
     * white transition.
     */
    private void createCompletionDialog() {
        completionDialog = new CongratsDialog(stage, getGameContext(), sceneData, new Action() {
            @Override
            public void perform() {
                completionDialog.setVisible(false);
                progressBar.setVisible(false);
                progressFrame.setVisible(false);
                Preferences prefs = PrefsHolder.prefs;
                prefs.putBoolean(drawItem.getSceneItemEnum().name(), true);
                prefs.flush();
                runTransitionIn(mainStage, SceneTransitionType.WHITE, new TransitionCallback() {
                    @Override
                    public void run() {
                        getGameContext().returnToScene(getGameContext().peekScene());
                    }
                });
            }
        });
    }

    /**
     * Fills the palette: crayon 0 has no tint and selects fill mode; tinted crayons from
     * colors_data.json switch to the brush layer with their color; the eraser switches the brush
     * to erasing. All three kinds share one toggle group.
     */
    private void buildPalette() {
        table = new Table();
        palettePane = new ScrollPane(table, createScrollSkin());
        palettePane.setScrollingDisabled(true, false);
        palettePane.invalidate();
        colorGroup = new ToggleGroup();
        colorGroup.setMaxCheckCount(1);
        colorGroup.setMinCheckCount(1);
        Json json = new Json();
        FileHandle colorsFile = Gdx.files.internal("coloring_pages/colors_data.json");
        if(colorsFile != null && colorsFile.exists()) {
            colorsData = json.fromJson(ColorsData.class, colorsFile);
        }
        // Checking this crayon marks the fill layer dirty and turns fill mode on, so renderDrawing
        // composes the fill layer instead of the brush layer.
        final CrayonButton firstCrayon = new CrayonButton(assetManager, 0);
        firstCrayon.withChecked(false).withListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                if (firstCrayon.isChecked()) {
                    fillRenderer.markDirty();
                    fillMode = true;
                    // The first check of this crayon skips the vibration; later checks vibrate.
                    if(!firstColorSelection) {
                        Gdx.input.vibrate(30);
                    } else {
                        firstColorSelection = false;
                    }
                    // Slides the crayon 15 pixels left when checked and back 15 right when
                    // unchecked; tinted crayons slide 20 and the eraser 25.
                    Timeline.createSequence().push(Tween.set(firstCrayon, ActorAccessor.POSITION_X).target(firstCrayon.getX())).push(Tween.to(firstCrayon, ActorAccessor.POSITION_X, 0.25f).ease(TweenEquations.easeOutBack).target(firstCrayon.getX() - 15.0f)).setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                        }
                    }).start(assetManager.dataStore);
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            brushRenderer.setColor(selectedColor);
                        }
                    });
                    firstCrayon.withChecked(true);
                } else {
                    Timeline.createSequence().push(Tween.set(firstCrayon, ActorAccessor.POSITION_X).target(firstCrayon.getX())).push(Tween.to(firstCrayon, ActorAccessor.POSITION_X, 0.25f).ease(TweenEquations.easeOutBack).target(firstCrayon.getX() + 15.0f)).setCallback(new TweenCallback() {
                        @Override public void onEvent(int type, BaseTween<?> source) {
                        }
                    }).start(assetManager.dataStore);
                }
            }
        });
        table.add(firstCrayon).fill().expand();
        table.row();
        colorGroup.add(firstCrayon);

        int colorNumber = 0;
        for (final ColorValue color : colorsData.getColors()) {

            // Numbering starts at 1 because index 0 is the untinted fill crayon.
            final CrayonButton colorCrayon = new CrayonButton(assetManager, ++colorNumber);
            colorCrayon.withTint(new Color(color.getR(), color.getG(), color.getB(), 1f)).withChecked(false).withListener(new ChangeListener() {
                @Override public void changed(ChangeEvent event, Actor actor) {
                    if (colorCrayon.isChecked()) {
                        // Packs the tint to RGBA8888, clears the brush layer and turns fill mode
                        // off so strokes land on the brush layer in this color.
                        selectedColor = Color.rgba8888(colorCrayon.getTint());
                        brushRenderer.requestClear();
                        fillMode = false;
                        Gdx.input.vibrate(30);
                        Timeline.createSequence().push(Tween.set(colorCrayon, ActorAccessor.POSITION_X).target(colorCrayon.getX())).push(Tween.to(colorCrayon, ActorAccessor.POSITION_X, 0.25f).ease(TweenEquations.easeOutBack).target(colorCrayon.getX() - 20.0f)).setCallback(new TweenCallback() {
                            @Override public void onEvent(int type, BaseTween<?> source) {
                            }
                        }).start(assetManager.dataStore);
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                brushRenderer.setColor(selectedColor);
                            }
                        });
                        colorCrayon.withChecked(true);
                    } else {
                        Timeline.createSequence().push(Tween.set(colorCrayon, ActorAccessor.POSITION_X).target(colorCrayon.getX())).push(Tween.to(colorCrayon, ActorAccessor.POSITION_X, 0.25f).ease(TweenEquations.easeOutBack).target(colorCrayon.getX() + 20.0f)).setCallback(new TweenCallback() {
                            @Override public void onEvent(int type, BaseTween<?> source) {
                            }
                        }).start(assetManager.dataStore);
                    }
                }
            });
            table.add(colorCrayon).fill().expand();
            table.row();
            colorGroup.add(colorCrayon);
        }

        final ImageButton eraserButton = new ImageButton(assetManager.getTextureDrawable("ui/game_scene/eraser.png"), assetManager.getTextureDrawable("ui/game_scene/eraser.png"));
        eraserButton.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                Gdx.input.vibrate(30);
                if (eraserButton.isChecked()) {
                    // Erasing works on the brush layer, so fill mode is turned off as with a
                    // tinted crayon; unchecking switches back to normal brush mode.
                    brushRenderer.setMode(BrushCanvas.BrushMode.Eraser);
                    brushRenderer.requestClear();
                    fillMode = false;
                    Timeline.createSequence().push(Tween.set(eraserButton, ActorAccessor.POSITION_X).target(eraserButton.getX())).push(Tween.to(eraserButton, ActorAccessor.POSITION_X, 0.25f).ease(TweenEquations.easeOutBack).target(eraserButton.getX() - 25.0f)).setCallback(new TweenCallback() {
                        @Override public void onEvent(int type, BaseTween<?> source) {
                        }
                    }).start(assetManager.dataStore);
                } else {
                    brushRenderer.setMode(BrushCanvas.BrushMode.Brush);
                    Timeline.createSequence().push(Tween.set(eraserButton, ActorAccessor.POSITION_X).target(eraserButton.getX())).push(Tween.to(eraserButton, ActorAccessor.POSITION_X, 0.25f).ease(TweenEquations.easeOutBack).target(eraserButton.getX() + 25.0f)).setCallback(new TweenCallback() {
                        @Override public void onEvent(int type, BaseTween<?> source) {
                        }
                    }).start(assetManager.dataStore);
                }
            }
        });
        colorGroup.add(eraserButton);
        Image palette = new Image(assetManager.getTextureDrawable("ui/game_scene/crayons_list.png"));
        // Layout relative to the palette image: it starts 200 pixels from the stage's right edge,
        // the scroll pane sits 132 above its bottom at 300x532, and the eraser 10 above its bottom
        // and 50 further right.
        palette.setPosition(stage.getCamera().viewportWidth - 200, camera.viewportHeight / 2 - palette.getHeight() / 2);
        palettePane.setSize(300, 532);
        palettePane.setPosition(stage.getCamera().viewportWidth - 200, palette.getY() + 132);
        eraserButton.setPosition(stage.getCamera().viewportWidth - 150, palette.getY() + 10);
        stage.addActor(palette);
        stage.addActor(eraserButton);
        stage.addActor(palettePane);
        // Seeds pixelBuffer with the template; in DRAW mode this step is not reached, so the
        // buffer first gets content from a RefreshTask.
        pixelBuffer.loadTexture(templateTexture);
        // The brush size panel sits at 5% of the stageCamera width: 0.05 * 1280 = 64.
        scrollTool = new BrushSizePanel(assetManager, stage, stageCamera.viewportWidth * .05f, 0f, this);
    }

    /**
     * Builds a vertical bar over the right 100 pixels of the viewport at full height, with a
     * particle effect that stays hidden until a drag shows it.
     */
    private void initProgressBar() {
        final ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
        progressBarStyle.background = assetManager.getTextureDrawable("ui/progressBar.png");
        progressBarStyle.knobAfter = assetManager.getTextureDrawable("ui/progressbar_background.png");
        progressFrame = new Image(assetManager.getTextureDrawable("ui/progressbar_frame.png"));
        // Range 0 to 0.85 in steps of 0.01: the bar is full once the paint count reaches 0.85 *
        // 2304 ≈ 1958 samples.
        progressBar = new ProgressBar(0.0f, 0.85f, 0.01f, true, progressBarStyle);
        progressBar.setValue(0.0f);
        progressBar.setAnimateDuration(0.25f);
        progressBar.setBounds(camera.viewportWidth - 100, 0, 100, camera.viewportHeight);
        progressFrame.setBounds(camera.viewportWidth - 100, 0, 100, camera.viewportHeight);
        stage.addActor(progressBar);
        stage.addActor(progressFrame);
        if(progressParticles == null) {
            progressParticles = new ParticleEffectActor("particles/draw_progress", "particles", 20);
        }
        progressEffect = progressParticles.obtainEffect();
        progressEffect.setPosition(camera.viewportWidth / 2, camera.viewportHeight / 2);
        progressEffect.start();
        stage.addActor(progressParticles);
        progressParticles.setVisible(false);
    }

    // Sample points used to measure how much of the canvas has been painted
    private void fillGridPoints() {
        for (int x = 0; x < 1280; x += PAINT_GRID_STEP) {
            for (int y = 0; y < 720; y += PAINT_GRID_STEP) {
                gridPoints.add(new PositionState(new Vector2(x, y), false));
            }
        }
    }
}
