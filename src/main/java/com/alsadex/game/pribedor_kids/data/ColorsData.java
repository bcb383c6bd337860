/*
 * Holds a list of color values; the setter keeps the given list itself, without copying.
 */
package com.alsadex.game.pribedor_kids.data;

import java.util.ArrayList;

public class ColorsData {

    private ArrayList<ColorValue> colors;

    public ArrayList<ColorValue> getColors() {
        return colors;
    }

    public void setColors(ArrayList<ColorValue> colors) {
        this.colors = colors;
    }
}
