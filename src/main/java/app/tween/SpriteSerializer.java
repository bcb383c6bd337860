/*
 * Connects Sprite to the tween engine. The engine calls getValues to learn a sprite's starting
 * values and how many there are, then calls setValues with interpolated values on each update,
 * using the same type id.
 */
package app.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tweens a Sprite with the same type ids as ui.tween.ActorAccessor uses for actors: 3 = position
 * (x, y), 4 = opacity, 9 = scale on both axes. getValues returns the number of floats written, or
 * -1 for an unknown id; setValues ignores unknown ids.
 */
public class SpriteSerializer implements TweenAccessor<Sprite> {
    public static final int POSITION_XY = 3;
    public static final int OPACITY = 4;
    public static final int SCALE_XY = 9;

    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues) {
        // The number of slots written must match the count returned: position fills two, while
        // opacity and scale fill one each.
        switch (tweenType) {
            case POSITION_XY:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            case OPACITY:
                // Only alpha is read. The colour's red, green and blue stay as they are when
                // setAlpha writes back.
                returnValues[0] = target.getColor().a;
                return 1;
            case SCALE_XY:
                // Only scaleX is read; setScale writes the value to both axes.
                returnValues[0] = target.getScaleX();
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POSITION_XY:
                target.setPosition(newValues[0], newValues[1]);
                break;
            case OPACITY:
                target.setAlpha(newValues[0]);
                break;
            case SCALE_XY:
                target.setScale(newValues[0]);
                break;
        }
    }
}
