/*
 * Runs a color adjustment screen for the bitmap held in EditingActivity.currentBitmap. Six sliders
 * (hue, saturation, brightness, contrast, glow and lightness) share MsSeekListener, which reruns
 * applyAll. That chain rebuilds huebitmap, brightnessbitmap, glowbitmap and lightbitmap from
 * sourceBitmap in turn and shows the last one. The temperature slider instead sets a color filter
 * on the displayed ImageView, so it lies over whatever bitmap the chain last showed. Footer
 * buttons choose which slider panel is visible, the compare button shows the unedited image while
 * it is pressed, and Next renders the main frame back into EditingActivity.currentBitmap before
 * finishing.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralviria.photo_editor.Editor.Models.RgbColor;
import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.R;

/**
 * Acts as its own click listener for Back, Next and the seven footer buttons, and onClick
 * dispatches on the view id.
 */
public class AdjustActivity extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout adjust_fl_Main, fl_ListPanel;
    private ImageView adjust_iv_Original_Image, adjust_iv_CompareImage;
    private ImageView adjust_iv_Compare, adjust_Back, adjust_Next;
    private Bitmap originalBitmap, sourceBitmap;
    private HorizontalScrollView adjust_ll_Footer;
    private LinearLayout lll_Hue, lll_Sat, lll_Br, lll_Cont, lll_Temp, lll_Glow, lll_Lightness;
    private ImageView ll_Hue, ll_Sat, ll_Br, ll_Cont, ll_Temp, ll_Glow, ll_Lightness;
    private TextView tv_Hue, tv_Sat, tv_Br, tv_Cont, tv_Temp, tv_Glow, tv_Lightness;
    private LinearLayout ll_Hue_Panel, ll_Saturation_Panel, ll_Bright_Panel, ll_Contrast_Panel,
            ll_Temp_Panel, ll_Glow_Panel, ll_Lightness_Panel;
    /**
     * The stage that reads each bar maps its raw progress to a filter parameter; the init*View
     * methods set each range and default.
     */
    private SeekBar huebar, satbar, brightbar, contbar, tempbar, glowbar, lightbar;
    /**
     * Intermediate outputs of the applyAll chain, replaced on every run; they stay null until the
     * first slider move, because the initial setProgress calls happen before any listener is
     * attached.
     */
    private Bitmap huebitmap, brightnessbitmap, glowbitmap, lightbitmap;
    /**
     * satcm and brightcm are rebuilt on every run; tempcm is the temperature filter last put on
     * adjust_iv_Original_Image.
     */
    private ColorMatrix satcm, brightcm, tempcm;
    /**
     * Index into EditorState.colors chosen by applyTempColor; the 0..100 temperature slider gives
     * 0..36.
     */
    private int tempindex;
    /**
     * Row-major 4x5 color matrix that starts as identity; applyLightness overwrites only its three
     * RGB offset slots on each run, so every other entry stays identity.
     */
    public float[] mat = new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0};

    /**
     * Clears the highlight tint on every footer icon and restores the default label color, so
     * onClick can then highlight exactly one.
     */
    private void reset_innerpanels() {
        ll_Hue.setColorFilter(null);
        ll_Sat.setColorFilter(null);
        ll_Br.setColorFilter(null);
        ll_Cont.setColorFilter(null);
        ll_Temp.setColorFilter(null);
        ll_Glow.setColorFilter(null);
        ll_Lightness.setColorFilter(null);


        tv_Hue.setTextColor(getResources().getColor(R.color.text_color));
        tv_Sat.setTextColor(getResources().getColor(R.color.text_color));
        tv_Br.setTextColor(getResources().getColor(R.color.text_color));
        tv_Cont.setTextColor(getResources().getColor(R.color.text_color));
        tv_Temp.setTextColor(getResources().getColor(R.color.text_color));
        tv_Glow.setTextColor(getResources().getColor(R.color.text_color));
        tv_Lightness.setTextColor(getResources().getColor(R.color.text_color));

    }

    /**
     * Hides all seven slider panels; onClick calls it before making the chosen panel visible.
     */
    private void reset_panels() {
        ll_Hue_Panel.setVisibility(View.GONE);
        ll_Saturation_Panel.setVisibility(View.GONE);
        ll_Bright_Panel.setVisibility(View.GONE);
        ll_Contrast_Panel.setVisibility(View.GONE);
        ll_Temp_Panel.setVisibility(View.GONE);
        ll_Glow_Panel.setVisibility(View.GONE);
        ll_Lightness_Panel.setVisibility(View.GONE);
    }

    /**
     * Limits value to the range -limit..limit; for example, 225 with limit 180 gives 180.
     */
    private static float hueClamp(final float value, final float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }

    /**
     * Draws the view's current appearance into a new ARGB_8888 bitmap of its laid-out size. A view
     * with zero width or height makes createBitmap throw, and the catch in onClick absorbs that.
     */
    private Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    /**
     * Appends a hue rotation to cm, so colors already transformed by cm are rotated afterwards.
     * The angle is clamped to ±180 degrees and converted to radians, and at exactly 0 cm is left
     * untouched. In every row the weight, cosine and sine terms sum to 1, 0 and 0, so gray pixels
     * keep their value; the offset columns and the alpha row stay identity.
     */
    public void rotateHue(ColorMatrix cm, float hue) {
        hue = hueClamp(hue, 180f);
        // Example: hue progress 315 gives an angle of 90, so radHue is π/2, cosHue 0 and sinHue 1.
        float radHue = hue / 180f * (float) Math.PI;
        if (radHue != 0) {
            float cosHue = (float) Math.cos(radHue);
            float sinHue = (float) Math.sin(radHue);
            // luminance weights
            final float RWeight = 0.213f;
            final float GWeight = 0.715f;
            final float BWeight = 0.072f;
            float[] hueMatrix = new float[]{RWeight + (1 - RWeight) * cosHue + -RWeight * sinHue,
                    GWeight + -GWeight * cosHue + -GWeight * sinHue,
                    BWeight + -BWeight * cosHue + (1 - BWeight) * sinHue,
                    0, 0,

                    RWeight + -RWeight * cosHue + 0.143f * sinHue,
                    GWeight + (1 - GWeight) * cosHue + 0.140f * sinHue,
                    BWeight + -BWeight * cosHue + -0.283f * sinHue,
                    0, 0,

                    RWeight + -RWeight * cosHue + -(1 - RWeight) * sinHue,
                    GWeight + -GWeight * cosHue + GWeight * sinHue,
                    BWeight + (1 - BWeight) * cosHue + BWeight * sinHue,
                    0, 0,

                    0, 0, 0, 1, 0,
                    0, 0, 0, 0, 1};
            // result matrix
            cm.postConcat(new ColorMatrix(hueMatrix));
        }
    }

    /**
     * Third stage: scales R, G and B of brightnessbitmap by (250 + glow progress) / 255 and leaves
     * alpha alone, so progress 0 gives about 0.98 and the maximum of 50 gives about 1.18. The
     * filtered pixels go into a scratch bitmap and are then copied through an identity matrix into
     * glowbitmap, which applyLightness reads.
     */
    public void applyGlow() {
        int glowLevel = 250 + glowbar.getProgress();
        ColorMatrix cm = new ColorMatrix();
        cm.set(new float[]{glowLevel / 255f, 0, 0, 0, 0,
                0, glowLevel / 255f, 0, 0, 0,
                0, 0, glowLevel / 255f, 0, 0,
                0, 0, 0, 1, 0});
        Bitmap finalBitmap = Bitmap.createBitmap(brightnessbitmap.getWidth(), brightnessbitmap.getHeight(), brightnessbitmap.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(brightnessbitmap, 0, 0, paint);
        glowbitmap = Bitmap.createBitmap(brightnessbitmap.getWidth(), brightnessbitmap.getHeight(), brightnessbitmap.getConfig());
        Canvas canvas1 = new Canvas(glowbitmap);
        ColorMatrix cm1 = new ColorMatrix();
        Paint paint1 = new Paint();
        paint1.setColorFilter(new ColorMatrixColorFilter(cm1));
        canvas1.drawBitmap(finalBitmap, 0, 0, paint1);

    }

    /**
     * Scales each channel by the matching component of the chosen EditorState color divided by
     * 255. The filter is set on the ImageView rather than drawn into the bitmap chain, so it tints
     * each bitmap applyLightness later displays.
     */
    public void applyTempColor() {
        // 0..100 divided by 2.78 and rounded gives 0..36. The default 50 gives round(17.99) = 18,
        // which is (255, 255, 255) and leaves colors unscaled; 100 gives 36, which is (255, 161,
        // 72).
        tempindex = (int) Math.round(tempbar.getProgress() / 2.78);
        int red = EditorState.colors.get(tempindex).red();
        int green = EditorState.colors.get(tempindex).green();
        int blue = EditorState.colors.get(tempindex).blue();
        tempcm = new ColorMatrix();
        tempcm.set(new float[]{red / 255f, 0, 0, 0, 0,
                0, green / 255f, 0, 0, 0,
                0, 0, blue / 255f, 0, 0,
                0, 0, 0, 1, 0});
        adjust_iv_Original_Image.setColorFilter(new ColorMatrixColorFilter(tempcm));
    }

    /**
     * Second stage: multiplies R, G and B of huebitmap by the contrast factor and adds the
     * brightness offset, keeping the result in brightnessbitmap for applyGlow. The color filter
     * clamps channel results to 0..255.
     */
    public void applyContrastBrightness() {

        // Progress 0..130 minus 65 gives an offset of -65..65 in channel units; the default 65
        // gives 0.
        final float brightness = brightbar.getProgress() - 65;
        // Progress 0..100 gives a factor of 1.0..2.0. For example, 50 gives 1.5, so a channel of
        // 100 with zero brightness becomes 150.
        final float contrast = contbar.getProgress() / 100f + 1;
        // Raw progress values, not the derived factors, are written to the shared EditorState on
        // every run.
        EditorState.brightnessProgress = brightbar.getProgress();
        EditorState.contrastProgress = contbar.getProgress();

        brightcm = new ColorMatrix(new float[]{contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0});
        Bitmap finalBitmap = Bitmap.createBitmap(huebitmap.getWidth(), huebitmap.getHeight(), huebitmap.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(brightcm));
        canvas.drawBitmap(huebitmap, 0, 0, paint);
        brightnessbitmap = Bitmap.createBitmap(huebitmap.getWidth(), huebitmap.getHeight(), huebitmap.getConfig());
        Canvas canvas1 = new Canvas(brightnessbitmap);
        ColorMatrix cm1 = new ColorMatrix();
        Paint paint1 = new Paint();
        paint1.setColorFilter(new ColorMatrixColorFilter(cm1));
        canvas1.drawBitmap(finalBitmap, 0, 0, paint1);
    }

    /**
     * Stages run in this fixed order because each reads the bitmap the one before it wrote:
     * sourceBitmap into huebitmap, into brightnessbitmap, into glowbitmap, into lightbitmap. Moving
     * a stage ahead of its input reads a null or stale bitmap. Every run restarts from
     * sourceBitmap, so repeated slider moves never compound.
     */
    private void applyAll() {
        applyHueSaturation();
        applyContrastBrightness();
        applyGlow();
        applyLightness();
    }

    /**
     * Last stage: adds the lightness offset to R, G and B of glowbitmap through mat, stores the
     * result in lightbitmap and displays it. Only this stage updates the ImageView, so the image
     * changes once per applyAll run.
     */
    private void applyLightness() {
        // Progress 0..400 minus 200 gives an offset of -200..200. For example, after clamping, a
        // channel of 100 becomes 0 at progress 0 and 255 at progress 400.
        final float lightness = lightbar.getProgress() - 200f;

        // Slots 4, 9 and 14 are the constant-offset column of the red, green and blue rows; the
        // alpha row stays identity.
        mat[4] = lightness;
        mat[9] = lightness;
        mat[14] = lightness;

        Bitmap finalBitmap = Bitmap.createBitmap(glowbitmap.getWidth(), glowbitmap.getHeight(), glowbitmap.getConfig());
        Canvas canvas = new Canvas(finalBitmap);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(mat));
        canvas.drawBitmap(glowbitmap, 0, 0, paint);
        lightbitmap = Bitmap.createBitmap(glowbitmap.getWidth(), glowbitmap.getHeight(), glowbitmap.getConfig());
        Canvas canvas1 = new Canvas(lightbitmap);
        ColorMatrix cm1 = new ColorMatrix();
        Paint paint1 = new Paint();
        paint1.setColorFilter(new ColorMatrixColorFilter(cm1));
        canvas1.drawBitmap(finalBitmap, 0, 0, paint1);
        adjust_iv_Original_Image.setImageBitmap(lightbitmap);

    }

    /**
     * First stage: builds a saturation matrix, appends the hue rotation so hue applies after
     * saturation, and renders sourceBitmap through it into huebitmap.
     */
    private void applyHueSaturation() {
        // hue processing
        int hue = huebar.getProgress() - 225;
        satcm = new ColorMatrix();
        // (18 + progress 0..475) / 256 gives about 0.07..1.93. The default 237 gives 255/256,
        // about 0.996, and the minimum gives about 0.07, close to grayscale.
        float sat = (18 + satbar.getProgress()) / 256f;
        satcm.setSaturation(sat);
        // hue here runs from -225 to 225 and rotateHue clamps it to ±180, so the outer 45 steps at
        // each end of the bar all give the same result.
        rotateHue(satcm, hue);
        // apply filter
        Bitmap finalBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(satcm));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        // The second draw copies the filtered pixels through an identity matrix into a separate
        // huebitmap, which applyContrastBrightness reads.
        huebitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Canvas canvas1 = new Canvas(huebitmap);
        ColorMatrix cm1 = new ColorMatrix();
        Paint paint1 = new Paint();
        paint1.setColorFilter(new ColorMatrixColorFilter(cm1));
        canvas1.drawBitmap(finalBitmap, 0, 0, paint1);
    }

    /**
     * Wires Back and Next to onClick.
     */
    private void initNib() {
        adjust_Back = findViewById(R.id.adjust_Back);
        adjust_Back.setOnClickListener(this);
        adjust_Next = findViewById(R.id.adjust_Next);
        adjust_Next.setOnClickListener(this);
    }

    /**
     * Must run after originalBitmap is assigned, because the main ImageView shows it at once.
     * adjust_iv_CompareImage holds EditingActivity.currentBitmap and is made visible only by the
     * compare touch handler.
     */
    private void initMainViews() {
        initNib();
        adjust_fl_Main = findViewById(R.id.adjust_fl_Main);
        adjust_iv_Original_Image = findViewById(R.id.adjust_iv_Original_Image);
        adjust_iv_Original_Image.setImageBitmap(originalBitmap);
        adjust_iv_CompareImage = findViewById(R.id.adjust_iv_CompareImage);
        adjust_iv_CompareImage.setImageBitmap(EditingActivity.currentBitmap);

        adjust_iv_Compare = findViewById(R.id.adjust_iv_Compare);
        adjust_iv_Compare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // Returning true for ACTION_DOWN claims the gesture, so the later UP or CANCEL
                // reaches this listener. CANCEL is handled like UP, so the comparison image is
                // also hidden when the gesture is taken away.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        adjust_iv_CompareImage.setVisibility(View.VISIBLE);
                        return true;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        adjust_iv_CompareImage.setVisibility(View.GONE);
                        return true;
                    }
                }
                return false;
            }
        });

        fl_ListPanel = findViewById(R.id.fl_ListPanel);
        initFooterViews();

    }

    /**
     * Progress 0..450 with a default of 225 maps to a hue angle of 0. setProgress runs before the
     * listener is attached, so no pipeline run starts during setup while later sliders are still
     * null.
     */
    private void initHueView() {
        ll_Hue_Panel = findViewById(R.id.ll_Hue_Panel);
        huebar = findViewById(R.id.huebar);
        huebar.setMax(450);
        huebar.setProgress(225);
        huebar.setOnSeekBarChangeListener(new MsSeekListener());
    }

    /**
     * Range 0..475 with a default of 237; applyHueSaturation holds the mapping.
     */
    private void initSatView() {
        ll_Saturation_Panel = findViewById(R.id.ll_Saturation_Panel);
        satbar = findViewById(R.id.satbar);
        satbar.setMax(475);
        satbar.setProgress(237);
        satbar.setOnSeekBarChangeListener(new MsSeekListener());
    }

    /**
     * Range 0..130 with a default of 65, which applyContrastBrightness maps to a zero offset.
     */
    private void initBrightnessView() {
        ll_Bright_Panel = findViewById(R.id.ll_Bright_Panel);
        brightbar = findViewById(R.id.brightbar);
        brightbar.setMax(130);
        brightbar.setProgress(65);
        brightbar.setOnSeekBarChangeListener(new MsSeekListener());
    }

    /**
     * Range 0..100 with a default of 0, which gives a contrast factor of 1.
     */
    private void initContrastView() {
        ll_Contrast_Panel = findViewById(R.id.ll_Contrast_Panel);
        contbar = findViewById(R.id.contbar);
        contbar.setMax(100);
        contbar.setProgress(0);
        contbar.setOnSeekBarChangeListener(new MsSeekListener());
    }

    /**
     * populateTempColors fills EditorState.colors before the listener can fire, because
     * applyTempColor indexes into that list.
     */
    private void initTempView() {
        populateTempColors();
        ll_Temp_Panel = findViewById(R.id.ll_Temp_Panel);
        tempbar = findViewById(R.id.tempbar);
        tempbar.setMax(100);
        tempbar.setProgress(50);
        // Unlike the other sliders, temperature only replaces the ImageView filter and does not
        // rerun applyAll.
        tempbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                applyTempColor();
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });
    }

    /**
     * Range 0..50 with a default of 0; applyGlow adds 250 to the progress.
     */
    private void initGlowView() {
        ll_Glow_Panel = findViewById(R.id.ll_Glow_Panel);
        glowbar = findViewById(R.id.glowbar);
        glowbar.setMax(50);
        glowbar.setProgress(0);
        glowbar.setOnSeekBarChangeListener(new MsSeekListener());
    }

    /**
     * Range 0..400 with a default of 200, which applyLightness maps to a zero offset.
     */
    private void initLightnessView() {
        ll_Lightness_Panel = findViewById(R.id.ll_Lightness_Panel);
        lightbar = findViewById(R.id.lightbar);
        lightbar.setMax(400);
        lightbar.setProgress(200);
        lightbar.setOnSeekBarChangeListener(new MsSeekListener());
    }

    /**
     * The icons and labels are looked up before the init*View calls. reset_innerpanels relies on
     * all fourteen of them, and reset_panels on the seven panel fields those calls set.
     */
    private void initFooterViews() {
        adjust_ll_Footer = findViewById(R.id.adjust_ll_Footer);
        lll_Hue = findViewById(R.id.lll_Hue);
        lll_Hue.setOnClickListener(this);
        lll_Sat = findViewById(R.id.lll_Sat);
        lll_Sat.setOnClickListener(this);
        lll_Br = findViewById(R.id.lll_Br);
        lll_Br.setOnClickListener(this);
        lll_Cont = findViewById(R.id.lll_Cont);
        lll_Cont.setOnClickListener(this);
        lll_Temp = findViewById(R.id.lll_Temp);
        lll_Temp.setOnClickListener(this);
        lll_Glow = findViewById(R.id.lll_Glow);
        lll_Glow.setOnClickListener(this);
        lll_Lightness = findViewById(R.id.lll_Lightness);
        lll_Lightness.setOnClickListener(this);

        ll_Hue = findViewById(R.id.ll_Hue);
        ll_Sat = findViewById(R.id.ll_Sat);
        ll_Br = findViewById(R.id.ll_Br);
        ll_Cont = findViewById(R.id.ll_Cont);
        ll_Temp = findViewById(R.id.ll_Temp);
        ll_Glow = findViewById(R.id.ll_Glow);
        ll_Lightness = findViewById(R.id.ll_Lightness);

        tv_Hue = findViewById(R.id.tv_Hue);
        tv_Sat = findViewById(R.id.tv_Sat);
        tv_Br = findViewById(R.id.tv_Br);
        tv_Cont = findViewById(R.id.tv_Cont);
        tv_Temp = findViewById(R.id.tv_Temp);
        tv_Glow = findViewById(R.id.tv_Glow);
        tv_Lightness = findViewById(R.id.tv_Lightness);

        initHueView();
        initSatView();
        initBrightnessView();
        initContrastView();
        initTempView();
        initGlowView();
        initLightnessView();
    }

    /**
     * Appends 37 colors to the shared EditorState.colors list, running from blue-heavy values
     * through (255, 255, 255) at index 18 to orange-heavy values at index 36; applyTempColor picks
     * one by slider position.
     */
    private void populateTempColors() {
        EditorState.colors.add(new RgbColor(161, 183, 255));
        EditorState.colors.add(new RgbColor(166, 187, 255));
        EditorState.colors.add(new RgbColor(171, 191, 255));
        EditorState.colors.add(new RgbColor(176, 195, 255));
        EditorState.colors.add(new RgbColor(181, 199, 255));
        EditorState.colors.add(new RgbColor(186, 203, 255));
        EditorState.colors.add(new RgbColor(191, 207, 255));
        EditorState.colors.add(new RgbColor(196, 210, 255));
        EditorState.colors.add(new RgbColor(201, 214, 255));
        EditorState.colors.add(new RgbColor(206, 217, 255));
        EditorState.colors.add(new RgbColor(211, 221, 255));
        EditorState.colors.add(new RgbColor(216, 224, 255));
        EditorState.colors.add(new RgbColor(221, 228, 255));
        EditorState.colors.add(new RgbColor(227, 232, 255));
        EditorState.colors.add(new RgbColor(236, 238, 255));
        EditorState.colors.add(new RgbColor(241, 241, 255));
        EditorState.colors.add(new RgbColor(247, 245, 255));
        EditorState.colors.add(new RgbColor(254, 250, 255));
        EditorState.colors.add(new RgbColor(255, 255, 255));
        EditorState.colors.add(new RgbColor(255, 248, 248));
        EditorState.colors.add(new RgbColor(255, 244, 242));
        EditorState.colors.add(new RgbColor(255, 243, 234));
        EditorState.colors.add(new RgbColor(255, 240, 228));
        EditorState.colors.add(new RgbColor(255, 235, 220));
        EditorState.colors.add(new RgbColor(255, 232, 213));
        EditorState.colors.add(new RgbColor(255, 231, 204));
        EditorState.colors.add(new RgbColor(255, 223, 194));
        EditorState.colors.add(new RgbColor(255, 219, 186));
        EditorState.colors.add(new RgbColor(255, 215, 177));
        EditorState.colors.add(new RgbColor(255, 209, 163));
        EditorState.colors.add(new RgbColor(255, 204, 153));
        EditorState.colors.add(new RgbColor(255, 199, 143));
        EditorState.colors.add(new RgbColor(255, 193, 132));
        EditorState.colors.add(new RgbColor(255, 187, 120));
        EditorState.colors.add(new RgbColor(255, 177, 101));
        EditorState.colors.add(new RgbColor(255, 169, 87));
        EditorState.colors.add(new RgbColor(255, 161, 72));
    }

    /**
     * Back finishes without writing anything back, while Next first renders whatever
     * adjust_fl_Main currently draws into EditingActivity.currentBitmap. Each footer button
     * highlights its own icon and label, shows only its panel and slides fl_ListPanel up from 200
     * px below over 500 ms; setFillAfter keeps it at the end position. Any exception is swallowed.
     */
    @Override
    public void onClick(final View v) {
        // Built on every click, but only the footer cases start it.
        TranslateAnimation anim = new TranslateAnimation(0, 0, 200, 0);
        try {
            switch (v.getId()) {
                case R.id.adjust_Back:
                    finish();
                    break;
                case R.id.adjust_Next:
                    EditingActivity.currentBitmap = getViewBitmap(adjust_fl_Main);
                    finish();
                    break;
                case R.id.lll_Hue:
                    reset_innerpanels();
                    ll_Hue.setColorFilter(getResources().getColor(R.color.custom_main));
                    tv_Hue.setTextColor(getResources().getColor(R.color.custom_main));
                    reset_panels();
                    ll_Hue_Panel.setVisibility(View.VISIBLE);
                    anim.setDuration(500);
                    anim.setFillAfter(true);
                    fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                    fl_ListPanel.startAnimation(anim);
                    break;
                case R.id.lll_Sat:
                    reset_innerpanels();
                    ll_Sat.setColorFilter(getResources().getColor(R.color.custom_main));
                    tv_Sat.setTextColor(getResources().getColor(R.color.custom_main));
                    reset_panels();
                    ll_Saturation_Panel.setVisibility(View.VISIBLE);
                    anim.setDuration(500);
                    anim.setFillAfter(true);
                    fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                    fl_ListPanel.startAnimation(anim);
                    break;
                case R.id.lll_Br:
                    reset_innerpanels();
                    ll_Br.setColorFilter(getResources().getColor(R.color.custom_main));
                    tv_Br.setTextColor(getResources().getColor(R.color.custom_main));
                    reset_panels();
                    ll_Bright_Panel.setVisibility(View.VISIBLE);
                    anim.setDuration(500);
                    anim.setFillAfter(true);
                    fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                    fl_ListPanel.startAnimation(anim);
                    break;
                case R.id.lll_Cont:
                    reset_innerpanels();
                    ll_Cont.setColorFilter(getResources().getColor(R.color.custom_main));
                    tv_Cont.setTextColor(getResources().getColor(R.color.custom_main));
                    reset_panels();
                    ll_Contrast_Panel.setVisibility(View.VISIBLE);
                    anim.setDuration(500);
                    anim.setFillAfter(true);
                    fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                    fl_ListPanel.startAnimation(anim);
                    break;
                case R.id.lll_Temp:
                    reset_innerpanels();
                    ll_Temp.setColorFilter(getResources().getColor(R.color.custom_main));
                    tv_Temp.setTextColor(getResources().getColor(R.color.custom_main));
                    reset_panels();
                    ll_Temp_Panel.setVisibility(View.VISIBLE);
                    anim.setDuration(500);
                    anim.setFillAfter(true);
                    fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                    fl_ListPanel.startAnimation(anim);
                    break;
                case R.id.lll_Glow:
                    reset_innerpanels();
                    ll_Glow.setColorFilter(getResources().getColor(R.color.custom_main));
                    tv_Glow.setTextColor(getResources().getColor(R.color.custom_main));
                    reset_panels();
                    ll_Glow_Panel.setVisibility(View.VISIBLE);
                    anim.setDuration(500);
                    anim.setFillAfter(true);
                    fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                    fl_ListPanel.startAnimation(anim);

                    break;
                case R.id.lll_Lightness:
                    reset_innerpanels();
                    ll_Lightness.setColorFilter(getResources().getColor(R.color.custom_main));
                    tv_Lightness.setTextColor(getResources().getColor(R.color.custom_main));
                    reset_panels();
                    ll_Lightness_Panel.setVisibility(View.VISIBLE);
                    anim.setDuration(500);
                    anim.setFillAfter(true);
                    fl_ListPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                    fl_ListPanel.startAnimation(anim);
                    break;
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust);
        try {
            // originalBitmap and sourceBitmap are the same bitmap as EditingActivity.currentBitmap.
            // The pipeline only draws into new bitmaps and never writes to this one.
            originalBitmap = EditingActivity.currentBitmap;
            sourceBitmap = originalBitmap;
            initMainViews();
        } catch (Exception e) {

        }
    }

    /**
     * Shared by six sliders. Any change, whether from the user or from code, reruns the whole
     * applyAll chain from sourceBitmap, so every stage reads the current position of all six bars.
     */
    private class MsSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            applyAll();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
}
