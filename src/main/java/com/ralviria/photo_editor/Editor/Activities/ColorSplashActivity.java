/*
 * Lets the user pick a color from the shared EditingActivity.currentBitmap and shows a grayscale
 * version of the picture where only pixels close to that color keep their original values.
 * onCreate takes the shared bitmap and builds a desaturated copy, and initViews wires the views. A
 * touch on the source image samples one pixel, and lifting the finger runs splashColor over the
 * whole image. The tolerance bar changes how close a pixel must be and rebuilds the result when
 * released. Next captures the main layout as drawn and stores it back into currentBitmap before
 * closing; Back closes without storing.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ralviria.photo_editor.R;

public class ColorSplashActivity extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout colorLayout;
    private ImageView touchedColorView, grayImageView, compareImage, compareButton, sourceImageView;
    /**
     * Last ARGB color sampled from originalBitmap. It stays 0 until a touch lands inside the
     * bitmap, and isColorSimilar rejects 0, so a splash built before any pick is entirely gray.
     */
    private int pickedColor;
    private SeekBar toleranceBar;
    /**
     * Largest difference per red, green and blue channel (each 0–255) that still counts as
     * similar. Replaced by the bar's 0–100 progress each time a drag on the bar ends.
     */
    int tolerance = 100;
    private FrameLayout mainLayout;
    /**
     * originalBitmap is the shared currentBitmap itself and supplies both sampled colors and
     * restored pixels; grayBitmap is its desaturated copy and the base of every splash.
     */
    private Bitmap originalBitmap, grayBitmap;
    private LinearLayout footerLayout;
    private ImageView brushButton, eraseButton;
    private ImageView backButton, nextButton;

    /**
     * Bitmap.getPixel throws IllegalArgumentException for a point outside the bitmap; each touch
     * case catches it and keeps the previous pickedColor.
     */
    public static int getPixelColor(Bitmap bitmap, int x, int y) {
        return bitmap.getPixel(x, y);
    }

    /**
     * Renders the view's current drawing into a new ARGB_8888 bitmap of the view's size. The view
     * must already be laid out, because createBitmap throws on a zero width or height.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void initViews() {
        initNavButtons();
        this.mainLayout = (FrameLayout) findViewById(R.id.colorSplash_fl_Main);
        this.sourceImageView = (ImageView) findViewById(R.id.colorSplash_Imageview);
        this.sourceImageView.setImageBitmap(this.originalBitmap);
        this.sourceImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touch coordinates are in the image view's pixels and go straight to getPixel, so
                // they address the bitmap pixel at the same offset.
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                switch (motionEvent.getAction()) {
                    // Show the color preview and sample the color under the finger.
                    case MotionEvent.ACTION_DOWN:
                        try {
                            ColorSplashActivity.this.colorLayout.setVisibility(View.VISIBLE);
                            // Places the preview 60 px left of and 120 px above the touch point.
                            ColorSplashActivity.this.colorLayout.setX(x - 60);
                            ColorSplashActivity.this.colorLayout.setY(y - 120);
                            ColorSplashActivity.this.pickedColor = ColorSplashActivity.getPixelColor(ColorSplashActivity.this.originalBitmap, x, y);
                            ColorSplashActivity.this.touchedColorView.setColorFilter(ColorSplashActivity.this.pickedColor);
                            return true;
                        } catch (Exception e) {
                            return true;
                        }
                    // Take the final color and rebuild the splash. Only this step
                    // makes the full-image pass, so dragging only samples single pixels.
                    case MotionEvent.ACTION_UP:
                        try {
                            ColorSplashActivity.this.pickedColor = ColorSplashActivity.getPixelColor(ColorSplashActivity.this.originalBitmap, x, y);
                            ColorSplashActivity.this.touchedColorView.setColorFilter(ColorSplashActivity.this.pickedColor);
                            ColorSplashActivity.this.colorLayout.setVisibility(View.GONE);
                            // Uses the current tolerance, so a new pick with an unchanged bar
                            // gives a directly comparable result.
                            ColorSplashActivity.this.grayImageView.setImageBitmap(ColorSplashActivity.this.splashColor(ColorSplashActivity.this.originalBitmap, ColorSplashActivity.this.grayBitmap, ColorSplashActivity.this.pickedColor));
                            return true;
                        } catch (Exception e) {
                            return true;
                        }
                    // Keep sampling and move the preview along with the finger.
                    case MotionEvent.ACTION_MOVE:
                        try {
                            ColorSplashActivity.this.pickedColor = ColorSplashActivity.getPixelColor(ColorSplashActivity.this.originalBitmap, x, y);
                            ColorSplashActivity.this.touchedColorView.setColorFilter(ColorSplashActivity.this.pickedColor);
                            ColorSplashActivity.this.colorLayout.setX(x - 60);
                            ColorSplashActivity.this.colorLayout.setY(y - 120);
                            return true;
                        } catch (Exception e) {
                            return true;
                        }
                    // Other actions, such as cancel, are not consumed and leave the preview and
                    // the splash as they were.
                    default:
                        return false;
                }
            }
        });
        this.grayImageView = (ImageView) findViewById(R.id.colorSplash_Imageview_Gray);
        this.grayImageView.setImageBitmap(this.grayBitmap);
        this.compareImage = (ImageView) findViewById(R.id.colorSplash_iv_CompareImage);
        // At this point currentBitmap is the same object as originalBitmap, so holding compare
        // shows the unedited picture.
        this.compareImage.setImageBitmap(EditingActivity.currentBitmap);
        this.compareButton = (ImageView) findViewById(R.id.colorSplash_iv_Compare);
        this.compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ColorSplashActivity.this.compareImage.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ColorSplashActivity.this.compareImage.setVisibility(View.GONE);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Looked up after the touch listener that uses it. This works because touches can only
        // arrive after onCreate has returned.
        this.colorLayout = (FrameLayout) findViewById(R.id.frmColor);
        this.touchedColorView = (ImageView) findViewById(R.id.iv_Touched_Color);
        initToleranceAndFooter();
    }

    private void initToleranceAndFooter() {
        this.toleranceBar = (SeekBar) findViewById(R.id.seek_Tollerance);
        // The bar runs 0–100 and starts at 50.
        this.toleranceBar.setMax(100);
        this.toleranceBar.setProgress(50);
        this.toleranceBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ColorSplashActivity.this.tolerance = ColorSplashActivity.this.toleranceBar.getProgress();
                // Example: with a release at 30, red 200 against a picked 180 differs by 20 and
                // passes, while 200 against 150 differs by 50 and fails.
                ColorSplashActivity.this.grayImageView.setImageBitmap(ColorSplashActivity.this.splashColor(ColorSplashActivity.this.originalBitmap, ColorSplashActivity.this.grayBitmap, ColorSplashActivity.this.pickedColor));
            }
        });
        this.footerLayout = (LinearLayout) findViewById(R.id.colorSplash_ll_Footer);
        this.brushButton = (ImageView) findViewById(R.id.colorSplash_iv_Brush);
        this.brushButton.setOnClickListener(this);
        this.eraseButton = (ImageView) findViewById(R.id.colorSplash_iv_Erase);
        this.eraseButton.setOnClickListener(this);
    }

    private void initNavButtons() {
        this.backButton = (ImageView) findViewById(R.id.colorSplash_Back);
        this.backButton.setOnClickListener(this);
        this.nextButton = (ImageView) findViewById(R.id.colorSplash_Next);
        this.nextButton.setOnClickListener(this);
    }

    /**
     * A saturation of 0 turns each pixel into its luminance gray. The result is a new bitmap
     * created by width, height and config, so it is mutable, and splashColor relies on that for
     * setPixel.
     */
    public Bitmap toGrayscale(Bitmap bitmap) {
        int height = bitmap.getHeight();
        Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gray);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return gray;
    }

    /**
     * Starts from a fresh grayscale copy of graySource each time, so a new color or tolerance
     * replaces the previous splash. graySource must be at least as large as source or setPixel
     * throws; here both come from originalBitmap.
     */
    public Bitmap splashColor(Bitmap source, Bitmap graySource, int pickedColor) {
        // graySource is already gray, so this yields an identical, freshly allocated copy. This
        // keeps grayBitmap untouched across repeated splashes.
        Bitmap result = toGrayscale(graySource);
        // Visits every pixel on the calling thread. A 1000×800 image means 800,000 similarity
        // checks per rebuild.
        for (int x = 0; x < source.getWidth(); x++) {
            for (int y = 0; y < source.getHeight(); y++) {
                if (isColorSimilar(source.getPixel(x, y), pickedColor)) {
                    result.setPixel(x, y, source.getPixel(x, y));
                }
            }
        }
        return result;
    }

    /**
     * Example: with tolerance 50, pixel (200,100,50) against color (180,120,90) gives differences
     * 20, 20 and 40, all within 50, so it is similar. A blue difference of 60 would make it not
     * similar.
     */
    public boolean isColorSimilar(int pixel, int color) {
        // 0 is fully transparent black. A zero pixel never gets restored, and a zero color,
        // meaning nothing picked yet, matches nothing.
        if (pixel == 0 || color == 0) {
            return false;
        }
        if (pixel == color) {
            return true;
        }
        int redDiff = Math.abs(Color.red(pixel) - Color.red(color));
        int greenDiff = Math.abs(Color.green(pixel) - Color.green(color));
        int blueDiff = Math.abs(Color.blue(pixel) - Color.blue(color));
        // Alpha is not compared, so only the three color channels decide.
        return redDiff <= this.tolerance && greenDiff <= this.tolerance && blueDiff <= this.tolerance;
    }

    @Override
    public void onClick(View view) {
        // Any exception, such as capturing a layout that has no size yet, is dropped and the
        // activity stays open.
        try {
            switch (view.getId()) {
                case R.id.colorSplash_Back:
                    finish();
                    return;
                case R.id.colorSplash_Next:
                    // The stored result is the layout as drawn on screen, at the layout's pixel
                    // size, not at the bitmap's original resolution.
                    EditingActivity.currentBitmap = captureView(this.mainLayout);
                    finish();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_color_splash);
        // If currentBitmap is null, toGrayscale throws before initViews runs. The exception is
        // dropped and the screen appears with no listeners attached.
        try {
            this.originalBitmap = EditingActivity.currentBitmap;
            this.grayBitmap = toGrayscale(this.originalBitmap);
            initViews();
        } catch (Exception e) {
        }
    }
}
