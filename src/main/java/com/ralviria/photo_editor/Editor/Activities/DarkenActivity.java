/*
 * Lets the user paint a darkening color over EditingActivity.currentBitmap in a DarkenView, toggle
 * between brush and eraser, and compare against the unedited picture. onCreate takes the shared
 * bitmap and initViews sets up the paint view, the compare overlay and the brush controls. Taps on
 * brush or erase move the highlight and switch the view's mode. Next renders the main layout into
 * a new bitmap, stores it as currentBitmap and closes; Back closes without storing.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.photo_editor.Editor.Listeners.PaintStrokeListener;
import com.ralviria.photo_editor.Editor.Listeners.PaintTouchListener;
import com.ralviria.photo_editor.Editor.Views.DarkenView;
import com.ralviria.photo_editor.R;

public class DarkenActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView compareImage, compareButton, brushIcon, eraseIcon;
    private FrameLayout mainLayout;
    private Bitmap originalBitmap;
    private TextView brushText, eraseText;
    private LinearLayout brushButton, eraseButton;
    private ImageView backButton, nextButton;
    private DarkenView darkenView;

    /**
     * Stroke callback handed to PaintTouchListener. It ignores every reported point, so this
     * activity adds no handling of its own to a stroke.
     */
    class NoOpStrokeListener implements PaintStrokeListener {
        NoOpStrokeListener() {
        }

        @Override
        public void onStroke(float x, float y, boolean down) {
        }
    }

    /**
     * Renders the layout's current drawing into a new ARGB_8888 bitmap of the view's size.
     * createBitmap throws if the layout has zero width or height, and onClick catches that.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void initViews() {
        initNavButtons();
        this.mainLayout = (FrameLayout) findViewById(R.id.darken_fl_Main);
        this.darkenView = (DarkenView) findViewById(R.id.darken_Imageview);
        // The touch listener gets this activity and the no-op stroke callback, and the view is
        // then prepared for painting with the darken color.
        this.darkenView.setOnTouchListener(new PaintTouchListener(new NoOpStrokeListener(), this));
        this.darkenView.setImageBitmap(this.originalBitmap);
        this.darkenView.setIsTouchAllow(true);
        this.darkenView.initPaint();
        this.darkenView.setPaintColor(getResources().getColor(R.color.darken));
        this.compareImage = (ImageView) findViewById(R.id.darken_iv_CompareImage);
        // At this point currentBitmap is the same object as originalBitmap, so the overlay shows
        // the unedited picture.
        this.compareImage.setImageBitmap(EditingActivity.currentBitmap);
        this.compareButton = (ImageView) findViewById(R.id.darken_iv_Compare);
        // The overlay is visible only while the button is held and is hidden again on release or
        // cancel.
        this.compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DarkenActivity.this.compareImage.setVisibility(View.VISIBLE);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        DarkenActivity.this.compareImage.setVisibility(View.GONE);
                        return true;
                    default:
                        return false;
                }
            }
        });
        initBrushControls();
    }

    /**
     * Highlights brush and greys out erase at start, using the same colors the two click cases
     * swap.
     */
    private void initBrushControls() {
        this.brushButton = (LinearLayout) findViewById(R.id.darken_ll_Brush);
        this.brushButton.setOnClickListener(this);
        this.eraseButton = (LinearLayout) findViewById(R.id.darken_ll_Erase);
        this.eraseButton.setOnClickListener(this);
        this.brushIcon = (ImageView) findViewById(R.id.darken_iv_Brush);
        this.eraseIcon = (ImageView) findViewById(R.id.darken_iv_Erase);
        this.brushText = (TextView) findViewById(R.id.darken_tv_Brush);
        this.eraseText = (TextView) findViewById(R.id.darken_tv_Erase);
        this.brushIcon.setColorFilter(getResources().getColor(R.color.custom_main));
        this.eraseIcon.setColorFilter(getResources().getColor(R.color.text_color));
        this.brushText.setTextColor(getResources().getColor(R.color.custom_main));
        this.eraseText.setTextColor(getResources().getColor(R.color.text_color));
    }

    private void initNavButtons() {
        this.backButton = (ImageView) findViewById(R.id.darken_Back);
        this.backButton.setOnClickListener(this);
        this.nextButton = (ImageView) findViewById(R.id.darken_Next);
        this.nextButton.setOnClickListener(this);
    }

    /**
     * Any exception, such as capturing a layout that has no size yet, is dropped and the activity
     * stays open.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.darken_Back:
                    finish();
                    return;
                case R.id.darken_Next:
                    // The stored result is the whole layout as drawn, painted strokes included, at
                    // the layout's pixel size.
                    EditingActivity.currentBitmap = captureView(this.mainLayout);
                    finish();
                    return;
                // Each of the brush and erase cases tints its own icon and label in custom_main
                // and the other's in text_color, then switches the view's mode.
                case R.id.darken_ll_Brush:
                    this.brushIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    this.eraseIcon.setColorFilter(getResources().getColor(R.color.text_color));
                    this.brushText.setTextColor(getResources().getColor(R.color.custom_main));
                    this.eraseText.setTextColor(getResources().getColor(R.color.text_color));
                    this.darkenView.enableBrush();
                    return;
                case R.id.darken_ll_Erase:
                    this.eraseIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    this.brushIcon.setColorFilter(getResources().getColor(R.color.text_color));
                    this.eraseText.setTextColor(getResources().getColor(R.color.custom_main));
                    this.brushText.setTextColor(getResources().getColor(R.color.text_color));
                    this.darkenView.enableEraser();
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
        setContentView(R.layout.activity_darken);
        // Any exception raised while wiring the views is dropped, leaving the screen without
        // listeners.
        try {
            this.originalBitmap = EditingActivity.currentBitmap;
            initViews();
        } catch (Exception e) {
        }
    }
}
