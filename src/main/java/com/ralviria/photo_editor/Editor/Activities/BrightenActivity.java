/*
 * Lets the user paint a lighten colour over the shared picture with a brush, or erase it, and then
 * write the edited frame back. initViews loads EditingActivity.currentBitmap into a DarkenView,
 * turns on touch, sets the paint to R.color.lighten and attaches a PaintTouchListener. That
 * listener reports strokes to EmptyStrokeListener, which drops them. The Brush and Erase options
 * switch the view's mode and move the highlight between them. Next renders mainLayout into
 * EditingActivity.currentBitmap, and Back leaves it alone.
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

public class BrightenActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView nextButton;
    private FrameLayout mainLayout;
    private DarkenView paintView;
    private ImageView compareImageView;
    private ImageView compareButton;
    private LinearLayout brushOption;
    private LinearLayout eraseOption;
    private ImageView brushIcon;
    private ImageView eraseIcon;
    private TextView brushLabel;
    private TextView eraseLabel;
    private Bitmap originalBitmap;


    /**
     * Captures the frame at its laid-out size, including the strokes the DarkenView draws. While
     * compareImageView is GONE it is not drawn, so it only appears in the capture if it is
     * visible.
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
        mainLayout = (FrameLayout) findViewById(R.id.brighten_fl_Main);
        paintView = (DarkenView) findViewById(R.id.brighten_Imageview);
        // The listener gets this activity and a stroke listener. Stroke positions and down flags
        // reported to EmptyStrokeListener are ignored.
        paintView.setOnTouchListener(new PaintTouchListener(new EmptyStrokeListener(), this));
        paintView.setImageBitmap(originalBitmap);
        paintView.setIsTouchAllow(true);
        paintView.initPaint();
        // The lighten colour is set after initPaint, so it is applied last.
        paintView.setPaintColor(getResources().getColor(R.color.lighten));
        compareImageView = (ImageView) findViewById(R.id.brighten_iv_CompareImage);
        compareImageView.setImageBitmap(EditingActivity.currentBitmap);
        compareButton = (ImageView) findViewById(R.id.brighten_iv_Compare);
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
        initOptions();

    }

    private void initOptions() {
        brushOption = (LinearLayout) findViewById(R.id.brighten_ll_Brush);
        // Only the option containers get click listeners here, so taps reach onClick through
        // brushOption and eraseOption, not through the icons.
        brushOption.setOnClickListener(this);
        eraseOption = (LinearLayout) findViewById(R.id.brighten_ll_Erase);
        eraseOption.setOnClickListener(this);

        brushIcon = (ImageView) findViewById(R.id.brighten_iv_Brush);
        eraseIcon = (ImageView) findViewById(R.id.brighten_iv_Erase);
        brushLabel = (TextView) findViewById(R.id.brighten_tv_Brush);
        eraseLabel = (TextView) findViewById(R.id.brighten_tv_Erase);


        // Starts with Brush highlighted and Erase greyed, the same state the Brush case in onClick
        // sets.
        brushIcon.setColorFilter(getResources().getColor(R.color.custom_main));
        eraseIcon.setColorFilter(getResources().getColor(R.color.text_color));
        brushLabel.setTextColor(getResources().getColor(R.color.custom_main));
        eraseLabel.setTextColor(getResources().getColor(R.color.text_color));

    }

    private void initNavButtons() {
        backButton = (ImageView) findViewById(R.id.brighten_Back);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.brighten_Next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.brighten_Back:
                    finish();
                    break;
                case R.id.brighten_Next:
                    // Any exception during the capture is caught below, and the activity stays
                    // open with its edits.
                    EditingActivity.currentBitmap = captureView(mainLayout);
                    finish();
                    break;

                case R.id.brighten_ll_Brush:
                    // Each case sets both icons and both labels along with the view's mode, so
                    // exactly one option shows as selected.
                    brushIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    eraseIcon.setColorFilter(getResources().getColor(R.color.text_color));
                    brushLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    eraseLabel.setTextColor(getResources().getColor(R.color.text_color));
                    paintView.enableBrush();
                    break;

                case R.id.brighten_ll_Erase:
                    brushIcon.setColorFilter(getResources().getColor(R.color.text_color));
                    eraseIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    brushLabel.setTextColor(getResources().getColor(R.color.text_color));
                    eraseLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    paintView.enableEraser();
                    break;

            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brighten);
        try {
            // originalBitmap must be set before initViews, which hands it to the paint view. A
            // failure during setup is caught and leaves the screen partly built.
            originalBitmap = EditingActivity.currentBitmap;
            initViews();
        } catch (Exception e) {

        }
    }

    /**
     * Implements PaintStrokeListener with an empty onStroke, so every stroke event reported to it
     * is discarded.
     */
    class EmptyStrokeListener implements PaintStrokeListener {
        @Override
        public void onStroke(float x, float y, boolean down) {
        }
    }
}
