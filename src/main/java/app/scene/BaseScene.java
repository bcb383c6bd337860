/*
 * Keeps the GameContext for the scene's lifetime and requires each scene to report its SceneId,
 * which scenes pass as the return target when pushing another.
 */
package app.scene;

import app.core.GameContext;

import com.badlogic.gdx.Screen;

/**
 * Base of every scene: a libGDX Screen that knows the game it runs in and its own id.
 */
public abstract class BaseScene implements Screen {

    private final GameContext gameContext;

    public BaseScene(GameContext gameContext) {
        this.gameContext = gameContext;
    }

    public GameContext getGameContext() {
        return gameContext;
    }

    public abstract SceneId getSceneType();
}
