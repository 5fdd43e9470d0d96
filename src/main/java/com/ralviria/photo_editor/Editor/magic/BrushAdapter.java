/*
 * A named IconAdapter subclass that passes the icon id list straight through and changes no
 * behaviour.
 */
package com.ralviria.photo_editor.Editor.magic;

import android.content.Context;

import com.ralviria.photo_editor.Editor.pen.IconAdapter;

import java.util.ArrayList;

/**
 * Magic brush icons (brush2..brush8).
 */
public class BrushAdapter extends IconAdapter {

    public BrushAdapter(Context context, ArrayList<Integer> iconIds) {
        super(context, iconIds);
    }
}
