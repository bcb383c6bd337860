/*
 * Implements the game context that scenes use to move between scenes and reach shared audio, skin
 * and resources. Every scene change goes through openScene, which builds the new scene from its
 * SceneId, sets it on the game, and then pauses and disposes the old screen. sceneStack holds
 * return targets: pushScene and replaceScene append one, while returnToScene and popScene remove
 * the last one. initialize must run before any scene opens, since it sets the game and creates the
 * music, sound manager and skin. reset releases the audio and clears the stack.
 */
package app.scene;

import app.core.GameContext;

import app.platform.PlatformBridge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.alsadex.game.pribedor_kids.data.SceneTransitionType;

import app.paint.AssetLoader;
import app.paint.MusicPlayer;
import app.paint.SoundFxManager;

import java.util.EnumMap;
import java.util.LinkedList;

import app.pribedor.ResourceManager;
import app.pribedor.PribedorGame;

public class SceneManager implements GameContext {

    /**
     * The last element is the most recent return target. Polling an empty list gives null rather
     * than throwing.
     */
    private final LinkedList<SceneId> sceneStack = new LinkedList<>();
    /**
     * Horizontal scroll offset per scene; a scene with no saved value reads 0.
     */
    private final EnumMap<SceneId, Float> savedScrolls = new EnumMap<>(SceneId.class);

    private PribedorGame game;
    private PlatformBridge platformBridge;
    private ResourceManager resources;
    private MusicPlayer music;
    private SoundFxManager soundManager;
    private float volume;
    private Skin skin;

    @Override
    public void pushScene(SceneId returnTo, SceneId scene, SceneTransitionType transitionType, Object... args) {
        // The return target is recorded even when the scene factory yields null and nothing opens.
        sceneStack.add(returnTo);
        openScene(scene, transitionType, args);
    }

    @Override
    public void returnToScene(SceneId lastScreen, Object... args) {
        // The last entry is discarded without being compared to lastScreen, and the scene opens
        // with no transition.
        sceneStack.pollLast();
        openScene(lastScreen, SceneTransitionType.NONE, args);
    }

    private void openScene(SceneId type, SceneTransitionType transitionType, Object... args) {
        Screen currentScreen = game.getScreen();
        TransitionScene scene = type.createScene(this, transitionType, args);
        if (scene != null) {
            // The new screen is set before the old one is paused and disposed, so the game never
            // holds a disposed screen.
            game.setScreen(scene);
            if (currentScreen != null) {
                currentScreen.pause();
                currentScreen.dispose();
            }
        }
    }

    @Override
    public void replaceScene(SceneId returnTo, SceneId scene, Object... args) {
        // Same as pushScene with no transition; the return target is still appended.
        pushScene(returnTo, scene, SceneTransitionType.NONE, args);
    }

    @Override
    public SceneId peekScene() {
        // An empty stack gives null, as popScene does.
        return sceneStack.peekLast();
    }

    @Override
    public SceneId popScene() {
        return sceneStack.pollLast();
    }

    public void reset() {
        this.platformBridge = null;
        sceneStack.clear();;
        soundManager.disposeSounds();
        music.dispose();
    }

    @Override
    public float getVolume() {
        return volume;
    }

    public void initialize(PribedorGame game, ResourceManager resources, PlatformBridge platformBridge) {
        this.game = game;
        this.resources = resources;
        this.platformBridge = platformBridge;
        // Music and the sound manager are recreated on each call, which makes the context usable
        // again after reset has disposed them.
        music = new MusicPlayer(Gdx.audio.newMusic(Gdx.files.internal("sounds/music_candyland.wav")));
        soundManager = new SoundFxManager();

        skin = new Skin(Gdx.files.internal("ui/uiskin.json"));
        AssetLoader.getInstance().addSkin(skin);

        // The font is loaded only when the skin file doesn't already define a BitmapFont named
        // default_game_font.
        if (!skin.has("default_game_font", BitmapFont.class)) {
            AssetLoader.getInstance().loadFont("font/BalooTamma-Regular.ttf", "default_game_font", true, 50, false);
        }
    }

    @Override
    public SoundFxManager getSoundManager() {
        return soundManager;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;;
    }

    @Override
    public PlatformBridge getPlatformBridge() {
        return platformBridge;
    }

    @Override
    public Skin getSkin() {
        return skin;
    }

    @Override
    public MusicPlayer getMusicPlayer() {
        return music;
    }

    @Override
    public ResourceManager getResources() {
        return resources;
    }

    @Override
    public float getSavedScroll(SceneId scene) {
        Float scrollX = savedScrolls.get(scene);
        return scrollX == null ? 0f : scrollX;
    }

    @Override
    public void saveScroll(SceneId scene, float scrollX) {
        savedScrolls.put(scene, scrollX);
    }
}
