/*
 * Pops three balloons in order, one per tap. While idle it draws the first frame of the current
 * balloon, centred horizontally. A tap schedules the pop 200 ms later together with the balloon
 * sound. When the pop animation ends it advances to the next balloon, and after the third nothing
 * is drawn.
 */
package app.ui2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.pribedor.ResourceManager;

import app.core.GameContext;

import app.paint.SoundFxManager;

public class BalloonWidget extends Table {
  
  /**
   * After the constructor this holds the third balloon atlas. Both the widget size and clear use
   * that atlas.
   */
  private TextureAtlas atlas;
  private ResourceManager context;
  private GameContext screen;
  
  private Animation<TextureRegion> balloon1Anim;
  private Animation<TextureRegion> balloon2Anim;
  private Animation<TextureRegion> balloon3Anim;
  
  private float animTime = 0;
  private boolean playing = false;
  /**
   * Set between the tap and the delayed start, so startPop rejects taps in that window as well as
   * during playback.
   */
  private boolean pending = false;
  private long lastPlayTime = 0;
  
  /**
   * Values 0 to 2 select the balloon to show or pop. Value 3 means all have popped and draw
   * renders nothing.
   */
  private int currentIndex = 0;
  
  private String balloonAtlasPath1 = "anim/zoo/balloon01_anim.atlas";
  private String balloonAtlasPath2 = "anim/zoo/balloon02_anim.atlas";
  private String balloonAtlasPath3 = "anim/zoo/balloon_anim03.atlas";
  
  public BalloonWidget(GameContext screen) {

    super();
    this.screen = screen;
    this.context = screen.getResources();
    
    context.loadAtlas(balloonAtlasPath1);
    atlas = context.getAtlas(balloonAtlasPath1);
    // Each frame lasts 1/7 s. Because draw advances time twice as fast, seven regions play in 0.5
    // s instead of one second.
    balloon1Anim = new Animation<TextureRegion>(1f / 7f, atlas.getRegions()); 
    balloon1Anim.setPlayMode(Animation.PlayMode.NORMAL);
    
    context.loadAtlas(balloonAtlasPath2);
    atlas = context.getAtlas(balloonAtlasPath2);
    balloon2Anim = new Animation<TextureRegion>(1f / 7f, atlas.getRegions()); 
    balloon2Anim.setPlayMode(Animation.PlayMode.NORMAL);
    
    context.loadAtlas(balloonAtlasPath3);
    atlas = context.getAtlas(balloonAtlasPath3);
    balloon3Anim = new Animation<TextureRegion>(1f / 7f, atlas.getRegions()); 
    balloon3Anim.setPlayMode(Animation.PlayMode.NORMAL);
    
    this.setTouchable(Touchable.enabled);
    this.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        startPop();
      }
    });
    
    // The size comes from the first region of the last loaded atlas, the third balloon.
    this.setSize(atlas.getRegions().get(0).originalWidth, atlas.getRegions().get(0).originalHeight);
    
  }
  
  @Override
  public void clear() {
    super.clear();
    atlas.dispose();
  }
  
  @Override 
  public void draw(Batch batch, float alpha) {
  
    super.draw(batch, alpha);
    
    if (!playing) {
      if (currentIndex == 0) {
        // The frame is centred in the widget. With a width of 200 and a region of 120, it is drawn
        // at getX() + 40.
        batch.draw(balloon1Anim.getKeyFrame(0, false), getX() + getWidth() / 2 - balloon1Anim.getKeyFrame(0, false).getRegionWidth() / 2f, getY());
      } else if (currentIndex == 1) {
        batch.draw(balloon2Anim.getKeyFrame(0, false), getX() + getWidth() / 2 - balloon2Anim.getKeyFrame(0, false).getRegionWidth() / 2f, getY());
      } else if (currentIndex == 2) {
        batch.draw(balloon3Anim.getKeyFrame(0, false), getX() + getWidth() / 2 - balloon3Anim.getKeyFrame(0, false).getRegionWidth() / 2f, getY());
      }
      
    } else {
      
      if (currentIndex == 0) {
        // Doubling the frame delta plays the pop at twice the rate set in the constructor.
        animTime += Gdx.graphics.getDeltaTime() * 2;
        
        batch.draw(balloon1Anim.getKeyFrame(animTime, false), getX() + getWidth() / 2 - balloon1Anim.getKeyFrame(animTime, false).getRegionWidth() / 2f, getY());
         
        // On finish, time resets and playing clears, so the next idle frame shows the following
        // balloon. After the third, currentIndex becomes 3 and no branch draws.
        if (balloon1Anim.isAnimationFinished(animTime)) {
          animTime = 0;
          playing = false;
          currentIndex++;
        }
      } else if (currentIndex == 1) {
        animTime += Gdx.graphics.getDeltaTime() * 2;
        
        batch.draw(balloon2Anim.getKeyFrame(animTime, false), getX() + getWidth() / 2 - balloon2Anim.getKeyFrame(animTime, false).getRegionWidth() / 2f, getY());
         
        if (balloon2Anim.isAnimationFinished(animTime)) {
          animTime = 0;
          playing = false;
          currentIndex++;
        }
      } else if (currentIndex == 2) {
        animTime += Gdx.graphics.getDeltaTime() * 2;
        
        batch.draw(balloon3Anim.getKeyFrame(animTime, false), getX() + getWidth() / 2 - balloon3Anim.getKeyFrame(animTime, false).getRegionWidth() / 2f, getY());
         
        if (balloon3Anim.isAnimationFinished(animTime)) {
          animTime = 0;
          playing = false;
          currentIndex++;
        }
      }
      
    }
    
  }
  
  public void startPop() {
      
      // Taps during a pop, or during the wait before it, are ignored.
      if (!playing && !pending) {
        animTime = 0;
        if (currentIndex == 0) {
          context.loadAtlas(balloonAtlasPath1);
        } else if (currentIndex == 1) {
          context.loadAtlas(balloonAtlasPath2);
        } else if (currentIndex == 2) {
          context.loadAtlas(balloonAtlasPath3);
        }
        // Once all three have popped, taps load nothing and schedule nothing.
        if (currentIndex <= 2) {
          // Setting pending before the thread starts blocks a second tap within the 200 ms delay.
          pending = true;
          // The pop and its sound start about 200 ms after the tap, back on the render thread.
          Thread t = new Thread(new Runnable() {

          @Override
          public void run() {
            try {
              Thread.sleep(200);
              Gdx.app.postRunnable(() -> {
                pending = false;
                playing = true;
                screen.getSoundManager().playSound(SoundFxManager.SoundType.BALLOON);
              });
            } catch (InterruptedException e) {
              // If the sleep is interrupted the runnable is never posted, so pending stays true
              // and later taps are ignored.
              e.printStackTrace();
            }
          }
        });
        t.start();
        }
      }
    
  }
}
