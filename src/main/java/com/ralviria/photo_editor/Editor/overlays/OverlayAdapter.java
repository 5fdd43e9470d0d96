/*
 * Turns the OverlayItem list into thumbnail ids, keeping its order, and hands them to IconAdapter,
 * so a position here is the same position in the OverlayItem list. The first overlay starts
 * selected.
 */
package com.ralviria.photo_editor.Editor.overlays;

import android.content.Context;

import com.ralviria.photo_editor.Editor.pen.IconAdapter;

import java.util.ArrayList;

/**
 * A thumbnail for each overlay; the selected one is outlined in custom_main.
 */
public class OverlayAdapter extends IconAdapter {

    public OverlayAdapter(Context context, ArrayList<OverlayItem> items) {
        super(context, thumbIds(items));
        setSelectedPosition(0);
    }

    private static ArrayList<Integer> thumbIds(ArrayList<OverlayItem> items) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (OverlayItem item : items) {
            ids.add(item.getThumbResId());
        }
        return ids;
    }
}
