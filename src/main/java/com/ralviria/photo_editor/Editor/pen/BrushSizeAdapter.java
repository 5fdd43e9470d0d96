/*
 * Passes the icon ids straight to IconAdapter and adds no behaviour of its own.
 */
package com.ralviria.photo_editor.Editor.pen;

import android.content.Context;

import java.util.ArrayList;

/**
 * Pen widths (b6..b1).
 */
public class BrushSizeAdapter extends IconAdapter {

    public BrushSizeAdapter(Context context, ArrayList<Integer> iconIds) {
        super(context, iconIds);
    }
}
