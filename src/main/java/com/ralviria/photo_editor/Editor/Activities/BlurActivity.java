/*
 * Blurs the editor's shared picture with the Blurry library and adds a brush view for local blur,
 * with controls for brush size, blur radius and reset. onCreate reads
 * EditingActivity.currentBitmap and builds a BrushBlurView from it. initViews then sizes the frame
 * to EditorState's dimensions, adds the brush view and wires the seek bars and option buttons, and
 * onCreate finally applies the starting blur. Each radius change re-blurs originalBitmap from
 * scratch into originalImageView, so blurs never stack. Next renders the frame into
 * EditingActivity.currentBitmap and finishes; Back finishes without changing it.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralviria.photo_editor.Editor.Views.BrushBlurView;
import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.R;

import jp.wasabeef.blurry.Blurry;

public class BlurActivity extends AppCompatActivity implements View.OnClickListener {

    private BrushBlurView brushBlurView;
    private FrameLayout canvasLayout;
    private LinearLayout blurImagePanel;
    private LinearLayout brushSizePanel;
    private FrameLayout listPanel;
    private SeekBar brushSizeSeekBar;
    private SeekBar blurRadiusSeekBar;

    private LinearLayout brushOption;
    private LinearLayout blurOption;
    private LinearLayout resetOption;

    private ImageView brushIcon;
    private ImageView blurIcon;
    private ImageView resetIcon;

    private TextView brushLabel;
    private TextView blurLabel;
    private TextView resetLabel;

    private ImageView backButton;
    private ImageView nextButton;
    private FrameLayout mainLayout;
    private ImageView originalImageView;
    private ImageView compareImageView;
    private ImageView compareButton;
    private Bitmap originalBitmap;
    private Bitmap blurredBitmap;
    /**
     * Radius for the applyBlur calls in onCreate and Reset. It matches the blur seek bar's initial
     * progress of 14 plus 1.
     */
    private int blurRadius = 15;


    /**
     * The captured bitmap has the frame's laid-out size, which here is EditorState.frameWidth by
     * frameHeight. A frame of zero width or height makes createBitmap throw.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;

    }

    /**
     * Blurry reads originalBitmap, never the image already on screen. So calling this with radius
     * 5 after radius 20 gives a lighter blur, not a heavier one.
     */
    private void applyBlur(int radius) {
        Blurry.with(BlurActivity.this).radius(radius).from(originalBitmap).into(originalImageView);
    }

    private void initViews() {
        initNavButtons();
        mainLayout = (FrameLayout) findViewById(R.id.blur_fl_Main);

        // The editing frame is sized to EditorState.frameWidth by EditorState.frameHeight (the
        // current picture's size) and centered.
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(EditorState.frameWidth,
                EditorState.frameHeight, Gravity.CENTER));

        // This looks up the same id as mainLayout, so canvasLayout and mainLayout are one view.
        // The brush view is added after that frame's existing children, so it draws on top of them
        // and is part of what Next captures.
        canvasLayout = (FrameLayout) findViewById(R.id.blur_fl_Main);
        canvasLayout.setLayoutParams(new FrameLayout.LayoutParams(EditorState.frameWidth,
                EditorState.frameHeight, Gravity.CENTER));
        canvasLayout.addView(brushBlurView);

        originalImageView = (ImageView) findViewById(R.id.blur_iv_Original_Image);
        originalImageView.setImageBitmap(blurredBitmap);
        originalImageView.setOnClickListener(this);

        compareImageView = (ImageView) findViewById(R.id.blur_iv_CompareImage);
        compareImageView.setImageBitmap(EditingActivity.currentBitmap);

        compareButton = (ImageView) findViewById(R.id.blur_iv_Compare);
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

        listPanel = (FrameLayout) findViewById(R.id.fl_ListPanel);
        brushSizePanel = (LinearLayout) findViewById(R.id.ll_Brush_Size_Panel);
        blurImagePanel = (LinearLayout) findViewById(R.id.ll_Blur_Image_Panel);


        // setMax and setProgress run before the listener is attached, so the starting value 20 is
        // not passed to brushBlurView. The brush keeps its own initial size until the bar moves.
        brushSizeSeekBar = (SeekBar) findViewById(R.id.seek_Brush_Size);
        brushSizeSeekBar.setMax(100);
        brushSizeSeekBar.setProgress(20);
        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0 to 100 onto brush sizes 30 to 130; for example, progress 20
                // gives 50.
                brushBlurView.setBrushSize(progress + 30);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        blurRadiusSeekBar = (SeekBar) findViewById(R.id.seek_Blur_Radious);
        // Progress runs 0 to 25 and applyBlur adds 1, giving radii 1 to 26. As with the brush bar,
        // setting 14 here fires no listener because none is attached yet.
        blurRadiusSeekBar.setMax(25);
        blurRadiusSeekBar.setProgress(14);
        blurRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress step triggers a full re-blur of originalBitmap, including steps
                // caused by setProgress during Reset, so dragging repeats the work once per value
                // passed.
                applyBlur(blurRadiusSeekBar.getProgress() + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        initOptions();
    }

    private void initOptions() {
        brushOption = (LinearLayout) findViewById(R.id.iiv_Brush);
        brushOption.setOnClickListener(this);
        blurOption = (LinearLayout) findViewById(R.id.iiv_Blur);
        blurOption.setOnClickListener(this);
        resetOption = (LinearLayout) findViewById(R.id.iiv_Reset);
        resetOption.setOnClickListener(this);

        brushLabel = (TextView) findViewById(R.id.tv_Brush);
        blurLabel = (TextView) findViewById(R.id.tv_Blur);
        resetLabel = (TextView) findViewById(R.id.tv_Reset);

        brushIcon = (ImageView) findViewById(R.id.iv_Brush);
        brushIcon.setOnClickListener(this);
        blurIcon = (ImageView) findViewById(R.id.iv_Blur);
        blurIcon.setOnClickListener(this);
        resetIcon = (ImageView) findViewById(R.id.iv_Reset);
        resetIcon.setOnClickListener(this);
    }

    private void initNavButtons() {
        backButton = (ImageView) findViewById(R.id.blur_Back);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.blur_Next);
        nextButton.setOnClickListener(this);
    }

    /**
     * Greys out all three options so that each option case below can highlight exactly one icon
     * and label afterwards.
     */
    private void resetOptionColors() {
        brushIcon.setColorFilter(getResources().getColor(R.color.text_color));
        blurIcon.setColorFilter(getResources().getColor(R.color.text_color));
        resetIcon.setColorFilter(getResources().getColor(R.color.text_color));

        brushLabel.setTextColor(getResources().getColor(R.color.text_color));
        blurLabel.setTextColor(getResources().getColor(R.color.text_color));
        resetLabel.setTextColor(getResources().getColor(R.color.text_color));
    }


    @Override
    public void onClick(View v) {
        // Slides the panel up from 200 pixels below its resting place. With the 500 ms duration
        // and fill-after set in the Brush and Blur cases, it stays at the end position. It is
        // built on every click but started only in those two cases.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 200, 0);

        try {
            switch (v.getId()) {
                case R.id.blur_Back:
                    finish();
                    break;
                case R.id.blur_Next:
                    // Any exception from the capture, for example one from a frame of zero size,
                    // is caught below, and the activity stays open.
                    EditingActivity.currentBitmap = captureView(mainLayout);
                    finish();
                    break;

                // Both the option container and its icon carry this listener, so a tap on either
                // reaches the same case.
                case R.id.iiv_Brush:
                case R.id.iv_Brush:
                    resetOptionColors();
                    brushIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    brushLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    brushSizePanel.setVisibility(View.VISIBLE);
                    blurImagePanel.setVisibility(View.GONE);
                    translateAnimation.setDuration(500);
                    translateAnimation.setFillAfter(true);
                    listPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                    listPanel.startAnimation(translateAnimation);


                    break;
                case R.id.iiv_Blur:
                case R.id.iv_Blur:
                    resetOptionColors();
                    blurIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    blurLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    brushSizePanel.setVisibility(View.GONE);
                    blurImagePanel.setVisibility(View.VISIBLE);
                    translateAnimation.setDuration(500);
                    translateAnimation.setFillAfter(true);
                    listPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                    listPanel.startAnimation(translateAnimation);


                    break;
                case R.id.iiv_Reset:
                case R.id.iv_Reset:
                    resetOptionColors();
                    resetIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    resetLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    // The brush panel turns INVISIBLE and keeps its space, while the blur panel
                    // turns GONE and frees its space.
                    listPanel.setBackgroundColor(Color.TRANSPARENT);
                    brushSizePanel.setVisibility(View.INVISIBLE);
                    blurImagePanel.setVisibility(View.GONE);

                    // Restores the starting radius of 15 before the seek bars move. If
                    // blurRadiusSeekBar was not at 14, the setProgress call below blurs once more
                    // with the same radius.
                    applyBlur(blurRadius);
                    // These setProgress calls notify the listeners above whenever the value
                    // actually changes. Both go back to where onCreate put them; 14 is radius 15.
                    brushSizeSeekBar.setProgress(20);
                    blurRadiusSeekBar.setProgress(14);
                    brushBlurView.reset();
                    break;

            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView sits outside the try, so an inflation failure is not caught here, while
        // any failure during the setup below is caught and leaves the screen partly built.
        setContentView(R.layout.activity_blur);

        try {
            originalBitmap = EditingActivity.currentBitmap;
            // The brush view must exist before initViews, which adds it to the frame. applyBlur
            // must follow initViews, which finds originalImageView.
            brushBlurView = new BrushBlurView(BlurActivity.this, originalBitmap);
            initViews();
            applyBlur(blurRadius);

        } catch (Exception e) {

        }
    }


}
