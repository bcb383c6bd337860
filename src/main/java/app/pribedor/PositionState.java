/*
 * Pairs a position vector with a visibility flag; the no-argument constructor leaves the position
 * null.
 */
package app.pribedor;

import com.badlogic.gdx.math.Vector2;

public class PositionState {
    private Vector2 position;
    private boolean visible;

    public PositionState(Vector2 pos, boolean visible) {
        this.position = pos;
        this.visible = visible;
    }

    public PositionState() {
    }

    public Vector2 getPosition() {
        return this.position;
    }
}
