/*
 * Immutable channel triple set once in the constructor; the constructor keeps whatever ints it is
 * given, without clamping them to 0..255.
 */
package com.ralviria.photo_editor.Editor.Models;

/**
 * An RGB triple, each channel 0..255.
 */
public class RgbColor {

    private final int red;
    private final int green;
    private final int blue;

    public RgbColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public int red() {
        return red;
    }

    public int green() {
        return green;
    }

    public int blue() {
        return blue;
    }
}
