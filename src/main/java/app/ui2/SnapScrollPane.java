/*
 * Horizontal pager whose items go into a spaced content table with cells as wide as the pane. Each
 * act snaps to the nearest item once panning, dragging and flinging all stop. It then derives the
 * page index from the scroll percentage and reports changes to the listener. scrollPrevious,
 * scrollNext and scrollToIndex move in cellWidth steps and snap.
 */
package app.ui2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class SnapScrollPane extends ScrollPane {

    private Table content;
    private float cellWidth =0f;
    private PageChangeListener listener;
    private int currentIndex=0;
    private boolean wasScrolling = false;

    public interface PageChangeListener{
        void onPageChanged(int pageIndex);
    }

    public SnapScrollPane(PageChangeListener listener, Skin skin) {
        super(null, skin);
        this.listener =listener;
        // Create the content table for scrolling actors
        content = new Table();
        content.defaults().space(50);  // Adds space between items


        setFlingTime(0.1f);
        setActor(content);
    }

    private void notifyIndexChanged(){
        // Rounds percent times last index: with 5 pages and 60% scrolled, round(2.4) gives page 2.
        int index = MathUtils.round( getScrollPercentX() * (content.getChildren().size - 1) );

        if( currentIndex != index ){
            if( listener != null ){
                invalidate();
                listener.onPageChanged( index );
            }
            // Updated even without a listener.
            currentIndex = index;
        }
    }

    /**
     * Leaves the ends alone; otherwise picks the first item whose midpoint lies right of scrollX,
     * or the last item if none. Items at x 0 and 550, 500 wide, with scrollX 700: midpoint 250
     * fails, 800 passes, so it snaps to 550.
     */
    private void snapToNearest(){
        float scrollX = getScrollX();
        float maxX = getMaxX();

        if( scrollX >= maxX || scrollX <= 0 )
            return;

        Array<Actor> items = content.getChildren();
        if( items.size > 0 ){
            float x = 0;
            for (Actor item : items) {
                x = item.getX();
                if (scrollX < (x + item.getWidth() * 0.5)) break;
            }
            setScrollX( MathUtils.clamp(x, 0,maxX) );

        }

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if( ! isVisible() )
            return;

        // wasScrolling makes the snap happen once, on the first frame after motion ends.
        if( wasScrolling && ! isPanning() && ! isDragging() && ! isFlinging() ){
            wasScrolling = false;
            snapToNearest();
        }
        else if( isPanning() || isDragging() || isFlinging() )
            wasScrolling = true;

        notifyIndexChanged();
    }

    public void scrollPrevious(){
        if (getScrollX() - cellWidth  < 0) return;
        scrollX( getScrollX() - cellWidth );
        snapToNearest();
    }
    public void scrollNext(){
        if (getScrollX() + cellWidth  > content.getChildren().size * cellWidth) return;
        scrollX( getScrollX() + cellWidth );
        snapToNearest();
    }

    public void scrollToIndex(int index){
        // The offset is counted from the first page, and each step includes the 50 spacing set on
        // content.
        scrollX( index * (cellWidth+50));
        snapToNearest();
        updateVisualScroll();
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        // cellWidth tracks the pane width so one item fills the view; items added later keep their
        // default width until setWidth runs again.
        this.cellWidth = width;


        if( content != null )    {
            for(Cell cell : content.getCells()){
                cell.width( width );
            }
            content.invalidate();
        }
    }


    public void addItem(Actor item) {
        content.add(item).expandY().fillY();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
