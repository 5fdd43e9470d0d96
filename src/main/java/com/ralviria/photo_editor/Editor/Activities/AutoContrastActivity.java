/*
 * Brightens every colour channel of the editor's shared picture by a fixed factor and lets the
 * user keep or drop the result. onCreate takes the bitmap from the static
 * EditingActivity.currentBitmap. initViews then wires the buttons and calls applyContrast, which
 * draws a filtered copy into originalImageView. Holding the compare button shows compareImageView,
 * which holds the unedited picture. Next renders the whole on-screen frame back into
 * EditingActivity.currentBitmap, while Back leaves it unchanged.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralviria.photo_editor.R;

public class AutoContrastActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView nextButton;
    private FrameLayout mainLayout;
    private ImageView originalImageView;
    private ImageView compareImageView;
    private ImageView compareButton;
    private Bitmap resultBitmap;
    private Bitmap originalBitmap;

    /**
     * Renders the view at its current on-screen size into a new ARGB_8888 bitmap, so the result
     * has the view's pixel size rather than the source picture's. A view not yet laid out has
     * width or height 0, and createBitmap then throws IllegalArgumentException.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;

    }

    private void initViews() {
        initNavButtons();
        mainLayout = (FrameLayout) findViewById(R.id.auto_Contrast_fl_Main);
        originalImageView = (ImageView) findViewById(R.id.auto_Contrast_iv_Original_Image);
        originalImageView.setImageBitmap(originalBitmap);
        compareImageView = (ImageView) findViewById(R.id.auto_Contrast_iv_CompareImage);
        compareImageView.setImageBitmap(EditingActivity.currentBitmap);
        compareButton = (ImageView) findViewById(R.id.auto_Contrast_iv_Compare);
        // Shows the unedited image while the compare button is held down
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        compareImageView.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        compareImageView.setVisibility(View.GONE);
                        return true;
                }
                return false;
            }
        });

        applyContrast();


    }

    private void initNavButtons() {
        backButton = (ImageView) findViewById(R.id.auto_contrast_Back);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.auto_contrast_Next);
        nextButton.setOnClickListener(this);
    }

    private void applyContrast() {
        // Each RGB channel is scaled by c with no offset, and alpha is kept. For example, red 200
        // becomes 220, while 240 would give 264 and is clamped to 255, so bright areas saturate.
        float c = 1.1f;
        float[] matrix = new float[]{c, 0, 0, 0, 0,
                0, c, 0, 0, 0,
                0, 0, c, 0, 0,
                0, 0, 0, 1, 0,};

        ColorMatrix contrastMatrix = new ColorMatrix(matrix);

        Bitmap finalBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                originalBitmap.getHeight(), originalBitmap.getConfig());

        Canvas newCanvas = new Canvas(finalBitmap);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(contrastMatrix));


        newCanvas.drawBitmap(originalBitmap, 0, 0, paint);


        // The identity matrix leaves colours unchanged, so this second pass copies finalBitmap
        // pixel for pixel into resultBitmap, the bitmap the view keeps showing.
        ColorMatrix identity = new ColorMatrix();
        resultBitmap = Bitmap.createBitmap(originalBitmap.getWidth(),
                originalBitmap.getHeight(), originalBitmap.getConfig());

        Canvas resultCanvas = new Canvas(resultBitmap);
        Paint photoPaint = new Paint();
        photoPaint.setColorFilter(new ColorMatrixColorFilter(identity));
        resultCanvas.drawBitmap(finalBitmap, 0, 0, photoPaint);
        originalImageView.setImageBitmap(resultBitmap);

    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.auto_contrast_Back:
                    finish();
                    break;
                case R.id.auto_contrast_Next:
                    // Captures mainLayout as displayed, so whatever is visible in that frame, not
                    // resultBitmap itself, becomes the shared picture for the next editing step.
                    EditingActivity.currentBitmap = captureView(mainLayout);
                    finish();
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_auto_contrast);
            // Must be set before initViews, since both the original image view and applyContrast
            // read it. An exception here or in initViews is caught and leaves the screen partly
            // set up.
            originalBitmap = EditingActivity.currentBitmap;
            initViews();

        } catch (Exception e) {

        }
    }
}
