/*
 * Drives the game's startup and teardown. The constructor keeps the platform bridge and builds the
 * scene manager. create() then builds the resource manager, hands both to the scene manager and
 * opens the splash scene.
 */
package app.pribedor;

import app.platform.PlatformBridge;

import com.badlogic.gdx.Game;

import app.scene.SceneId;
import app.scene.SceneManager;

public class PribedorGame extends Game {
    private SceneManager sceneManager;
    private ResourceManager resourceManager;
    public PlatformBridge platform;

    public PribedorGame(PlatformBridge platformBridge){
        this.platform = platformBridge;

        sceneManager = new SceneManager();
    }

    @Override
    public void create () {
        resourceManager = new ResourceManager();
        sceneManager.initialize(this, resourceManager, platform);
        sceneManager.replaceScene(SceneId.NONE, SceneId.SCENE_SPLASH);
    }

    @Override
    public void dispose() {
        // Scenes are reset before the resource manager is disposed, which is the reverse of the
        // order they were set up in create().
        sceneManager.reset();
        resourceManager.dispose();
        sceneManager = null;
        super.dispose();
    }
}
