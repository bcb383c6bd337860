/*
 * Gives the tween engine read and write access to an orthographic camera. The engine calls
 * getValues to capture a tween's start values, interpolates them, and writes each step back
 * through setValues with the same type id. Tweens must be built with POSITION_XY or ZOOM for
 * either method to act.
 */
package accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Tweens an OrthographicCamera: its position (x, y) or its zoom. getValues returns the number of
 * floats written, or -1 for an unknown id; setValues ignores unknown ids. The camera is not
 * updated here; its owner calls update() before drawing.
 */
public class CameraAdapter implements TweenAccessor<OrthographicCamera> {
    public static final int POSITION_XY = 1;
    public static final int ZOOM = 2;

    @Override
    public int getValues(OrthographicCamera target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case POSITION_XY:
                returnValues[0] = target.position.x;
                returnValues[1] = target.position.y;
                // Both axes go in one tween, so the camera moves along a straight line; position.z
                // is left alone.
                return 2;
            case ZOOM:
                returnValues[0] = target.zoom;
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(OrthographicCamera target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POSITION_XY:
                target.position.x = newValues[0];
                target.position.y = newValues[1];
                break;
            case ZOOM:
                target.zoom = newValues[0];
                break;
        }
    }
}
