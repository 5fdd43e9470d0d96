/*
 * Flips and rotates the image from EditingActivity.currentBitmap by changing the transform
 * properties of the ImageView that shows it, never the bitmap's pixels. Each tool click highlights
 * that tool, then either toggles a flip flag or advances a four-step rotation counter, and sets
 * the matching view angle. Next draws mainFrame into a new bitmap and stores it in
 * EditingActivity.currentBitmap, so the saved result is whatever that frame draws at that moment.
 * Back keeps the input.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.photo_editor.R;

public class RotateActivity extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout mainFrame, listPanel;
    private ImageView originalImage, backButton, nextButton, hFlipIcon, vFlipIcon, rotateIcon;
    private LinearLayout footerPanel, hFlipButton, vFlipButton, rotateButton;
    private TextView hFlipLabel, vFlipLabel, rotateLabel;

    private Bitmap originalBitmap, currentBitmap;
    /**
     * true means the axis is at 0 degrees. Each flip click sets the other angle and inverts its
     * flag, so two clicks return the view to where it started.
     */
    private boolean hUnflipped = true, vUnflipped = true;
    /**
     * Says which of the four rotations the next click applies, from 1 to 4. Any other value would
     * make a click change nothing but the highlight.
     */
    private int rotationStep = 1;

    /**
     * Draws the view and its children into a fresh ARGB_8888 bitmap of the view's size. This needs
     * the view to have been laid out with a non-zero width and height.
     */
    private Bitmap captureView(View inputView) {
        Bitmap bm = Bitmap.createBitmap(inputView.getWidth(), inputView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        inputView.draw(c);
        return bm;
    }

    private void initMainViews() {
        initNavButtons();

        mainFrame = (FrameLayout) findViewById(R.id.rotate_fl_Main);
        originalImage = (ImageView) findViewById(R.id.rotate_iv_Original_Image);
        originalImage.setImageBitmap(originalBitmap);

        listPanel = (FrameLayout) findViewById(R.id.fl_ListPanel);
        initFlipButtons();
    }

    private void initNavButtons() {
        backButton = (ImageView) findViewById(R.id.rotate_Back);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.rotate_Next);
        nextButton.setOnClickListener(this);
    }

    private void initFlipButtons() {
        footerPanel = (LinearLayout) findViewById(R.id.rotate_ll_Footer);

        hFlipButton = (LinearLayout) findViewById(R.id.lll_H_Flip);
        hFlipButton.setOnClickListener(this);
        vFlipButton = (LinearLayout) findViewById(R.id.lll_V_Flip);
        vFlipButton.setOnClickListener(this);
        rotateButton = (LinearLayout) findViewById(R.id.lll_Rotate);
        rotateButton.setOnClickListener(this);

        hFlipIcon = (ImageView) findViewById(R.id.ll_H_Flip);
        vFlipIcon = (ImageView) findViewById(R.id.ll_V_Flip);
        rotateIcon = (ImageView) findViewById(R.id.ll_Rotate);

        hFlipLabel = (TextView) findViewById(R.id.tv_H_Flip);
        vFlipLabel = (TextView) findViewById(R.id.tv_V_Flip);
        rotateLabel = (TextView) findViewById(R.id.tv_Rotate);
    }

    private void resetToolColors() {
        hFlipIcon.setColorFilter(getResources().getColor(R.color.text_color));
        vFlipIcon.setColorFilter(getResources().getColor(R.color.text_color));
        rotateIcon.setColorFilter(getResources().getColor(R.color.text_color));

        hFlipLabel.setTextColor(getResources().getColor(R.color.text_color));
        vFlipLabel.setTextColor(getResources().getColor(R.color.text_color));
        rotateLabel.setTextColor(getResources().getColor(R.color.text_color));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rotate_Back:
                finish();
                break;

            case R.id.rotate_Next:
                try {
                    // A capture failure is caught, and finish is then skipped, so the screen stays
                    // open.
                    EditingActivity.currentBitmap = captureView(mainFrame);
                    finish();
                } catch (Exception e) {
                }
                break;

            case R.id.lll_H_Flip:
                try {
                    resetToolColors();
                    hFlipIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    hFlipLabel.setTextColor(getResources().getColor(R.color.custom_main));

                    if (hUnflipped) {
                        // A 180 degree turn about the Y axis mirrors the drawn image left to
                        // right. Only the view property changes, and originalBitmap stays as it
                        // was.
                        originalImage.setRotationY(180);
                        hUnflipped = false;
                    } else {
                        originalImage.setRotationY(0);
                        hUnflipped = true;
                    }
                } catch (Exception e) {
                }
                break;

            case R.id.lll_V_Flip:
                try {
                    resetToolColors();
                    vFlipIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    vFlipLabel.setTextColor(getResources().getColor(R.color.custom_main));

                    if (vUnflipped) {
                        // A 180 degree turn about the X axis mirrors the drawn image top to
                        // bottom.
                        originalImage.setRotationX(180);
                        vUnflipped = false;
                    } else {
                        originalImage.setRotationX(0);
                        vUnflipped = true;
                    }
                } catch (Exception e) {
                }
                break;

            case R.id.lll_Rotate:
                try {
                    resetToolColors();
                    rotateIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    rotateLabel.setTextColor(getResources().getColor(R.color.custom_main));

                    // Cycle through 270, 180, 90 and back to 360 degrees
                    if (rotationStep == 1) {
                        // setRotation is absolute, and positive angles turn clockwise, so 270,
                        // 180, 90 and 360 each sit a quarter turn counter-clockwise from the one
                        // before. Starting from 0, four clicks end at 360, which draws the same as
                        // no rotation.
                        originalImage.setRotation(270);
                        rotationStep = 2;
                    } else if (rotationStep == 2) {
                        originalImage.setRotation(180);
                        rotationStep = 3;
                    } else if (rotationStep == 3) {
                        originalImage.setRotation(90);
                        rotationStep = 4;
                    } else if (rotationStep == 4) {
                        // After the fourth click the counter goes back to 1, so the next click
                        // starts the cycle again at 270.
                        originalImage.setRotation(360);
                        rotationStep = 1;
                    }
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate);

        try {
            // currentBitmap starts as the same reference as originalBitmap, and the flips and
            // turns never touch either of them.
            originalBitmap = EditingActivity.currentBitmap;
            currentBitmap = originalBitmap;
            initMainViews();
        } catch (Exception e) {
        }
    }
}
