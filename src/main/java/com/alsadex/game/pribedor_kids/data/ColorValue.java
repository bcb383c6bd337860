/*
 * Holds one colour's red, green and blue. The class itself never sets the fields, so any field
 * left unset stays 0.
 */
package com.alsadex.game.pribedor_kids.data;

/**
 * One palette colour of ColorsData, read from JSON by field name. r, g and b run from 0 to 1.
 */
public class ColorValue {

    private float r;
    private float g;
    private float b;

    public float getR() {
        return r;
    }

    public float getG() {
        return g;
    }

    public float getB() {
        return b;
    }
}
