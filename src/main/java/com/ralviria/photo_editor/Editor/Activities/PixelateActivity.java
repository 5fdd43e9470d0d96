/*
 * Pixelates the bitmap from EditingActivity.currentBitmap and lets the user adjust the effect
 * before writing the result back. onCreate reads that bitmap, builds a pixelated copy with
 * applyPixelation, and gives the original to a BrushBlurView that is added to the main frame. The
 * seek bars then resize the brush or rebuild the pixelated copy, and the tool buttons switch which
 * slider panel is shown. Next draws the main frame into a new bitmap and stores it in
 * EditingActivity.currentBitmap, while Back leaves it untouched.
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

public class PixelateActivity extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout mainFrame, canvasFrame, listPanel;
    private ImageView backButton, nextButton, originalImage, compareImage, compareButton;
    /**
     * originalBitmap is the bitmap read on entry and is never reassigned here. pixelatedBitmap is
     * rebuilt from it on every pixel-size change and on reset, so each new size starts from the
     * full image and not from an earlier pixelated result.
     */
    private Bitmap originalBitmap, pixelatedBitmap;

    private TextView brushLabel, pixelateLabel, resetLabel;
    private LinearLayout brushButton, pixelateButton, resetButton;
    private LinearLayout brushSizePanel, pixelPanel;
    private SeekBar brushSizeSeekBar, pixelSizeSeekBar;
    private ImageView brushIcon, pixelateIcon, resetIcon;

    private BrushBlurView pixelateView;
    /**
     * Side length of the square sampling grid used on entry and on reset. It has to match what
     * pixel progress 70 maps to in the listener, or the bar and the image would disagree after a
     * reset.
     */
    private int initialPixelSize = 50;

    /**
     * Renders the view and its children into a new ARGB_8888 bitmap of the view's current size.
     * The view must already be laid out, because Bitmap.createBitmap throws
     * IllegalArgumentException for a width or height of 0.
     */
    private Bitmap captureView(View inputView) {
        Bitmap bm = Bitmap.createBitmap(inputView.getWidth(), inputView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        inputView.draw(c);
        return bm;
    }

    // Downscale to pixelSize x pixelSize, then scale back up without filtering to get blocky pixels
    private void applyPixelation(int pixelSize) {
        // The grid is square whatever the image shape, so the blocks follow the aspect ratio. For
        // example, a 1000x800 image at pixelSize 50 is sampled down to 50x50, and each block comes
        // back as 20 by 16 pixels. Passing false for filter on both steps keeps hard block edges.
        // pixelSize must be at least 1, and the values used here stay between 20 and 120.
        pixelatedBitmap = Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(originalBitmap, pixelSize, pixelSize, false), originalBitmap.getWidth(), originalBitmap.getHeight(), false);
    }

    private void initMainViews() {
        initNavButtons();

        //region Main and Canvas Layouts
        mainFrame = (FrameLayout) findViewById(R.id.pixelate_fl_Main);
        // The main frame is sized from the shared EditorState dimensions and centred.
        mainFrame.setLayoutParams(new FrameLayout.LayoutParams(EditorState.frameWidth, EditorState.frameHeight, Gravity.CENTER));
        // This lookup uses the same id as mainFrame, so canvasFrame is the same view, and the
        // BrushBlurView is added to the frame that Next later captures.
        canvasFrame = (FrameLayout) findViewById(R.id.pixelate_fl_Main);
        canvasFrame.setLayoutParams(new FrameLayout.LayoutParams(EditorState.frameWidth, EditorState.frameHeight, Gravity.CENTER));
        // addView appends the brush view as the frame's last child, so it is drawn after the
        // frame's earlier children.
        canvasFrame.addView(pixelateView);

        originalImage = (ImageView) findViewById(R.id.pixelate_iv_Original_Image);
        // The visible image starts as the pixelated copy built in onCreate, not as the original.
        originalImage.setImageBitmap(pixelatedBitmap);
        originalImage.setOnClickListener(this);

        compareImage = (ImageView) findViewById(R.id.pixelate_iv_CompareImage);
        // EditingActivity.currentBitmap still holds the input at this point, because only Next
        // reassigns it.
        compareImage.setImageBitmap(EditingActivity.currentBitmap);

        // Show the unedited image while the compare button is held down
        compareButton = (ImageView) findViewById(R.id.pixelate_iv_Compare);
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        compareImage.setVisibility(View.VISIBLE);
                        // Returning true for ACTION_DOWN is what lets this view receive the
                        // matching ACTION_UP or ACTION_CANCEL. Without it, the compare image would
                        // stay visible.
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        compareImage.setVisibility(View.GONE);
                        return true;
                }
                return false;
            }
        });

        listPanel = (FrameLayout) findViewById(R.id.fl_ListPanel);
        brushSizePanel = (LinearLayout) findViewById(R.id.ll_Brush_Size_Panel);
        pixelPanel = (LinearLayout) findViewById(R.id.ll_Pixel_Panel);

        brushSizeSeekBar = (SeekBar) findViewById(R.id.seek_Brush_Size);
        brushSizeSeekBar.setMax(100);
        // This is set before the listener exists, so it does not call setBrushSize.
        brushSizeSeekBar.setProgress(20);
        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 100 maps to brush sizes 30 to 130, so the starting progress of 20
                // gives 50.
                pixelateView.setBrushSize(progress + 30);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        pixelSizeSeekBar = (SeekBar) findViewById(R.id.seek_Pixel_Size);
        pixelSizeSeekBar.setMax(100);
        // This is set before the listener exists, so it does not redo the pixelation from
        // onCreate. Progress 70 is the listener's grid 50, the initialPixelSize.
        pixelSizeSeekBar.setProgress(70);
        pixelSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Higher progress means fewer, larger pixels
                applyPixelation(Math.abs(progress - 100) + 20);
                // The mapping above turns progress 0 to 100 into a grid of 120 down to 20 cells a
                // side. Progress 70 gives |70-100|+20 = 50, progress 100 gives 20, and progress 0
                // gives 120. The freshly built bitmap is then put on screen.
                originalImage.setImageBitmap(pixelatedBitmap);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        initToolButtons();
    }

    private void initToolButtons() {
        brushButton = (LinearLayout) findViewById(R.id.iiv_Brush);
        brushButton.setOnClickListener(this);

        pixelateButton = (LinearLayout) findViewById(R.id.iiv_Pixelate);
        pixelateButton.setOnClickListener(this);

        resetButton = (LinearLayout) findViewById(R.id.iiv_Reset);
        resetButton.setOnClickListener(this);

        brushIcon = ( ImageView)findViewById(R.id.iv_Brush);
        pixelateIcon = ( ImageView)findViewById(R.id.iv_Pixelate);
        resetIcon = ( ImageView)findViewById(R.id.iv_Reset);

        brushLabel = (TextView) findViewById(R.id.tv_Brush);
        pixelateLabel = (TextView) findViewById(R.id.tv_Pixelate);
        resetLabel = (TextView) findViewById(R.id.tv_Reset);
    }

    private void initNavButtons() {
        backButton = (ImageView) findViewById(R.id.pixelate_Back);
        backButton.setOnClickListener(this);

        nextButton = (ImageView) findViewById(R.id.pixelate_Next);
        nextButton.setOnClickListener(this);
    }

    /**
     * Returns all three tool icons and labels to the normal text colour, so that after the caller
     * highlights one, only the chosen tool stands out.
     */
    private void resetToolColors() {
        brushIcon.setColorFilter(getResources().getColor(R.color.text_color));
        pixelateIcon.setColorFilter(getResources().getColor(R.color.text_color));
        resetIcon.setColorFilter(getResources().getColor(R.color.text_color));

        brushLabel.setTextColor(getResources().getColor(R.color.text_color));
        pixelateLabel.setTextColor(getResources().getColor(R.color.text_color));
        resetLabel.setTextColor(getResources().getColor(R.color.text_color));
    }

    @Override
    public void onClick(View view) {
        // A new slide-in animation is made on each click. The panel starts 200 pixels below its
        // place and moves up into it. The brush and pixelate cases run it for 500 ms with
        // setFillAfter, so the panel stays at the end position.
        final  TranslateAnimation panelAnimation= new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);

        switch (view.getId()) {
            case R.id.pixelate_Back:
                finish();
                break;

            case R.id.pixelate_Next:
                try {
                    // If mainFrame has no size yet, captureView throws. The catch then skips
                    // finish, so the screen stays open and currentBitmap is unchanged.
                    EditingActivity.currentBitmap = captureView(mainFrame);
                    finish();
                } catch (Exception e) {
                }
                break;

            case R.id.iiv_Brush:
                try {
                    resetToolColors();
                    brushIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    brushLabel.setTextColor(getResources().getColor(R.color.custom_main));

                    // Only one of the two slider panels is visible at a time, and the pixelate
                    // case below does the reverse.
                    brushSizePanel.setVisibility(View.VISIBLE);
                    pixelPanel.setVisibility(View.GONE);

                    panelAnimation.setDuration(500);
                    panelAnimation.setFillAfter(true);

                    // The semi-transparent background is applied each time a panel opens, and
                    // reset sets it back to transparent.
                    listPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                    listPanel.startAnimation(panelAnimation);
                } catch (Exception e) {
                }
                break;

            case R.id.iiv_Pixelate:
                try {
                    resetToolColors();
                    pixelateIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    pixelateLabel.setTextColor(getResources().getColor(R.color.custom_main));

                    brushSizePanel.setVisibility(View.GONE);
                    pixelPanel.setVisibility(View.VISIBLE);

                    panelAnimation.setDuration(500);
                    panelAnimation.setFillAfter(true);

                    listPanel.setBackgroundColor(getResources().getColor(R.color.black_trans));
                    listPanel.startAnimation(panelAnimation);
                } catch (Exception e) {
                }
                break;

            case R.id.iiv_Reset:
                try {
                    resetToolColors();
                    resetIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    resetLabel.setTextColor(getResources().getColor(R.color.custom_main));

                    // Reset clears the panel background and hides both slider panels instead of
                    // animating one in. INVISIBLE keeps the brush panel's space in the layout,
                    // while GONE removes the pixel panel's space.
                    listPanel.setBackgroundColor(Color.TRANSPARENT);

                    brushSizePanel.setVisibility(View.INVISIBLE);
                    pixelPanel.setVisibility(View.GONE);

                    // The image is rebuilt from the original at the starting grid before the bars
                    // are moved. If pixel progress is already 70, the setProgress below fires no
                    // change, so this call is what restores the image in that case.
                    applyPixelation(initialPixelSize);
                    originalImage.setImageBitmap(pixelatedBitmap);

                    // The listeners are attached by now, so these calls run onProgressChanged
                    // whenever the value differs. Brush progress 20 gives a point size of 50, and
                    // pixel progress 70 the same grid of 50.
                    brushSizeSeekBar.setProgress(20);
                    pixelSizeSeekBar.setProgress(70);

                    pixelateView.reset();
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
        setContentView(R.layout.activity_pixelate);

        // The order matters here. originalBitmap must be set before applyPixelation and before the
        // BrushBlurView is built, and pixelatedBitmap must exist before initMainViews puts it on
        // screen. An exception at any step is caught, which leaves every view set up after that
        // step unset.
        try {
            originalBitmap = EditingActivity.currentBitmap;
            applyPixelation(initialPixelSize);

            pixelateView = new BrushBlurView(this, originalBitmap);
            initMainViews();
        } catch (Exception e) {
        }
    }
}
