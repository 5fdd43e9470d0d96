/*
 * Blends an overlay texture onto the current editing bitmap with a Porter-Duff mode, then writes
 * the result shown on screen back into the shared bitmap. onCreate takes
 * EditingActivity.currentBitmap as sourceBitmap. initViews sizes the container, wires the compare
 * button, fills the overlay strip and shows a first blend with R.drawable.tr in OVERLAY mode. Each
 * strip tap reloads the overlay drawable, sets the static blendMode from the chosen item and
 * redraws mainImage with blendOverlay. Next draws the container into a new bitmap, stores it in
 * EditingActivity.currentBitmap and closes the screen; Back closes without changing it.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.Editor.Views.HorizontalListView;
import com.ralviria.photo_editor.Editor.overlays.OverlayAdapter;
import com.ralviria.photo_editor.Editor.overlays.OverlayItem;
import com.ralviria.photo_editor.R;

import java.util.ArrayList;

public class OverlayActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView backButton;
    private ImageView nextButton;
    private FrameLayout frameContainer;
    private ImageView mainImage;
    private ImageView overlayImage;
    private HorizontalListView overlayList;
    private ArrayList<OverlayItem> overlayItems;
    private OverlayAdapter overlayAdapter;
    private Bitmap overlayBitmap;
    /**
     * Static so that the static blendOverlay can read it. It must be set before blendOverlay runs,
     * and initViews resets it to OVERLAY before the first blend, so a mode left over from an
     * earlier instance is not reused.
     */
    private static PorterDuff.Mode blendMode;

    private Bitmap sourceBitmap;
    private ImageView compareImage;
    private ImageView compareButton;
    /**
     * Builds a new bitmap with the source's size and config and draws the source onto it
     * unchanged. It then draws the overlay on top, stretched to the same size, using blendMode as
     * the transfer mode. For example, a 1000x800 source and a 500x500 overlay give a 1000x800
     * result, with the overlay scaled 2x across and 1.6x down. The stretch is done without
     * bilinear filtering.
     */
    public static Bitmap blendOverlay(Bitmap sourceBitmap, Bitmap overlayBitmap) {
        Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                sourceBitmap.getConfig());
        Bitmap overlayBitmapResized = Bitmap.createScaledBitmap(overlayBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);
        Canvas c = new Canvas(result);
        Paint p = new Paint();



        p.setXfermode(new PorterDuffXfermode(blendMode));

        c.drawBitmap(sourceBitmap, new Matrix(), null);
        c.drawBitmap(overlayBitmapResized, 0, 0, p);

        return result;
    }

    /**
     * Renders the view and its children into a new ARGB_8888 bitmap of the view's laid-out size; a
     * view with zero width or height makes Bitmap.createBitmap throw.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;

    }

    private void initViews(){

        initNavButtons();

        frameContainer=(FrameLayout)findViewById(R.id.overlay_fl_Main);
        // The container, and so the bitmap that captureView produces on Next, takes the size
        // stored in EditorState.frameWidth and frameHeight.
        frameContainer.setLayoutParams(new FrameLayout.LayoutParams(EditorState.frameWidth, EditorState.frameHeight, Gravity.CENTER));


        overlayImage=(ImageView)findViewById(R.id.iv_Overlay);
        mainImage =(ImageView)findViewById(R.id.overlay_iv_Original_Image);
        mainImage.setImageBitmap(sourceBitmap);
        mainImage.setOnClickListener(this);

        compareImage=(ImageView)findViewById(R.id.overlay_iv_CompareImage);
        // Shows currentBitmap without any overlay, so holding the compare button reveals the
        // picture as it was before blending.
        compareImage.setImageBitmap(EditingActivity.currentBitmap);

        compareButton=(ImageView)findViewById(R.id.overlay_iv_Compare);
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                switch (motionEvent.getAction()) {

                    // Returning true on ACTION_DOWN claims the gesture, so the later ACTION_UP or
                    // ACTION_CANCEL reaches this listener and hides the image again.
                    case MotionEvent.ACTION_DOWN:

                        compareImage.setVisibility(View.VISIBLE);


                        return true;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        compareImage.setVisibility(View.GONE);
                        return true;
                }
                return false;
            }
        });





        setupOverlayList();

        // blendMode and overlayBitmap must both be set before the first blendOverlay call below,
        // which replaces the plain sourceBitmap shown in mainImage.
        blendMode = PorterDuff.Mode.OVERLAY;

        overlayBitmap =
                BitmapFactory.decodeResource(getResources(),
                        R.drawable.tr);
        mainImage.setImageBitmap(blendOverlay(sourceBitmap,overlayBitmap));
    }

    private void setupOverlayList(){
        overlayList=(HorizontalListView)findViewById(R.id.grid_Overlay);
        loadOverlayItems();
        overlayAdapter=new OverlayAdapter(this,overlayItems);
        overlayList.setAdapter(overlayAdapter);
        overlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                overlayAdapter.setSelectedPosition(position);
                overlayAdapter.notifyDataSetChanged();

                // Entry 0 blends the default R.drawable.tr rather than its own icon, using entry
                // 0's mode, which loadOverlayItems sets to OVERLAY, so it matches the view shown
                // on opening.
                if (position==0) {
                    overlayBitmap=
                            BitmapFactory.decodeResource(getResources(),
                                    R.drawable.tr);
                    blendMode=overlayItems.get(position).getBlendMode();

                }
                else {
                    overlayBitmap=
                            BitmapFactory.decodeResource(getResources(),
                                    overlayItems.get(position).getOverlayResId());
                    blendMode=overlayItems.get(position).getBlendMode();
                }
                // Every blend starts again from sourceBitmap, so a new choice replaces the
                // previous overlay instead of stacking on top of it.
                mainImage.setImageBitmap(blendOverlay(sourceBitmap,overlayBitmap));
            }
        });
    }

    private void loadOverlayItems(){

        // List positions map to these indexes, and onItemClick treats index 0 specially, so that
        // item must stay first. Each item carries a t_overlay drawable, an overlay drawable and
        // the mode applied when it is picked, either MULTIPLY or OVERLAY.
        overlayItems=new ArrayList<OverlayItem>();
        overlayItems.add(new OverlayItem(R.drawable.ic_panel_none,R.drawable.ic_panel_none,PorterDuff.Mode.OVERLAY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_17,R.drawable.overlay_17,PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_18,R.drawable.overlay_18,PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_19,R.drawable.overlay_19,PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_20,R.drawable.overlay_20,PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_21,R.drawable.overlay_21,PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_22,R.drawable.overlay_22,PorterDuff.Mode.MULTIPLY));


        overlayItems.add(new OverlayItem(R.drawable.t_overlay_1,R.drawable.overlay_1,PorterDuff.Mode.OVERLAY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_2,R.drawable.overlay_2,PorterDuff.Mode.OVERLAY));



        overlayItems.add(new OverlayItem(R.drawable.t_overlay_3,R.drawable.overlay_3,PorterDuff.Mode.MULTIPLY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_4,R.drawable.overlay_4,PorterDuff.Mode.MULTIPLY));

        overlayItems.add(new OverlayItem(R.drawable.t_overlay_5,R.drawable.overlay_5,PorterDuff.Mode.OVERLAY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_6,R.drawable.overlay_6,PorterDuff.Mode.OVERLAY));

        overlayItems.add(new OverlayItem(R.drawable.t_overlay_8,R.drawable.overlay_8,PorterDuff.Mode.OVERLAY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_9,R.drawable.overlay_9,PorterDuff.Mode.OVERLAY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_10,R.drawable.overlay_10,PorterDuff.Mode.OVERLAY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_11,R.drawable.overlay_11,PorterDuff.Mode.OVERLAY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_12,R.drawable.overlay_12,PorterDuff.Mode.OVERLAY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_13,R.drawable.overlay_13,PorterDuff.Mode.OVERLAY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_14,R.drawable.overlay_14,PorterDuff.Mode.OVERLAY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_15,R.drawable.overlay_15,PorterDuff.Mode.OVERLAY));
        overlayItems.add(new OverlayItem(R.drawable.t_overlay_16,R.drawable.overlay_16,PorterDuff.Mode.OVERLAY));





    }

    private void initNavButtons(){
        backButton=(ImageView)findViewById(R.id.overlay_Back);
        backButton.setOnClickListener(this);

        nextButton=(ImageView)findViewById(R.id.overlay_Next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        try {
            switch (view.getId()) {
                case R.id.overlay_Back:
                    finish();
                    break;

                case R.id.overlay_Next:

                    try {
                        // The capture contains whatever the container draws, here mainImage with
                        // the blended result, so the stored bitmap has the container's size. If
                        // the capture throws, the inner catch keeps the screen open and leaves the
                        // shared bitmap unchanged.
                        EditingActivity.currentBitmap = captureView(frameContainer);
                        finish();
                    }
                    catch (Exception e){

                    }


                    break;
            }
        }
        catch (Exception e){

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);
        try {
            // sourceBitmap must be read before initViews, which blends and displays it.
            sourceBitmap = EditingActivity.currentBitmap;
            initViews();
        }
        catch (Exception e){

        }

    }


}
