package app.pribedor;

import java.util.Locale;

import com.alsadex.game.pribedor_kids.data.SceneItemEnum;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Draws a collected item from its atlas "anim/<scene>/<name>_anim.atlas": the first frame while
 * idle, the whole animation once after restart(). An overlay atlas "<name>_overlay_anim.atlas"
 * loops over it while shown. Time comes from the frame delta, not from a tween manager.
 */
public class AnimalAnimation {

    /**
     * Told when a play started by restart() has ended.
     */
    public interface AnimationListener {
        void clearPending();
    }

    private ResourceManager context;
    private AnimationListener listener;
    private Animation<TextureAtlas.AtlasRegion> animation;
    private Animation<TextureAtlas.AtlasRegion> overlay;
    private float animTime = 0;
    private float overlayTime = 0;
    private boolean playing = false;

    public AnimalAnimation(ResourceManager context, AnimationListener listener, SceneItemEnum item) {
        this.context = context;
        this.listener = listener;
        // 1/7 s per region in atlas order, played at double speed like the scene's other atlases.
        animation = loadAnimation(atlasPath(item, "_anim.atlas"));
        animation.setPlayMode(Animation.PlayMode.NORMAL);
    }

    /**
     * Draws the current frame stretched to the given bounds, then the overlay if one is shown.
     */
    public void draw(Batch batch, float x, float y, float width, float height) {
        if (!playing) {
            batch.draw(animation.getKeyFrame(0, false), x, y, width, height);
        } else {
            animTime += Gdx.graphics.getDeltaTime() * 2;
            batch.draw(animation.getKeyFrame(animTime, false), x, y, width, height);

            // Back to idle, and the widget may start the next play.
            if (animation.isAnimationFinished(animTime)) {
                animTime = 0;
                playing = false;
                listener.clearPending();
            }
        }

        if (overlay != null) {
            overlayTime += Gdx.graphics.getDeltaTime() * 2;
            batch.draw(overlay.getKeyFrame(overlayTime, true), x, y, width, height);
        }
    }

    /**
     * Plays the animation once from its first frame.
     */
    public void restart() {
        animTime = 0;
        playing = true;
    }

    public void showOverlay(SceneItemEnum item) {
        overlayTime = 0;
        overlay = loadAnimation(atlasPath(item, "_overlay_anim.atlas"));
    }

    public void hideOverlay() {
        overlay = null;
    }

    private Animation<TextureAtlas.AtlasRegion> loadAnimation(String path) {
        context.loadAtlas(path);
        return new Animation<TextureAtlas.AtlasRegion>(1f / 7f, context.getAtlas(path).getRegions());
    }

    /**
     * SceneItemEnum lists the farm items first, the zoo's from KEEPER and the forest's from BEAR,
     * e.g. LION gives "anim/zoo/lion_anim.atlas".
     */
    private static String atlasPath(SceneItemEnum item, String suffix) {
        String scene = "farm";
        if (item.compareTo(SceneItemEnum.BEAR) >= 0) {
            scene = "forest";
        } else if (item.compareTo(SceneItemEnum.KEEPER) >= 0) {
            scene = "zoo";
        }
        return "anim/" + scene + "/" + item.name().toLowerCase(Locale.ROOT) + suffix;
    }
}
