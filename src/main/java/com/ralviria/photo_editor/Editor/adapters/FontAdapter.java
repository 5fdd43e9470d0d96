/*
 * Builds each grid cell in code as a TextView showing the asset file name without its extension,
 * drawn in the typeface loaded from that file. Typefaces are created on first display and cached
 * by position, so showing a cell again does not reload its asset.
 */
package com.ralviria.photo_editor.Editor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Font grid of the text dialog: each cell shows the font's name in that font.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontFiles;
    private final Typeface[] typefaces;

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
        // One slot per file, null until that position is first shown.
        typefaces = new Typeface[fontFiles.length];
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
        if (typefaces[position] == null) {
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), fontFiles[position]);
        }
        String name = fontFiles[position];
        // Keeps the text before the last dot, so serif.ttf shows as serif. Every name needs a dot:
        // with none, lastIndexOf gives -1 and substring throws.
        cell.setText(name.substring(0, name.lastIndexOf('.')));
        cell.setTypeface(typefaces[position]);
        cell.setTextColor(Color.WHITE);
        cell.setTextSize(18);
        cell.setGravity(Gravity.CENTER);
        // Padding is in pixels, while setTextSize(18) above is in sp.
        cell.setPadding(0, 24, 0, 24);
        return cell;
    }
}
