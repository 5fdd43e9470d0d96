/*
 * Each look becomes a 4x5 ColorMatrix that the private apply overloads wrap in a
 * ColorMatrixColorFilter. Most looks go through the seven-argument overload, which builds the
 * matrix in two stages. The rest pass a full 20-value matrix, and applyOriginal removes the
 * filter.
 */
package com.ralviria.photo_editor.Editor.Effects;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The looks of the Effect screen. Each sets a colour filter on the ImageView, replacing the one
 * before, so the bitmap it holds is never changed and picks never stack. The numbered looks are
 * not offered in the list.
 */
public class EffectFilters {

    private static void apply(ImageView view, ColorMatrix cm) {
        view.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    /**
     * Twenty floats in row-major order, one row per output channel R, G, B, A; each row holds
     * weights for input R, G, B, A and then an offset on the 0..255 scale.
     */
    private static void apply(ImageView view, float[] matrix) {
        apply(view, new ColorMatrix(matrix));
    }

    /**
     * Saturation first, then a gain and an offset (0..255 scale) per channel.
     */
    private static void apply(ImageView view, float saturation, float r, float g, float b,
                              float rOffset, float gOffset, float bOffset) {
        ColorMatrix cm = new ColorMatrix();
        // A saturation of 0 turns each pixel into its grey value, 1 leaves the colours as they
        // are, and values above 1 strengthen them.
        cm.setSaturation(saturation);
        // postConcat makes this gain-and-offset matrix act after the saturation step, so it works
        // on the already desaturated colour. For example, in applyOld a red value of 100 after
        // saturation becomes 100 * 0.8 + 50 = 130.
        cm.postConcat(new ColorMatrix(new float[]{r, 0, 0, 0, rOffset,
                0, g, 0, 0, gOffset,
                0, 0, b, 0, bOffset,
                0, 0, 0, 1, 0}));
        apply(view, cm);
    }

    public static void applyOriginal(ImageView view) {
        view.clearColorFilter();
    }

    public static void applyGrey(ImageView view) {
        // Saturation 0 with unit gains and no offsets leaves plain greyscale.
        apply(view, 0f, 1f, 1f, 1f, 0, 0, 0);
    }

    public static void applySepia(ImageView view) {
        // Each output channel is a weighted sum of the input R, G and B. The red weights add up to
        // 1.351 and the green ones to 1.203, so bright pixels clip toward a warm white, while the
        // blue ones add up to 0.937.
        apply(view, new float[]{0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Negative.
    public static void applyEffect3(ImageView view) {
        // Each channel becomes 255 minus itself, so 30 turns into 225; alpha is left unchanged.
        apply(view, new float[]{-1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }

    // Faded magenta.
    public static void applyAkkao(ImageView view) {
        apply(view, 0.7f, 1.1f, 0.85f, 1.05f, 20, 0, 25);
    }

    // Washed out, low contrast and yellowed.
    public static void applyOld(ImageView view) {
        apply(view, 0.35f, 0.8f, 0.75f, 0.6f, 50, 45, 30);
    }

    // Grey with a cool cast.
    public static void applyMoon(ImageView view) {
        apply(view, 0f, 0.9f, 0.95f, 1.1f, 0, 5, 20);
    }

    public static void applyBlue(ImageView view) {
        apply(view, 1f, 0.7f, 0.85f, 1.2f, 0, 0, 30);
    }

    // Red and blue channels swapped.
    public static void applyEffect8(ImageView view) {
        // The first row takes its value from blue and the third from red; green and alpha pass
        // through.
        apply(view, new float[]{0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0});
    }

    // Soft pink.
    public static void applyCharm(ImageView view) {
        apply(view, 0.8f, 1.1f, 0.95f, 1f, 20, 5, 15);
    }

    // Warm and bright.
    public static void applyHappy(ImageView view) {
        apply(view, 1.2f, 1.15f, 1.1f, 0.9f, 20, 15, 0);
    }

    public static void applyEffect11(ImageView view) {
        apply(view, 1f, 1.3f, 0.8f, 0.8f, 20, 0, 0);
    }

    // Strong colours with a pink lift.
    public static void applyCandy(ImageView view) {
        apply(view, 1.7f, 1.05f, 1f, 1.05f, 20, 0, 20);
    }

    public static void applyEffect13(ImageView view) {
        // Offsets only: 60 is added to every channel, so black becomes 60 and anything above 195
        // clips to 255.
        apply(view, 1f, 1f, 1f, 1f, 60, 60, 60);
    }

    // Dim, flat and nearly grey.
    public static void applySmoky(ImageView view) {
        apply(view, 0.3f, 0.75f, 0.75f, 0.78f, 25, 25, 30);
    }

    public static void applyGreen(ImageView view) {
        apply(view, 1f, 0.8f, 1.2f, 0.8f, 0, 15, 0);
    }

    // High contrast, stretched around mid grey.
    public static void applyToon(ImageView view) {
        // Each channel becomes 1.8 * v - 102, which keeps 127.5 fixed. Inputs below about 56.7
        // clamp to 0 and inputs above about 198.3 clip to 255.
        apply(view, 1.3f, 1.8f, 1.8f, 1.8f, -102, -102, -102);
    }

    // Cool violet dawn.
    public static void applyMoonrise(ImageView view) {
        apply(view, 0.8f, 1.05f, 0.9f, 1.15f, 10, 0, 25);
    }

    // Dark blue night.
    public static void applyMidnight(ImageView view) {
        apply(view, 0.4f, 0.5f, 0.6f, 1f, 0, 0, 30);
    }

    public static void applyEffect19(ImageView view) {
        apply(view, 1f, 1.1f, 1.1f, 0.6f, 15, 15, 0);
    }

    public static void applyEffect20(ImageView view) {
        apply(view, 1f, 0.6f, 1f, 1f, 0, 20, 20);
    }

    public static void applyEffect21(ImageView view) {
        apply(view, 1f, 1.1f, 0.7f, 1.1f, 10, 0, 10);
    }

    public static void applyEffect22(ImageView view) {
        // Mostly greyed first; then a grey of 100 becomes 100 * 1.2 + 30 = 150.
        apply(view, 0.2f, 1.2f, 1.2f, 1.2f, 30, 30, 30);
    }
}
