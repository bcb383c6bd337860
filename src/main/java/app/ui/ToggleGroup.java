package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;

/**
 * Subclasses scene2d ButtonGroup without adding behaviour of its own.
 */
public class ToggleGroup extends ButtonGroup {

    public ToggleGroup() {
        super();
    }

}
