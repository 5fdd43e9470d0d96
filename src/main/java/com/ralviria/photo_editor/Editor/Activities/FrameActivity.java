/*
 * Lets the user lay one of a fixed set of frame drawables over the current editing bitmap, then
 * writes the combined picture back. onCreate reads the shared static EditingActivity.currentBitmap
 * into sourceBitmap. initViews then sizes the container to EditorState.frameWidth and frameHeight,
 * wires the compare button and fills the frame strip. Tapping a strip entry only swaps the frame
 * ImageView's drawable, and nothing is rendered until Next. Next draws the whole container into a
 * new bitmap, stores it in EditingActivity.currentBitmap and closes the screen. Back closes
 * without touching the shared bitmap.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.ralviria.photo_editor.Editor.frames.FrameAdapter;
import com.ralviria.photo_editor.Editor.frames.FrameItem;
import com.ralviria.photo_editor.R;

import java.util.ArrayList;

public class FrameActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView backButton;
    private ImageView nextButton;
    private FrameLayout frameContainer;
    private ImageView originalImage;
    private ImageView frameImage;
    private HorizontalListView frameList;
    private ArrayList<FrameItem> frameItems;
    private FrameAdapter frameAdapter;

    private Bitmap sourceBitmap;
    private ImageView compareImage;
    private ImageView compareButton;

    /**
     * Renders the view and its children into a new ARGB_8888 bitmap of the view's current laid-out
     * size, so the result is what the screen shows at container size, not at the source bitmap's
     * resolution. A view that is not yet laid out has zero width, and Bitmap.createBitmap throws
     * on that.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;

    }
    private void initViews(){

        initNavButtons();

        frameContainer=(FrameLayout)findViewById(R.id.frame_fl_Main);
        // The container, and so the bitmap that captureView produces on Next, takes the size
        // stored in EditorState.frameWidth and frameHeight.
        frameContainer.setLayoutParams(new FrameLayout.LayoutParams(EditorState.frameWidth, EditorState.frameHeight, Gravity.CENTER));


        frameImage=(ImageView)findViewById(R.id.iv_Frame);
        originalImage=(ImageView)findViewById(R.id.frame_iv_Original_Image);
        originalImage.setImageBitmap(sourceBitmap);
        originalImage.setOnClickListener(this);

        compareImage=(ImageView)findViewById(R.id.frame_iv_CompareImage);
        // At this point this is the same bitmap originalImage shows; it becomes visible only while
        // the compare button is held.
        compareImage.setImageBitmap(EditingActivity.currentBitmap);

        compareButton=(ImageView)findViewById(R.id.frame_iv_Compare);
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                switch (motionEvent.getAction()) {

                    // Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP
                    // or ACTION_CANCEL reaches this listener and hides the image again.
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

        setupFrameList();
    }

    private void setupFrameList(){
        frameList=(HorizontalListView)findViewById(R.id.grid_Frame);
        loadFrameItems();
        frameAdapter=new FrameAdapter(this,frameItems);
        frameList.setAdapter(frameAdapter);
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The selected position is kept in the adapter, and the list is redrawn so the
                // highlight follows the tap.
                frameAdapter.setSelectedPosition(position);
                frameAdapter.notifyDataSetChanged();

                // Entry 0 is the none item from loadFrameItems; resource id 0 clears the frame
                // drawable instead of drawing that entry's icon as a frame.
                if (position==0) {
                    frameImage.setImageResource(0);
                }
                else {
                    frameImage.setImageResource(frameItems.get(position).getFrameResId());
                }
            }
        });
    }

    private void loadFrameItems(){

        // List positions map straight to these indexes, and onItemClick treats index 0 as no
        // frame, so the none item must stay first. Each item is built from a frame_thumb drawable
        // and the matching frame drawable.
        frameItems=new ArrayList<FrameItem>();
        frameItems.add(new FrameItem(R.drawable.ic_panel_none,R.drawable.ic_panel_none));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_1,R.drawable.frame1));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_2,R.drawable.frame2));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_3,R.drawable.frame3));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_4,R.drawable.frame4));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_5,R.drawable.frame5));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_6,R.drawable.frame6));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_7,R.drawable.frame7));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_8,R.drawable.frame8));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_9,R.drawable.frame9));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_10,R.drawable.frame10));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_11,R.drawable.frame11));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_12,R.drawable.frame12));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_13,R.drawable.frame13));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_14,R.drawable.frame14));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_15,R.drawable.frame15));
        frameItems.add(new FrameItem(R.drawable.frame_thumb_16,R.drawable.frame16));



    }
    private void initNavButtons(){
        backButton=(ImageView)findViewById(R.id.frame_Back);
        backButton.setOnClickListener(this);

        nextButton=(ImageView)findViewById(R.id.frame_Next);
        nextButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {

        // If anything throws here, for example a capture on a zero-sized container, the catch ends
        // the click quietly: the screen stays open and the shared bitmap keeps its old value.
        try {
            switch (view.getId()) {
                case R.id.frame_Back:
                    finish();
                    break;

                case R.id.frame_Next:

                    // Capturing the container flattens the photo and the chosen frame into one
                    // bitmap, which replaces the shared bitmap that EditingActivity reads.
                    EditingActivity.currentBitmap=captureView(frameContainer);

                    finish();

                    break;
            }
        }
        catch (Exception e){

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        try {

            // sourceBitmap must be read before initViews, which hands it to originalImage.
            sourceBitmap = EditingActivity.currentBitmap;

            initViews();
        }
        catch (Exception e){

        }

    }


}
