/*
 * Animated ticket icon from the zoo ticket atlas; when play starts it plays the TICKET sound after
 * the parent's start behaviour.
 */
package app.ui2;

import app.pribedor.ResourceManager;
import app.paint.SoundFxManager;

public class TicketItem extends AnimatedIcon {
    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        getSoundManager().playSound(SoundFxManager.SoundType.TICKET);
    }


    public TicketItem(ResourceManager assets, SoundFxManager soundManager) {
        super(assets,soundManager, "anim/zoo/ticket_anim01.atlas");

    }


}
