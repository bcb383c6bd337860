/*
 * Animated icon that plays the forest ant atlas through AnimatedIcon; its play-start hook only
 * defers to the parent.
 */
package app.ui2;

import app.pribedor.ResourceManager;

import app.paint.SoundFxManager;

public class AntWidget extends AnimatedIcon {

  public AntWidget(ResourceManager resourceManager, SoundFxManager soundManager) {
    super(resourceManager, soundManager, "anim/forest/ant_anim.atlas");
  }

  @Override
  public void onPlayStarted() {
    super.onPlayStarted();
  }
}
