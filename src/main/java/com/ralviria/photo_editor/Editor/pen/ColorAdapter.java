/*
 * Lets IconAdapter build each swatch, then tints it by multiplying with the PenView.COLORS entry
 * at the same position. Multiplying white by a colour gives that colour.
 */
package com.ralviria.photo_editor.Editor.pen;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pen colours: every id is the same white swatch, tinted here with PenView's colour at that
 * position.
 */
public class ColorAdapter extends IconAdapter {

    public ColorAdapter(Context context, ArrayList<Integer> iconIds) {
        super(context, iconIds);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView swatch = (ImageView) super.getView(position, convertView, parent);
        // The icon list must be no longer than COLORS or this index runs out of range. The filter
        // is set on every bind, so a recycled swatch always shows its own colour.
        swatch.setColorFilter(PenView.COLORS[position], PorterDuff.Mode.MULTIPLY);
        return swatch;
    }
}
