/*
 * An IconAdapter subclass with no behaviour of its own; only its type sets it apart from the other
 * icon adapters.
 */
package com.ralviria.photo_editor.Editor.pen;

import android.content.Context;

import java.util.ArrayList;

/**
 * Pen stroke styles (bbrush1..6).
 */
public class BrushStyleAdapter extends IconAdapter {

    public BrushStyleAdapter(Context context, ArrayList<Integer> iconIds) {
        super(context, iconIds);
    }
}
