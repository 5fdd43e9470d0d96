/*
 * Static fields only, with no methods: one screen writes a value and a later screen reads it. The
 * values last as long as the class stays loaded in the process and start out empty again after a
 * restart. Each stays until some caller overwrites it.
 */
package com.ralviria.photo_editor.Editor.Views;

import android.graphics.Bitmap;

import com.ralviria.photo_editor.Editor.Models.RgbColor;

import java.util.ArrayList;

/**
 * Process-wide hand-off state between the picker screens, the editor, its tools, and save and share.
 */
public class EditorState {

    public static final String saveFolderName = "Photo_Editor";

    public static Bitmap bitmap;
    public static Bitmap originalBitmap;
    public static Bitmap finalBitmap;
    public static Bitmap stickerBitmap;
    public static String savedImagePath;

    public static int width;
    public static int height;
    public static int frameWidth;
    public static int frameHeight;

    public static int brightnessProgress;
    public static int contrastProgress;
    // Filled by AdjustActivity with its 37 temperature colours.
    public static ArrayList<RgbColor> colors = new ArrayList<>();
}
