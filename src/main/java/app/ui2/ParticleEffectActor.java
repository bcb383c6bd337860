/*
 * Pools copies of one loaded particle effect and draws each obtained effect until it completes,
 * then returns it to the pool. Callers position and start what obtainEffect returns; this actor
 * only advances and draws it in batch coordinates.
 */
package app.ui2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

public class ParticleEffectActor extends Actor{
    private ArrayList<ParticleEffectPool.PooledEffect> activeEffects = new ArrayList<ParticleEffectPool.PooledEffect>();

    private ParticleEffectPool pool;

    public ParticleEffectActor(String path, String imagePath, int maxEffects) {
        //setup pool of effects
        ParticleEffect conf = new ParticleEffect();
        conf.load(Gdx.files.internal(path), Gdx.files.internal(imagePath));

        // Initial capacity 1; maxEffects caps how many freed effects the pool keeps.
        pool = new ParticleEffectPool(conf, 1, maxEffects);
    }

    @Override
    public void clear() {
        // Frees each still-running effect back to the pool.
        for(int i = activeEffects.size() -1; i>=0; i--) {
            activeEffects.get(i).free();
        }
        activeEffects.clear();
    }

    public ParticleEffectPool.PooledEffect obtainEffect() {
        ParticleEffectPool.PooledEffect p = pool.obtain();
        activeEffects.add(p);

        return p;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        //update list of current effects
        for(int i = activeEffects.size() -1; i >=0; i--) {
            ParticleEffectPool.PooledEffect effect = activeEffects.get(i);

            effect.draw(batch, Gdx.graphics.getDeltaTime());
            if(effect.isComplete()) {
                effect.free();
                activeEffects.remove(i);
            }
        }
    }
}
