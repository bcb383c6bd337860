/*
 * Maps each fling gesture to one of four swipe callbacks: the constructor hands GestureDetector an
 * adapter, and the adapter's fling picks the axis with the larger speed, then uses that speed's
 * sign for the direction.
 */
package app.paint;

import com.badlogic.gdx.input.GestureDetector;

public class SwipeDetector extends GestureDetector {

    public SwipeDetector(SwipeListener listener) {
        super(new SwipeListenerAdapter(listener));
    }

    private static class SwipeListenerAdapter extends GestureDetector.GestureAdapter {

        SwipeListener listener;

        public SwipeListenerAdapter(SwipeListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
            // Equal speeds on both axes count as vertical, so a diagonal fling goes up or down;
            // for example velocityX -300 and velocityY 200 gives a left swipe.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) {
                    listener.onSwipeRight();
                } else {
                    listener.onSwipeLeft();
                }
            } else {
                // A vertical speed of exactly zero falls through to onSwipeUp.
                if (velocityY > 0) {
                    listener.onSwipeDown();
                } else {
                    listener.onSwipeUp();
                }
            }
            return super.fling(velocityX, velocityY, button);
        }

        @Override
        public boolean longPress(float x, float y) {
            return super.longPress(x, y);
        }
    }


    public interface SwipeListener {

        void onSwipeLeft();

        void onSwipeUp();

        void onSwipeRight();

        void onSwipeDown();
    }
}
