/*
 * Builds a one-shot animation from every region of the chalk-table atlas and draws it
 * bottom-aligned and horizontally centered in the table. A tap starts a background timer that
 * posts its work to the render thread. After 200 ms the animation starts, the device vibrates,
 * sparks from a separately staged particle actor fire and a sound plays; 500 ms later onFinished
 * runs.
 */
package app.ui2;

import app.pribedor.ResourceManager;
import app.paint.SoundFxManager;
import app.platform.Action;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Tappable prop that plays its atlas once, fires sparks and a sound, and calls onFinished about
 * 700 ms after the first tap.
 */
public class ChalkTable extends Table {
    private float stateTime = 0f;
    private boolean playing = false;
    private boolean started = false;
    /**
     * Non-looping; each frame lasts about 0.143 s of animation time.
     */
    private Animation<TextureRegion> animation;
    private String atlasPath = "anim/zoo/chalk_table.atlas";
    private ResourceManager assets;
    private ParticleEffectActor particles;
    private SoundFxManager sounds;
    private Action onFinished;
    private TextureAtlas atlas;

    public ChalkTable(Stage stage, ResourceManager assets, SoundFxManager sounds, Action onFinished) {

        this.assets = assets;
        this.sounds = sounds;
        this.onFinished = onFinished;

        assets.loadAtlas(atlasPath);

        atlas = assets.getAtlas(atlasPath);
        animation = new Animation<TextureRegion>(0.14285715f, atlas.getRegions());

        animation.setPlayMode(Animation.PlayMode.NORMAL);

        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                playSequence();
            }
        });

        // Sizes the table to the first frame's original size, so the touch area matches the
        // untrimmed art.
        setSize(atlas.getRegions().get(0).originalWidth, atlas.getRegions().get(0).originalHeight);

        if (particles == null) {
            particles = new ParticleEffectActor("particles/star_bomb", "particles", 20);
        }

        // The particle actor sits on the stage rather than in this table, so spark positions are
        // given in stage coordinates.
        stage.addActor(particles);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Before the first tap stateTime is 0 and the first frame shows; after the animation ends
        // stateTime is kept, so the last frame stays.
        if (!playing) {
            //idle: draw the current frame without advancing
            batch.draw(animation.getKeyFrame(stateTime, false),
                    getX() + getWidth() / 2 - animation.getKeyFrame(stateTime, false).getRegionWidth() / 2.0f,
                    getY());
        } else {
            // Advances at double speed, so each frame shows for about 0.071 s of real time.
            stateTime += Gdx.graphics.getDeltaTime() * 2.0f;

            // Centers the frame horizontally: a 300-wide table and a 240-wide frame draw at getX()
            // + 30.
            batch.draw(animation.getKeyFrame(stateTime, false),
                    getX() + getWidth() / 2 - animation.getKeyFrame(stateTime, false).getRegionWidth() / 2.0f,
                    getY());

            if (animation.isAnimationFinished(stateTime)) {
                playing = false;
            }
        }
    }

    public void playSequence() {
        // onFinished leaves the scene, so only the first tap runs the sequence; a second
        // onFinished would act on the scene already left.
        if (started) {
            return;
        }
        started = true;
        stateTime = 0f;

        assets.loadAtlas(atlasPath);

        // The thread waits, fires the sparks and then runs onFinished.
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(200);
                    // The actor, the particle pool and the sounds belong to the render thread.
                    Gdx.app.postRunnable(() -> {
                        playing = true;
                        Gdx.input.vibrate(30);
                        Vector2 stagePos = localToStageCoordinates(new Vector2(0, 0));
                        ParticleEffect sparks = particles.obtainEffect();

                        // Aims the sparks at the table's horizontal center, two thirds up its
                        // height: a 150-high table gives stagePos.y + 100.
                        sparks.setPosition(stagePos.x + getWidth() / 2f, stagePos.y + getHeight() / 1.5f);
                        sparks.start();
                        sounds.playSound(SoundFxManager.SoundType.CONFIRM_BUTTON_SOUND);
                    });
                    Thread.sleep(500);
                    Gdx.app.postRunnable(onFinished::perform);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        });

        t.start();
    }
}
