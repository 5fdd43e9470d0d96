/*
 * Immutable pair of a display name and a drawable id, fixed in the constructor; EffectAdapter
 * reads both to fill a row.
 */
package com.ralviria.photo_editor.Editor.Effects;

/**
 * One entry of the Effect list: its label and thumbnail.
 */
public class EffectItem {

    private final String name;
    private final int thumbResId;

    public EffectItem(String name, int thumbResId) {
        this.name = name;
        this.thumbResId = thumbResId;
    }

    public String getName() {
        return name;
    }

    public int getThumbResId() {
        return thumbResId;
    }
}
