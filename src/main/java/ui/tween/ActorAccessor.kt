/*
 * Maps integer tween types to Actor properties for the Universal Tween Engine: getValues copies
 * current values into the engine's array and returns how many it wrote, and setValues writes
 * interpolated values back in the same order. For POSITION_XY the order is x then y, for
 * DIMENSIONS width then height, and for COLOR red, green, blue. SCALE_XY reads only scaleX but
 * writes its value to both scales.
 */
package ui.tween

import aurelienribon.tweenengine.TweenAccessor
import com.badlogic.gdx.scenes.scene2d.Actor

class ActorAccessor : TweenAccessor<Actor> {
    /**
     * These are the tweenType values passed to Tween.to, e.g. POSITION_Y for the dialog panel's
     * slide.
     */
    companion object {
        const val POSITION_X: Int = 1
        const val POSITION_Y: Int = 2
        const val POSITION_XY: Int = 3
        const val OPACITY: Int = 4
        const val SCALE_X: Int = 5
        const val SCALE_Y: Int = 6
        const val ROTATION: Int = 7
        const val DIMENSIONS: Int = 8
        const val SCALE_XY: Int = 9
        const val COLOR: Int = 10
        const val WIDTH: Int = 11
        const val HEIGHT: Int = 12
    }

    /**
     * The returned count tells the engine how many entries of returnValues to interpolate; any
     * other type yields -1.
     */
    override fun getValues(target: Actor, tweenType: Int, returnValues: FloatArray): Int {
        var returnValue = 0
        when (tweenType) {
            POSITION_X -> {
                returnValues[0] = target.x
                returnValue = 1
            }
            POSITION_Y -> {
                returnValues[0] = target.y
                returnValue = 1
            }
            POSITION_XY -> {
                returnValues[0] = target.x
                returnValues[1] = target.y
                returnValue = 2
            }
            OPACITY -> {
                returnValues[0] = target.color.a
                returnValue = 1
            }
            SCALE_X -> {
                returnValues[0] = target.scaleX
                returnValue = 1
            }
            SCALE_Y -> {
                returnValues[0] = target.scaleY
                returnValue = 1
            }
            ROTATION -> {
                returnValues[0] = target.rotation
                returnValue = 1
            }
            DIMENSIONS -> {
                returnValues[0] = target.width
                returnValues[1] = target.height
                returnValue = 2
            }
            SCALE_XY -> {
                returnValues[0] = target.scaleX
                returnValue = 1
            }
            COLOR -> {
                returnValues[0] = target.color.r
                returnValues[1] = target.color.g
                returnValues[2] = target.color.b
                returnValue = 3
            }
            WIDTH -> {
                returnValues[0] = target.width
                returnValue = 1
            }
            HEIGHT -> {
                returnValues[0] = target.height
                returnValue = 1
            }
            else -> returnValue = -1
        }

        return returnValue
    }

    /**
     * Types not listed leave the actor unchanged.
     */
    override fun setValues(target: Actor, tweenType: Int, newValues: FloatArray) {
        when (tweenType) {
            POSITION_X -> target.x = newValues[0]
            POSITION_Y -> target.y = newValues[0]
            POSITION_XY -> {
                target.x = newValues[0]
                target.y = newValues[1]
            }
            OPACITY -> target.color.a = newValues[0]
            SCALE_X -> target.scaleX = newValues[0]
            SCALE_Y -> target.scaleY = newValues[0]
            ROTATION -> target.rotation = newValues[0]
            DIMENSIONS -> {
                target.width = newValues[0]
                target.height = newValues[1]
            }
            // setScale with one argument sets scaleX and scaleY to the same value.
            SCALE_XY -> target.setScale(newValues[0])
            COLOR -> {
                val color = target.color
                // Color.set is called with alpha 1, so a COLOR tween also
                // resets opacity to fully opaque.
                color.set(newValues[0], newValues[1], newValues[2], 1f)
                // setColor copies the values into the actor's own Color, which here is the same
                // object already changed.
                target.color = color
            }
            WIDTH -> target.width = newValues[0]
            HEIGHT -> target.height = newValues[0]
        }
    }
}
