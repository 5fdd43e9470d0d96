/*
 * Gives the eraser width picker the same framed icon row as IconAdapter, without adding any
 * behaviour of its own.
 */
package com.ralviria.photo_editor.Editor.pen;

import android.content.Context;

import java.util.ArrayList;

/**
 * Eraser widths (b6..b1).
 */
public class EraserAdapter extends IconAdapter {

    public EraserAdapter(Context context, ArrayList<Integer> iconIds) {
        // The icon ids are passed through unchanged, so their order decides which list position
        // each width occupies.
        super(context, iconIds);
    }
}
