/*
 * Shows a centered splash animation on a light grey background and switches to the menu scene
 * about five seconds after show. show loads the atlas, schedules a timer task that plays the
 * splash sound and sets ready 0.3 seconds later, then creates the batch; render draws frames only
 * once ready is set.
 */
package app.scene;

import app.core.GameContext;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Timer;

import app.paint.SoundFxManager;

/**
 * This class is in charge of the splash screen that will appear when launching the application.
 */
public class SplashScene extends TransitionScene {
    private Animation<TextureRegion> animation;
    private SpriteBatch batch;
    private long startTime = 0;
    private float elapsed = 0;
    private boolean ready = false;
    private TextureAtlas atlas;
    private Timer timer = new Timer();

    public SplashScene(GameContext gameContext) {
        super(gameContext);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (atlas != null)
            atlas.dispose();

        if (batch != null)
            batch.dispose();

        // Clearing the timer drops a pending task, so the sound and ready flag cannot fire after
        // disposal.
        if (timer != null) {
            timer.clear();
            timer = null;
        }
    }

    @Override
    public void render (float delta) {
        super.render(delta);

        Gdx.gl.glClearColor(0.97255f, 0.97255f, 0.97255f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        if (ready) {
            batch.begin();

            batch.setProjectionMatrix(camera.combined);
            // Animation time runs at 2.47 times real time; with frames of 1/7 second that is about
            // 17 frames per real second, and NORMAL play mode holds the last frame once the
            // sequence ends.
            elapsed += (Gdx.graphics.getDeltaTime())*2.47f;
            batch.draw(animation.getKeyFrame(elapsed , false), camera.viewportWidth /2 - animation.getKeyFrame(elapsed, false).getRegionWidth()/2f, camera.viewportHeight /2 - animation.getKeyFrame(elapsed, false).getRegionHeight()/2f);

            batch.end();
        }

        long currentTime    = System.currentTimeMillis();
        float elapsedSeconds     = (currentTime - startTime) / 1000f;
        // Measured by wall clock from show, not by animation progress, so the switch comes after
        // five seconds even when frames are slow.
        if (elapsedSeconds > 5) {
            getGameContext().replaceScene(getSceneType(), SceneId.SCENE_MENU);
        }
    }

    @Override
    public void show() {
        super.show();
        atlas                       = assetManager.getAtlas("splash/splash_pack.atlas");
        animation                   = new Animation<TextureRegion>(0.14285714285f, atlas.getRegions());
        animation.setPlayMode(Animation.PlayMode.NORMAL);
        startTime                   = System.currentTimeMillis();
        timer.scheduleTask(new Timer.Task() {
            @Override
            public void run () {
                sfxPlayer.playSound(SoundFxManager.SoundType.SPLASH_SOUND);
                ready = true;
            }
        }, 0.3f);
        batch = new SpriteBatch();
    }

    @Override
    public SceneId getSceneType() {
        return SceneId.SCENE_SPLASH;
    }

    @Override
    public void pause() {
        super.pause();
    }
}
