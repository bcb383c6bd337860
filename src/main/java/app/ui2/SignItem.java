/*
 * Animated sign icon from the zoo sign atlas; when play starts it plays the SIGN sound after the
 * parent's start behaviour.
 */
package app.ui2;

import app.pribedor.ResourceManager;
import app.paint.SoundFxManager;

public class SignItem extends AnimatedIcon {
    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        getSoundManager().playSound(SoundFxManager.SoundType.SIGN);
    }


    public SignItem(ResourceManager assets, SoundFxManager soundManager) {
        super(assets,soundManager, "anim/zoo/sign_anim.atlas");

    }

}
