/*
 * Animated coconut-tree icon from the second zoo tree atlas; when play starts it plays the
 * TREE_COCONUT sound after the parent's behaviour.
 */
package app.ui2;

import app.pribedor.ResourceManager;
import app.paint.SoundFxManager;

public class TreeCoconutItem extends AnimatedIcon {
    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        getSoundManager().playSound(SoundFxManager.SoundType.TREE_COCONUT);
    }

    public TreeCoconutItem(ResourceManager assets, SoundFxManager soundManager) {
        super(assets,soundManager, "anim/zoo/tree_anim02.atlas");

    }


}
