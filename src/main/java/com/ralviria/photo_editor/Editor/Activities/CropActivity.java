/*
 * Lets the user crop and rotate EditingActivity.currentBitmap with the SimpleCropView
 * CropImageView and writes the cropped result back to that shared field. initViews finds every
 * ratio row, icon and label, then marks Free as selected and sets free crop mode. Each tap on a
 * ratio row goes through onClick, which clears all highlights with resetSelection, tints the
 * chosen option and sets the matching crop mode or custom ratio. Done replaces the shared bitmap
 * with the cropped bitmap and closes. Cancel closes without changing it. The rotate buttons turn
 * the image by −90 or +90 degrees.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.ralviria.photo_editor.R;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it holds the last bitmap handed to this screen beyond the life of one instance.
     * Set in onCreate from the shared bitmap.
     */
    public static Bitmap sourceBitmap;
    /**
     * Icons for each ratio option. They only receive the highlight tint; the click listeners are
     * on the LinearLayout rows.
     */
    private ImageView button1x1;
    private ImageView button3x4;
    private ImageView button4x3;
    private ImageView button4x6;
    private ImageView button6x4;
    private ImageView button9x16;
    private ImageView button16x9;
    /**
     * Labels for each option, tinted together with their icons so that the selected option shows
     * in custom_main.
     */
    private TextView freeText;
    private TextView originalText;
    private TextView ratio1x1Text;
    private TextView ratio3x4Text;
    private TextView ratio4x3Text;
    private TextView ratio4x6Text;
    private TextView ratio6x4Text;
    private TextView ratio9x16Text;
    private TextView ratio16x9Text;
    private ImageView doneButton;
    private ImageView cancelButton;
    private ImageView rotateLeft;
    private ImageView rotateRight;
    CropImageView cropView;
    /**
     * Clickable rows whose ids onClick switches on to choose a crop mode.
     */
    private LinearLayout ratioFree;
    private LinearLayout ratioOriginal;
    private LinearLayout ratio1x1;
    private LinearLayout ratio3x4;
    private LinearLayout ratio4x3;
    private LinearLayout ratio4x6;
    private LinearLayout ratio6x4;
    private LinearLayout ratio9x16;
    private LinearLayout ratio16x9;
    private ImageView freeIcon;
    private ImageView originalIcon;

    /**
     * The icon and label lookups must come before resetSelection, which dereferences every one of
     * them. Free is then highlighted and FREE mode is set, so the highlight and the crop mode
     * agree when the screen opens.
     */
    private void initViews() {
        cropView = findViewById(R.id.cropImageView);
        ratioFree = findViewById(R.id.lll_free);
        ratioFree.setOnClickListener(this);
        ratioOriginal = findViewById(R.id.lll_Original);
        ratioOriginal.setOnClickListener(this);
        ratio1x1 = findViewById(R.id.lll_1_1);
        ratio1x1.setOnClickListener(this);
        ratio3x4 = findViewById(R.id.lll_3_4);
        ratio3x4.setOnClickListener(this);
        ratio4x3 = findViewById(R.id.lll_4_3);
        ratio4x3.setOnClickListener(this);
        ratio4x6 = findViewById(R.id.lll_4_6);
        ratio4x6.setOnClickListener(this);
        ratio6x4 = findViewById(R.id.lll_6_4);
        ratio6x4.setOnClickListener(this);
        ratio9x16 = findViewById(R.id.lll_9_16);
        ratio9x16.setOnClickListener(this);
        ratio16x9 = findViewById(R.id.lll_16_9);
        ratio16x9.setOnClickListener(this);
        freeIcon = findViewById(R.id.ll_free);
        originalIcon = findViewById(R.id.ll_Original);
        button1x1 = findViewById(R.id.ll_1_1);
        button3x4 = findViewById(R.id.ll_3_4);
        button4x3 = findViewById(R.id.ll_4_3);
        button4x6 = findViewById(R.id.ll_4_6);
        button6x4 = findViewById(R.id.ll_6_4);
        button9x16 = findViewById(R.id.ll_9_16);
        button16x9 = findViewById(R.id.ll_16_9);
        freeText = findViewById(R.id.tv_free);
        originalText = findViewById(R.id.tv_Original);
        ratio1x1Text = findViewById(R.id.tv_1_1);
        ratio3x4Text = findViewById(R.id.tv_3_4);
        ratio4x3Text = findViewById(R.id.tv_4_3);
        ratio4x6Text = findViewById(R.id.tv_4_6);
        ratio6x4Text = findViewById(R.id.tv_6_4);
        ratio9x16Text = findViewById(R.id.tv_9_16);
        ratio16x9Text = findViewById(R.id.tv_16_9);
        resetSelection();
        freeIcon.setColorFilter(getResources().getColor(R.color.custom_main));
        freeText.setTextColor(getResources().getColor(R.color.custom_main));
        cropView.setCropMode(CropImageView.CropMode.FREE);
        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        rotateLeft = findViewById(R.id.buttonRotateLeft);
        rotateLeft.setOnClickListener(this);
        rotateRight = findViewById(R.id.buttonRotateRight);
        rotateRight.setOnClickListener(this);
    }

    /**
     * Removes the tint from all nine icons and sets all nine labels to text_color. Callers then
     * tint one option, so exactly one stays highlighted after any ratio tap.
     */
    private void resetSelection() {
        freeIcon.setColorFilter(null);
        originalIcon.setColorFilter(null);
        button1x1.setColorFilter(null);
        button3x4.setColorFilter(null);
        button4x3.setColorFilter(null);
        button4x6.setColorFilter(null);
        button6x4.setColorFilter(null);
        button9x16.setColorFilter(null);
        button16x9.setColorFilter(null);
        freeText.setTextColor(getResources().getColor(R.color.text_color));
        originalText.setTextColor(getResources().getColor(R.color.text_color));
        ratio1x1Text.setTextColor(getResources().getColor(R.color.text_color));
        ratio3x4Text.setTextColor(getResources().getColor(R.color.text_color));
        ratio4x3Text.setTextColor(getResources().getColor(R.color.text_color));
        ratio4x6Text.setTextColor(getResources().getColor(R.color.text_color));
        ratio6x4Text.setTextColor(getResources().getColor(R.color.text_color));
        ratio9x16Text.setTextColor(getResources().getColor(R.color.text_color));
        ratio16x9Text.setTextColor(getResources().getColor(R.color.text_color));
    }

    @Override
    public void onClick(View view) {
        // Any exception from the crop view or resources is dropped, leaving the activity open and
        // the shared bitmap unchanged.
        try {
            switch (view.getId()) {
                case R.id.buttonCancel:
                    finish();
                    return;
                case R.id.buttonDone:
                    // The cropped bitmap from the view replaces the shared bitmap that the editing
                    // screen reads.
                    EditingActivity.currentBitmap = cropView.getCroppedBitmap();
                    finish();
                    return;
                case R.id.buttonRotateLeft:
                    // ROTATE_M90D turns the image by −90 degrees and ROTATE_90D by +90. Each tap
                    // adds one quarter turn.
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    return;
                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    return;
                // Every ratio case follows the same order: clear all highlights, tint this option,
                // then set the view's crop mode.
                case R.id.lll_1_1:
                    resetSelection();
                    button1x1.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio1x1Text.setTextColor(getResources().getColor(R.color.custom_main));
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    return;
                case R.id.lll_3_4:
                    resetSelection();
                    button3x4.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio3x4Text.setTextColor(getResources().getColor(R.color.custom_main));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    return;
                case R.id.lll_4_3:
                    resetSelection();
                    button4x3.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio4x3Text.setTextColor(getResources().getColor(R.color.custom_main));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    return;
                case R.id.lll_4_6:
                    resetSelection();
                    button4x6.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio4x6Text.setTextColor(getResources().getColor(R.color.custom_main));
                    // 4:6 and 6:4 are set as a width:height pair through setCustomRatio rather
                    // than a CropMode constant. 4:6 gives a portrait frame and 6:4 a landscape
                    // one.
                    cropView.setCustomRatio(4, 6);
                    return;
                case R.id.lll_6_4:
                    resetSelection();
                    button6x4.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio6x4Text.setTextColor(getResources().getColor(R.color.custom_main));
                    cropView.setCustomRatio(6, 4);
                    return;
                case R.id.lll_9_16:
                    resetSelection();
                    button9x16.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio9x16Text.setTextColor(getResources().getColor(R.color.custom_main));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    return;
                case R.id.lll_16_9:
                    resetSelection();
                    button16x9.setColorFilter(getResources().getColor(R.color.custom_main));
                    ratio16x9Text.setTextColor(getResources().getColor(R.color.custom_main));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    return;
                case R.id.lll_Original:
                    resetSelection();
                    originalIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    originalText.setTextColor(getResources().getColor(R.color.custom_main));
                    // "Original" maps to FIT_IMAGE, which sizes the frame to the image's own
                    // aspect ratio.
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    return;
                case R.id.lll_free:
                    resetSelection();
                    freeIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    freeText.setTextColor(getResources().getColor(R.color.custom_main));
                    cropView.setCropMode(CropImageView.CropMode.FREE);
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
        setContentView(R.layout.activity_crop);
        try {
            // Runs first so that cropView is set before the bitmap is handed to it.
            initViews();
            sourceBitmap = EditingActivity.currentBitmap;
            // The image is set only when the view holds none, so a bitmap the view already has is
            // not replaced.
            if (cropView.getImageBitmap() == null) {
                cropView.setImageBitmap(sourceBitmap);
            }
        } catch (Exception e) {
        }
    }
}
