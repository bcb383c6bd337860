/*
 * Base class for full-screen scenes that share three 1280×720 stages (main, ui and overlay), the
 * game's audio and resource services, and two reusable transition effects. runTransitionIn and
 * runTransitionOut choose between a white fade, drawn with a generated full-screen white image,
 * and a five-strip cloud curtain made from loading images. Both effects animate through the tween
 * manager obtained from the resource manager, which only advances when render calls its update.
 * The scene also listens to the language, clear-data and store windows that initControllers
 * creates on the main stage, so their close and purchase events come back here. Subclasses draw
 * their own stages after calling this render.
 */
package app.scene;

import app.core.GameContext;
import app.paint.MusicPlayer;
import app.paint.SoundFxManager;
import app.platform.PlatformBridge;
import app.platform.TransitionCallback;
import app.pribedor.ResourceManager;
import ui.tween.ActorAccessor;
import app.ui.ClearDataWindow;
import app.ui.LanguageWindow;
import app.ui.SettingsWindow;
import app.ui.StoreWindow;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.alsadex.game.pribedor_kids.data.SceneTransitionType;

public abstract class TransitionScene extends BaseScene implements SettingsWindow.SettingsNavigator, LanguageWindow.Callback, ClearDataWindow.ClearDataListener, StoreWindow.StoreListener {


    /**
     * These three windows stay null until initControllers, or the matching create method, runs.
     * Each is built on mainStage with this scene as its listener.
     */
    public LanguageWindow languageWindow = null;
    public ClearDataWindow clearDataWindow = null;
    public StoreWindow purchaseController = null;

    /**
     * Cleared in dispose, which is why onPurchase and resume check it for null before calling
     * platform code.
     */
    protected PlatformBridge sceneHandler;
    public ResourceManager assetManager;

    public MusicPlayer musicPlayer;
    public SoundFxManager sfxPlayer;
    protected OrthographicCamera camera;
    protected OrthographicCamera uiCamera;
    protected OrthographicCamera overlayCamera;
    public Stage mainStage;
    public Stage uiStage;
    public Stage overlayStage;
    /**
     * Full-screen white image built in the constructor on its own texture. The white transitions
     * fade its alpha, and dispose frees that texture.
     */
    private Image fadeImage;
    /**
     * Cloud strips for the cloud transition, loaded in createLoadingImages and stretched to the
     * camera width. loadingImage1 draws on top and loadingImage5 at the back.
     */
    private Image loadingImage1;
    private Image loadingImage2;
    private Image loadingImage3;
    private Image loadingImage4;
    private Image loadingImage5;

    /**
     * Tween callbacks fire inside the tween manager's update during render. Posting the handover
     * with postRunnable runs it on the render thread before the next frame, rather than in the
     * middle of the update.
     */
    private void postCloudsInCallback(final TransitionCallback cb, int eventType, BaseTween source) {

        Gdx.app.postRunnable(new DeferredCloudsInCallback(this, cb));

    }

    /**
     * Window close event. It passes control to the onReady hook, the same as onHidden does.
     */
    @Override
    public void onClosed() {
        onReady();
    }

    /**
     * The language window has closed; like the clear-data window's close, it hands back to onReady.
     */
    @Override
    public void onHidden() {
        onReady();
    }

    @Override
    public void onReturn() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void onClearConfirmed() {

    }

    /**
     * clearDataWindow exists only after initControllers has run.
     */
    @Override
    public void onResetProgress() {
        clearDataWindow.show();
    }

    @Override
    public void onHide() {

    }

    /**
     * Plays the chosen covering effect on the given stage and calls callback once the screen is
     * covered. For any type other than WHITE or CLOUDS, the callback runs immediately and
     * synchronously, so callers cannot rely on it being deferred.
     */
    protected void runTransitionIn(Stage stage, SceneTransitionType transitionType, TransitionCallback callback) {
        switch (transitionType) {
            case WHITE:
                playWhiteIn(stage, callback);
                return;
            case CLOUDS:
                playCloudsIn(stage, callback);
                return;
            default:
                callback.run();
        }
    }

    /**
     * Reverse of runTransitionIn: it uncovers the screen. For WHITE the callback runs directly
     * from the tween callback, for CLOUDS it is posted to the next frame, and for any other type
     * it runs at once.
     */
    protected void runTransitionOut(Stage stage, SceneTransitionType transitionType, TransitionCallback callback) {
        switch (transitionType) {
            case WHITE:
                playWhiteOut(stage, callback);
                return;
            case CLOUDS:
                playCloudsOut(stage, callback);
                return;
            default:
                callback.run();
        }
    }

    public void playCloudsIn(Stage stage, final TransitionCallback callback) {
        // Registering the accessor before each animation makes sure the POSITION_Y and OPACITY
        // tweens on actors resolve to ActorAccessor.
        Tween.registerAccessor(Actor.class, new ActorAccessor());

        // Each strip starts with its bottom edge at the top of the viewport, just out of view.
        loadingImage1.setPosition(0.0F, camera.viewportHeight);
        loadingImage2.setPosition(0.0F, camera.viewportHeight);
        loadingImage3.setPosition(0.0F, camera.viewportHeight);
        loadingImage4.setPosition(0.0F, camera.viewportHeight);
        loadingImage5.setPosition(0.0F, camera.viewportHeight);
        // Adding in reverse order puts loadingImage1 last, so it draws above the others. An actor
        // that is already on the stage moves to the end when added again.
        stage.addActor(loadingImage5);
        stage.addActor(loadingImage4);
        stage.addActor(loadingImage3);
        stage.addActor(loadingImage2);
        stage.addActor(loadingImage1);
        Timeline timeline = Timeline.createSequence().beginSequence().beginParallel();

        // All five strips drop in parallel over 0.5 s to staggered heights. With a 720-unit
        // viewport they stop at 396, 324, 180, 0 and -160 and overlap to cover the screen. The
        // timeline runs on the resource manager's tween manager, so it only advances while render
        // updates it.
        timeline
                .push(Tween.to(loadingImage1, ActorAccessor.POSITION_Y, 0.5F)
                        .ease(TweenEquations.easeNone)
                        .target(camera.viewportHeight * 0.55F))
                .push(Tween.to(loadingImage2, ActorAccessor.POSITION_Y, 0.5F)
                        .ease(TweenEquations.easeNone)
                        .target(camera.viewportHeight * 0.45F))
                .push(Tween.to(loadingImage3, ActorAccessor.POSITION_Y, 0.5F)
                        .ease(TweenEquations.easeNone)
                        .target(camera.viewportHeight * 0.25F))
                .push(Tween.to(loadingImage4, ActorAccessor.POSITION_Y, 0.5F)
                        .ease(TweenEquations.easeNone)
                        .target(0.0F))
                .push(Tween.to(loadingImage5, ActorAccessor.POSITION_Y, 0.5F)
                        .ease(TweenEquations.easeNone)
                        .target(-160F))
                .end()
                .end()
                .setCallback((eventType, source) -> postCloudsInCallback(callback, eventType, source))
                .start(assetManager.getDataStore());


    }

    /**
     * Places the white image at the origin fully transparent and raises its alpha to 1 over 0.3 s.
     * The callback is then posted, so whatever it does happens under a fully white screen.
     */
    public void playWhiteIn(Stage stage, final TransitionCallback callback) {
        Tween.registerAccessor(Actor.class, new ActorAccessor());

        fadeImage.setPosition(0.0F, 0.0F);
        fadeImage.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        stage.addActor(fadeImage);
        Timeline.createSequence().beginSequence()
                .push(Tween.to(fadeImage, ActorAccessor.OPACITY, 0.3F).ease(TweenEquations.easeNone).target(1.0F))
                .setCallback((eventType, source) -> postWhiteInCallback(callback, eventType, source))
                .start(assetManager.getDataStore());
    }

    /**
     * Requires purchaseController to exist. An analytics event is logged before the store window
     * opens.
     */
    protected void showPurchaseWindow() {
        getGameContext().getPlatformBridge().logAnalyticsEvent("purchase_window");
        purchaseController.show();
    }

    /**
     * The stages and the fade texture were created by this scene and are disposed here. The cloud
     * images come from the resource manager and are not freed by this method.
     */
    @Override
    public void dispose() {

        if (purchaseController != null) {
            purchaseController.dispose();
        }
        // Dropping the bridge makes later onPurchase and resume calls skip their platform work.
        sceneHandler = null;
        uiStage.dispose();
        overlayStage.dispose();
        mainStage.dispose();
        ((TextureRegionDrawable) fadeImage.getDrawable()).getRegion().getTexture().dispose();
    }

    @Override
    public void onPurchase() {
        if(sceneHandler != null) {
            sceneHandler.purchasePremium();
        }
    }

    /**
     * Empty hook reached when the language or clear-data window closes. Subclasses override it to
     * react.
     */
    protected void onReady() {

    }

    @Override
    public void pause() {

    }

    /**
     * Clears to black, refreshes the three cameras and advances every running transition tween by
     * delta. It does not draw, so subclasses call it first and then act and draw their own stages.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        uiCamera.update();
        overlayCamera.update();
        camera.update();
        assetManager.getDataStore().update(delta);
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    /**
     * Music restarts on every resume. If the premium purchase completed while the app was in the
     * background and the store window is still open, the window is hidden.
     */
    @Override
    public void resume() {
        musicPlayer.play();
        if (sceneHandler != null && sceneHandler.hasPurchased() &&
                purchaseController != null) {
            if (purchaseController.isVisible()) {
                purchaseController.hide();
            }
        }

    }

    /**
     * Takes the shared services from gameContext, then sets up three 1280×720 orthographic cameras
     * and stages. The main stage uses an ExtendViewport; the ui and overlay stages use a
     * FillViewport.
     */
    public TransitionScene(GameContext gameContext) {
        super(gameContext);

        sceneHandler = gameContext.getPlatformBridge();
        assetManager = gameContext.getResources();
        musicPlayer = gameContext.getMusicPlayer();
        sfxPlayer = gameContext.getSoundManager();
        if (this.camera == null) {
            this.camera = new OrthographicCamera();
        }
        this.camera.setToOrtho(false, 1280.0F, 720.0F);
        this.camera.update();
        if (this.uiCamera == null) {
            this.uiCamera = new OrthographicCamera();
        }
        this.uiCamera.setToOrtho(false, 1280.0F, 720.0F);
        this.uiCamera.update();
        if (this.overlayCamera == null) {
            this.overlayCamera = new OrthographicCamera();
        }
        this.overlayCamera.setToOrtho(false, 1280.0F, 720.0F);
        this.overlayCamera.update();
        if (this.mainStage == null) {
            this.mainStage = new Stage(new ExtendViewport(1280.0F, 720.0F, this.camera));
        }
        if (this.uiStage == null) {
            this.uiStage = new Stage(new FillViewport(1280.0F, 720.0F, this.uiCamera));
        }
        if (this.overlayStage == null) {
            this.overlayStage = new Stage(new FillViewport(1280.0F, 720.0F, this.overlayCamera));
        }
        this.uiStage.getViewport().apply();
        this.overlayStage.getViewport().apply();
        this.mainStage.getViewport().apply();
        // Back and menu keys are caught so the game handles them instead of the platform.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
        // The loading images take their width from camera.viewportWidth, so they must be created
        // after the camera is set up.
        createLoadingImages();

        // Builds the fade image from a solid white pixmap the size of the main camera's viewport.
        // The Texture uploads the pixels, so the pixmap is disposed right away while the texture
        // lives until dispose.
        Pixmap pixmap = new Pixmap((int) mainStage.getCamera().viewportWidth, (int) mainStage.getCamera().viewportHeight, Pixmap.Format.RGBA8888);
        pixmap.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        pixmap.fill();
        this.fadeImage = new Image(new TextureRegionDrawable(new Texture(pixmap)));
        pixmap.dispose();
    }

    private void createLoadingImages() {
        loadingImage1 = new Image(assetManager.getTextureDrawable("ui/loading01_2.png"));
        loadingImage2 = new Image(assetManager.getTextureDrawable("ui/loading02_2.png"));
        loadingImage3 = new Image(assetManager.getTextureDrawable("ui/loading03_2.png"));
        loadingImage4 = new Image(assetManager.getTextureDrawable("ui/loading04_2.png"));
        loadingImage5 = new Image(assetManager.getTextureDrawable("ui/loading05_2.png"));
        loadingImage1.setWidth(camera.viewportWidth);
        loadingImage2.setWidth(camera.viewportWidth);
        loadingImage3.setWidth(camera.viewportWidth);
        loadingImage4.setWidth(camera.viewportWidth);
        loadingImage5.setWidth(camera.viewportWidth);
    }

    /**
     * Starts with the clouds in the resting spots where playCloudsIn leaves them, covering the
     * screen. After a 3-second hold, all five strips rise in parallel to the top edge over 0.5 s.
     */
    public void playCloudsOut(Stage stage, final TransitionCallback callback) {
        Tween.registerAccessor(Actor.class, new ActorAccessor());
        stage.addActor(loadingImage5);
        stage.addActor(loadingImage4);
        stage.addActor(loadingImage3);
        stage.addActor(loadingImage2);
        stage.addActor(loadingImage1);

        loadingImage1.setPosition(0.0F, camera.viewportHeight * 0.55F);
        loadingImage2.setPosition(0.0F, camera.viewportHeight * 0.45F);
        loadingImage3.setPosition(0.0F, camera.viewportHeight * 0.25F);
        loadingImage4.setPosition(0.0F, 0);
        loadingImage5.setPosition(0.0F, -160.0F);

        // The callback is attached to the root timeline, so with the engine's default complete
        // trigger it fires after both the delay and the rise. It is then posted to the render
        // thread.
        Timeline timeline = Timeline.createSequence()
                .beginSequence()
                .setCallback((eventType, source) -> postCloudsOutCallback(callback, eventType, source))
                .delay(3.0f)
                .beginParallel();
        timeline
                .push(Tween.to(loadingImage1, ActorAccessor.POSITION_Y, 0.5F)
                        .ease(TweenEquations.easeNone)
                        .target(camera.viewportHeight))
                .push(Tween.to(loadingImage2, ActorAccessor.POSITION_Y, 0.5F)
                        .ease(TweenEquations.easeNone)
                        .target(camera.viewportHeight))
                .push(Tween.to(loadingImage3, ActorAccessor.POSITION_Y, 0.5F)
                        .ease(TweenEquations.easeNone)
                        .target(camera.viewportHeight))
                .push(Tween.to(loadingImage4, ActorAccessor.POSITION_Y, 0.5F)
                        .ease(TweenEquations.easeNone)
                        .target(camera.viewportHeight))
                .push(Tween.to(loadingImage5, ActorAccessor.POSITION_Y, 0.5F)
                        .ease(TweenEquations.easeNone)
                        .target(camera.viewportHeight))
                .end()
                .end()
                .start(assetManager.getDataStore());
    }

    private void postCloudsOutCallback(final TransitionCallback cb, int eventType, BaseTween source) {
        Gdx.app.postRunnable(new DeferredCloudsOutCallback(this, cb));
    }

    private void postWhiteInCallback(final TransitionCallback cb, int eventType, BaseTween source) {
        Gdx.app.postRunnable(new DeferredWhiteInCallback(this, cb));

    }

    /**
     * Mirror of playWhiteIn: the white image starts fully opaque over the stage and fades to
     * transparent over 0.3 s.
     */
    public void playWhiteOut(Stage stage, final TransitionCallback callback) {
        Tween.registerAccessor(Actor.class, new ActorAccessor());
        fadeImage.setPosition(0.0F, 0.0F);
        fadeImage.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        stage.addActor(fadeImage);
        Timeline.createSequence().beginSequence()
                .push(Tween.to(fadeImage, ActorAccessor.OPACITY, 0.3F).ease(TweenEquations.easeNone).target(0.0F))
                .setCallback((eventType, source) -> finishWhiteOut(callback, eventType, source))
                .start(assetManager.getDataStore());
    }

    /**
     * Runs the caller's callback directly on completion, then removes the white image from its
     * stage so it is no longer drawn.
     */
    private void finishWhiteOut(final TransitionCallback cb, int eventType, BaseTween source) {
        cb.run();
        fadeImage.remove();
    }

    protected void createPurchaseController() {
        purchaseController = new StoreWindow(mainStage, getGameContext(), this);
    }

    protected void createLanguageWindow() {
        languageWindow = new LanguageWindow(mainStage, getGameContext(), this);
    }

    protected void createClearDataWindow() {
        clearDataWindow = new ClearDataWindow(mainStage, getGameContext(), this);
    }

    /**
     * Creates the language, clear-data and store windows on mainStage. Call it after mainStage
     * exists and before anything shows these windows.
     */
    protected void initControllers() {
        createLanguageWindow();
        createClearDataWindow();
        createPurchaseController();
    }
}
