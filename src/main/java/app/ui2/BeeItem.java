/*
 * Animated bee icon built from the forest bee atlas; each time play starts it adds the BEE sound
 * to the parent's start behaviour.
 */
package app.ui2;

import app.pribedor.ResourceManager;
import app.paint.SoundFxManager;

public class BeeItem extends AnimatedIcon {
    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        getSoundManager().playSound(SoundFxManager.SoundType.BEE);
    }


    public BeeItem( ResourceManager assets, SoundFxManager soundManager) {
        super(assets,soundManager, "anim/forest/bee001.atlas");

    }


}
