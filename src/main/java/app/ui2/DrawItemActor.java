/*
 * Thin DrawItemWidget subclass: the constructor stores the given DrawItem and calls initialize
 * with the position, while getItem, markPlaced and markCollected only return or delegate.
 */
package app.ui2;

import app.pribedor.ResourceManager;
import app.core.GameContext;
import app.platform.ItemCallback;
import com.alsadex.game.pribedor_kids.data.DrawItem;
import com.alsadex.game.pribedor_kids.data.SceneItemEnum;

public class DrawItemActor extends DrawItemWidget {

    public DrawItemActor(DrawItem drawItem, ResourceManager resourceManager, GameContext gameContext, int x, int y, ItemCallback callback) {
        super(resourceManager,gameContext,callback);
        // The item is set before initialize runs.
        item=drawItem;
        initialize(x,y);
    }

    @Override
    public DrawItem getItem() {
        return item;
    }

    @Override
    public void markPlaced(SceneItemEnum type) {
        super.markPlaced(type);
    }

    @Override
    public void markCollected() {
        super.markCollected();
    }

}
