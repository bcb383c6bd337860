/*
 * Shows an achievement icon button for one painting area. The constructor reads that area's
 * preference key for the saved active achievement, matches it against the achievement list, swaps
 * in its icon and sets the activated flag. slideIn raises the button into view only when
 * activated. A click hides it, clears the key, opens the achievements screen on the area's tab and
 * flushes preferences. All tweens run on the manager returned by getDataStore, and pulse limits
 * its wobble by the stored time of the last pulse.
 */
package app.ui2;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.alsadex.game.pribedor_kids.data.AchievementData;

import app.scene.PaintScreen;

import app.ui.SettingsWindow;

import app.pribedor.PrefsHolder;

import app.pribedor.ResourceManager;
import ui.tween.ActorAccessor;

public class AchievementButton {
	private ImageButton button;
	private ResourceManager context;
	private boolean activated = false;
	private long lastPulseTime = 0;
	
	public AchievementButton(ResourceManager context, Stage stage, SettingsWindow settingsWindow , PaintScreen.Area area) {
		this.context = context;
		// The default icon comes from the first achievement in the list, so the list must not be
		// empty.
		button = new ImageButton(context.getTextureDrawable(context.getAchievements().getAchievements().get(0).getUnlockedIcon()));
		button.setPosition(20, -500);
		button.setTransform(true);
		button.setOrigin(Align.center);
		
		button.addListener(new ClickListener() {
			@Override 
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				button.setVisible(false);
				
				// Each area maps to its own preference key and tab index: FARM to 0, ZOO to 1,
				// FOREST to 2. Any other area only hides the button and shows the screen.
				if (PaintScreen.Area.FARM.equals(area)) {
					PrefsHolder.prefs.putString("active_achievement", null);
					settingsWindow.getAchievementsScreen().setIndex(0);
				} else if (PaintScreen.Area.ZOO.equals(area)) {
					PrefsHolder.prefs.putString("active_achievement_zoo", null);
					settingsWindow.getAchievementsScreen().setIndex(1);
				} else if (PaintScreen.Area.FOREST.equals(area)) {
					PrefsHolder.prefs.putString("active_achievement_forest", null);
					settingsWindow.getAchievementsScreen().setIndex(2);
				}
				
				settingsWindow.getAchievementsScreen().setVisible(true);
				
				// Flushing writes the cleared key to storage, so the button stays inactive the
				// next time it is built for this area.
				PrefsHolder.prefs.flush();
			}
		});
		
		// This parks the button at twice its height below the origin. For a height of 90 that is
		// -180, hidden until slideIn runs.
		Tween.set(button, ActorAccessor.POSITION_Y).target(-button.getHeight() * 2).start(context.getDataStore());
		
		stage.addActor(button);
		
		if (PaintScreen.Area.FARM.equals(area)) {
			// The loop does not break, so if several achievements match the name the last one's
			// icon wins. An unmatched name leaves the default icon and activated false.
			if (PrefsHolder.prefs.getString("active_achievement", null) != null) {
				String activeAchievement = PrefsHolder.prefs.getString("active_achievement", null);
				for (AchievementData achievementData : context.getAchievements().getAchievements()) {
					if (achievementData.getSceneItemEnum().name().equals(activeAchievement)) {
						button.getStyle().imageUp = context.getTextureDrawable(achievementData.getUnlockedIcon());
						activated = true;
					}
				}
			}
		} else if (PaintScreen.Area.ZOO.equals(area)) {
			if (PrefsHolder.prefs.getString("active_achievement_zoo", null) != null) {
				String activeAchievement = PrefsHolder.prefs.getString("active_achievement_zoo", null);
				for (AchievementData achievementData : context.getAchievements().getAchievements()) {
					if (achievementData.getSceneItemEnum().name().equals(activeAchievement)) {
						button.getStyle().imageUp = context.getTextureDrawable(achievementData.getUnlockedIcon());
						activated = true;
					}
				}
			}
		} else if (PaintScreen.Area.FOREST.equals(area)) {
			if (PrefsHolder.prefs.getString("active_achievement_forest", null) != null) {
				String activeAchievement = PrefsHolder.prefs.getString("active_achievement_forest", null);
				for (AchievementData achievementData : context.getAchievements().getAchievements()) {
					if (achievementData.getSceneItemEnum().name().equals(activeAchievement)) {
						button.getStyle().imageUp = context.getTextureDrawable(achievementData.getUnlockedIcon());
						activated = true;
					}
				}
			}
		}
		
		// Starting the clock at construction means the first pulse can only happen five seconds
		// after the button is built.
		lastPulseTime = System.currentTimeMillis();
	}
	
	public void slideIn() {
		if (activated) {
			// The target leaves the bottom third of the button below the edge. For a height of 90
			// it moves to -30, so 60 pixels show, and easeOutBack overshoots slightly before
			// settling.
			Tween.to(button, ActorAccessor.POSITION_Y, 0.4f).target(-button.getHeight() / 3).ease(TweenEquations.easeOutBack).start(context.getDataStore());
		}
	}
	
	public void pulse() {
		// short wobble, at most once every five seconds
		if ((System.currentTimeMillis() - lastPulseTime) / 1000f > 5) {
			
			lastPulseTime = System.currentTimeMillis();
		
			// The sequence lasts 0.4 s: it snaps to the current scale, then goes to 1.1, 0.9 and
			// 1.1, and settles at 1.0.
			Timeline.createSequence()
        	.push(Tween.set(button, ActorAccessor.SCALE_XY).target(button.getScaleX()))
	        .push(Tween.to(button, ActorAccessor.SCALE_XY, 0.1f).ease(TweenEquations.easeOutBack).target(1.1f))
	        .push(Tween.to(button, ActorAccessor.SCALE_XY, 0.1f).ease(TweenEquations.easeOutBack).target(0.9f))
	        .push(Tween.to(button, ActorAccessor.SCALE_XY, 0.1f).ease(TweenEquations.easeOutBack).target(1.1f))
	        .push(Tween.to(button, ActorAccessor.SCALE_XY, 0.1f).ease(TweenEquations.easeOutBack).target(1.0f))
			.start(context.getDataStore());
		}
	}
}
