/*
 * Holds a list of drawing items behind getPages and setPages, which return and store that same
 * list without copying it.
 */
package com.alsadex.game.pribedor_kids.data;

import java.util.ArrayList;

public class ColorPagesData {

    private ArrayList<DrawItem> color_pages;

    public ArrayList<DrawItem> getPages() {
        return color_pages;
    }

    public void setPages(ArrayList<DrawItem> colorPages) {
        this.color_pages = colorPages;
    }
}
