/*
 * Image button the player drags from a home position onto a target item. The button follows the
 * pointer in camera space. While the pointer is inside the target bounds it fades in a particle
 * effect and places the item's overlay once for each entry; leaving the bounds resets the overlay.
 * On release it returns home and, if it was last inside the bounds, marks the item placed and
 * plays its sound. setItem and setIcons must be called before any drag, because the listener uses
 * both.
 */
package app.ui2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.core.GameContext;

import app.pribedor.ResourceManager;

import ui.tween.ActorAccessor;

import aurelienribon.tweenengine.Tween;

public class FoodDragButton extends ImageButton {
	private ResourceManager context;
	private float homeX;
	private float homeY;
	private String pressedIcon;
	private String normalIcon;
	private PlaceableItemWidget item;
	private OrthographicCamera camera;
	private BoundingBox bounds;
	private GameContext screen;
	private ParticleEffectActor particles;
	

	public FoodDragButton(GameContext screen, Stage stage, OrthographicCamera camera, float homeX, float homeY, Drawable icon) {
		super(icon);
		this.screen = screen;
		this.context = screen.getResources();
		this.homeX = homeX;
		this.homeY = homeY;
		this.camera = camera;
		// Registers ActorAccessor for Actor, which the opacity and position tweens on actors rely
		// on.
		Tween.registerAccessor(Actor.class, new ActorAccessor());
		
		if (particles == null) {
			particles = new ParticleEffectActor("particles/food_particles", "particles", 20);
		}
		stage.addActor(particles);	
		
		setupDrag();
	}
	
	
	private void setupDrag() {

		
		setPosition(homeX, homeY);

		this.setTransform(true);
		this.setOrigin(Align.center);
		
		// One pooled effect is taken once here and reused for every drag.
		final ParticleEffectPool.PooledEffect effect = particles.obtainEffect();
		particles.setVisible(false);
		Tween.set(particles, ActorAccessor.OPACITY).target(0).start(context.getDataStore());
		
		
		this.addListener(new DragListener() {
			boolean placed = false;
			
			public void drag (InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);

				// Converts screen pointer coordinates to world space, so they can be compared with
				// the bounds and used for the button position.
				Vector3 vector = camera.unproject(new Vector3(Gdx.input.getX(),Gdx.input.getY(),0));

				setOrigin(vector.x, vector.y);

				// This centres the button under the pointer. With the pointer at (300,200) and an
				// 80x80 button it moves to (260,160).
				setPosition(vector.x - getWidth() / 2, vector.y - getHeight() / 2);

				if (bounds != null) {
					if (bounds.contains(vector)) {
						particles.setVisible(true);
						Tween.to(particles, ActorAccessor.OPACITY, 0.7f).target(1).start(context.getDataStore());
						effect.setPosition(vector.x, vector.y);
						// The placed flag makes showSceneItem and placeItem fire once for each
						// entry into the bounds. Leaving clears it, so the next entry places
						// again.
						if (!placed) {
							screen.getPlatformBridge().showSceneItem(item.getItem().getSceneItemEnum());
							item.placeItem(item.getItem().getSceneItemEnum());
							placed = true;
						}
					} else {
						// Every drag event outside the bounds hides the overlay and stops any
						// loop, even if the pointer never entered.
						item.resetDrag();
						placed = false;
						Tween.set(particles, ActorAccessor.OPACITY).target(0).start(context.getDataStore());
						particles.setVisible(false);
					}
				}

			}
	    	 
	    	public void dragStart (InputEvent event, float x, float y, int pointer) {
	    		super.dragStart(event, x, y, pointer);
	    		getStyle().imageUp = context.getTextureDrawable(pressedIcon);
	    	}
	    	
	    	public void dragStop (InputEvent event, float x, float y, int pointer) {
	    		super.dragStop(event, x, y, pointer);
	    		setPosition(homeX, homeY);
	    		getStyle().imageUp = context.getTextureDrawable(normalIcon);
	    		
	    		item.resetDrag();
	    		
	    		// Placement counts only if the last drag event was inside the bounds, so dropping
	    		// outside plays nothing.
	    		if (placed) {
	    			item.markPlaced(item.getItem().getSceneItemEnum());
	    			item.reportItem();
	    		}
	    		placed = false;
	    		
	    		// hide effects; the one effect serves every drag, so it is reset, not freed to the pool
				Tween.set(particles, ActorAccessor.OPACITY).target(0).start(context.getDataStore());
				particles.setVisible(false);
				effect.reset();
	    	}
	     });
	}

	/**
	 * Updates the displayed icon immediately. Each drag reloads the pressed and normal drawables
	 * by these names.
	 */
	public void setIcons(String normalIcon, String pressedIcon) {
		this.normalIcon = normalIcon;
		this.pressedIcon = pressedIcon;
		getStyle().imageUp = context.getTextureDrawable(normalIcon);
	}
	public void setHomeX(float homeX) {
		// Moves the button now and sets where dragStop returns it.
		this.setX(homeX);
		this.homeX = homeX;
	}
	public void setHomeY(float homeY) {
		this.setY(homeY);
		this.homeY = homeY;
	}
	public void setItem(PlaceableItemWidget item) {
		this.item = item;
	}
	public void setBounds(BoundingBox bounds) {
		this.bounds = bounds;
	}
}
