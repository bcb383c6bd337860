/*
 * DrawItemWidget used as a drag target. The item is set before initialize runs. showOverlay and
 * hideOverlay on the controller follow the pointer entering and leaving the FoodDragButton bounds.
 * A cat plays a looping purr while the overlay shows.
 */
package app.ui2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.alsadex.game.pribedor_kids.data.DrawItem;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;

import app.pribedor.ResourceManager;

import app.platform.ItemCallback;

import app.core.GameContext;

import app.paint.SoundFxManager;

public class PlaceableItemWidget extends DrawItemWidget {

  public PlaceableItemWidget(DrawItem item, ResourceManager resourceManager, GameContext screen, int x, int y, ItemCallback listener) {
    super(resourceManager, screen, listener);
    // Assigned before initialize because the parent reads item there.
    this.item = item;
    initialize(x, y);
  }

  public void placeItem(SceneItemEnum item) {
    controller.showOverlay(item);

    if (item.equals(SceneItemEnum.CAT)) {
      screen.getSoundManager().playLoop(SoundFxManager.SoundType.CAT_MRR);
    }

  }

  public void resetDrag() {
    controller.hideOverlay();
    // The loop is stopped for every item, not only the cat, so any loop playing through the sound
    // manager ends here.
    screen.getSoundManager().stopLoop();
  }

  public void draw(Batch batch, float alpha) {
    super.draw(batch, alpha);
  }

  public DrawItem getItem() {
    return item;
  }

  public void markPlaced(SceneItemEnum item) {
    super.markPlaced(item);
  }
}
