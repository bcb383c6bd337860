/*
 * Animated tree icon from the first zoo tree atlas; when play starts it plays the TREE sound after
 * the parent's start behaviour.
 */
package app.ui2;

import app.pribedor.ResourceManager;
import app.paint.SoundFxManager;

public class TreeItem extends AnimatedIcon {
    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        getSoundManager().playSound(SoundFxManager.SoundType.TREE);
    }

    public TreeItem(ResourceManager assets, SoundFxManager soundManager) {
        super(assets,soundManager, "anim/zoo/tree_anim01.atlas");

    }


}
