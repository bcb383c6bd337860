/*
 * Scenes navigate through these calls rather than swapping screens themselves, and each push names
 * a return target. The trailing Object arguments carry scene-specific data; ColoringPagesScene,
 * for instance, pushes with its own id and passes the tapped page item.
 */
package app.core;

import app.paint.MusicPlayer;
import app.paint.SoundFxManager;
import app.platform.PlatformBridge;
import app.pribedor.ResourceManager;
import app.scene.SceneId;

import com.alsadex.game.pribedor_kids.data.SceneTransitionType;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * What scenes, windows and widgets reach of the running game: scene navigation and the shared
 * services. SceneManager implements it.
 */
public interface GameContext {

    void pushScene(SceneId returnTo, SceneId scene, SceneTransitionType transitionType, Object... args);

    void returnToScene(SceneId lastScreen, Object... args);

    void replaceScene(SceneId returnTo, SceneId scene, Object... args);

    SceneId peekScene();

    SceneId popScene();

    float getVolume();

    void setVolume(float volume);

    SoundFxManager getSoundManager();

    PlatformBridge getPlatformBridge();

    Skin getSkin();

    MusicPlayer getMusicPlayer();

    ResourceManager getResources();

    float getSavedScroll(SceneId scene);

    void saveScroll(SceneId scene, float scrollX);
}
