/*
 * Table actor for one scene item. initialize reads the item's collected flag from preferences
 * using its enum name. An uncollected item shows its template image; a collected one is drawn by
 * its AnimalAnimation controller. Touching a collected item restarts the animation and plays its
 * sound. Repeat touches are blocked until the controller calls clearPending. Touching an
 * uncollected item, or a long press, hands the widget to the ItemCallback with an edit flag.
 */
package app.ui2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.alsadex.game.pribedor_kids.data.DrawItem;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;

import app.pribedor.AnimalAnimation;

import app.pribedor.PrefsHolder;

import app.pribedor.ResourceManager;

import app.platform.ItemCallback;

import app.core.GameContext;

public class DrawItemWidget extends Table implements AnimalAnimation.AnimationListener {
  
	protected GameContext screen;
	public ResourceManager resources;
	public DrawItem item;
	public boolean collected = false;
	public boolean editable = false;
	public Image image;
	public AnimalAnimation controller;
  private final ItemCallback listener;
	/**
	 * True from markPlaced until the animation listener calls clearPending, so repeat taps cannot
	 * restart a running animation.
	 */
	private boolean pending = false;

	public DrawItemWidget(ResourceManager resourceManager, GameContext screen, ItemCallback listener) {
		super();
		this.listener = listener;
		this.screen = screen;
		this.resources = resourceManager;
	}
  
  @Override
  public void draw(Batch batch, float alpha) {
  	// The controller is drawn before the children, so any child actors appear on top of it.
  	if (collected) {
  		controller.draw(batch, this.getX(), this.getY(), this.getWidth(), this.getHeight());
  	}
    super.draw(batch, alpha);
  }

  /**
   * item must be set before this call, because the preference key, template icon and controller
   * all come from it.
   */
  public void initialize(int x, int y) {

  	if (PrefsHolder.prefs.getBoolean(item.getSceneItemEnum().name(), false)) {
  		collected = true;
  	}
  	
    final DrawItemWidget self = this;
    image = new Image(resources.getTextureDrawable(item.getTemplateIcon()));
    self.setPosition(x, y);
    self.setTransform(true);
    self.setWidth(image.getWidth());
    self.setHeight(image.getHeight());
    self.setTouchable(Touchable.enabled);
    self.addListener(new ActorGestureListener() {
		@Override
		public boolean longPress(Actor actor, float x, float y) {
			if (self.listener != null) {
				// The second argument is true only when the item is editable and nothing has been
				// purchased.
				self.listener.setTarget(self, self.editable && !self.screen.getPlatformBridge().hasPurchased());
			}
			return super.longPress(actor, x, y);
		}
	  
		@Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
          super.touchUp(event, x, y, pointer, button);
          if (self.item != null) {
          	// Every touch release records a user property named by the item's text id, with the
          	// current editable value.
          	self.screen.getPlatformBridge().setUserProperty(self.item.getSceneItemEnum().getTextId(), self.editable);
          }
          if (self.collected) {
						if (!self.pending) {
							self.markPlaced(self.item.getSceneItemEnum());
							self.reportItem();
						}
          } else if (self.listener != null) {
            self.listener.setTarget(self, self.editable && !self.screen.getPlatformBridge().hasPurchased());
          }
        }
      });
    
		// Collected items leave the image out, but the widget keeps the image's size for hit
		// testing and controller drawing.
		if (!collected) {
			addActor(image);
		} 
		
		createController();
	}

  public void markPlaced(SceneItemEnum item) {
    pending = true;
    controller.restart();
  }

	/**
	 * Must follow initialize, since it reads and removes the image created there.
	 */
	public void markCollected() {
		collected = true;
		setWidth(image.getWidth());
		setHeight(image.getHeight());
		image.remove();
	}
  
	/**
	 * Builds a fresh widget for the source's item at the source's rounded position, with new
	 * listeners and a new controller.
	 */
	public DrawItemWidget(GameContext screen, DrawItemWidget source, ItemCallback listener) {
		super();
		this.item = source.getItem();
		image = source.image;
		resources = screen.getResources();
		this.listener = listener;
		this.screen = screen;
		initialize((int) source.getX(), (int) source.getY());
	}

	private void createController() {
		controller = new AnimalAnimation(resources, this, item.getSceneItemEnum());
	}

	/**
	 * Called back by AnimalAnimation through its listener interface, which lets the next touch
	 * play the item again.
	 */
	@Override
	public void clearPending() {
		pending = false;
	}

	public DrawItem getItem() {
		return item;
	}

	public boolean isCollected() {
	  return collected;
  }

	public void reportItem() {
		screen.getSoundManager().playItemSound(item.getSceneItemEnum());
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}
}
