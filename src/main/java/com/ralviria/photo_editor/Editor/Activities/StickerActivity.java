/*
 * Places stickers over the bitmap from EditingActivity.currentBitmap and saves the composed
 * picture. On creation it opens AddStickerActivity at once. When that returns, each entry left in
 * the shared StickerLibrary.stickers list becomes a full-size StickerView2 in the sticker
 * container, tracked in stickerViews, and the last one added is put in edit mode. selectSticker
 * and onEdit turn the previous sticker's edit mode off before turning the next one on. Next ends
 * editing, draws mainFrame into a bitmap and stores it in EditingActivity.currentBitmap, while
 * Back keeps the input.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralviria.photo_editor.Editor.Sticker.EditCallback;
import com.ralviria.photo_editor.Editor.Sticker.StickerView2;
import com.ralviria.photo_editor.Editor.MultipleSticker.AddStickerActivity;
import com.ralviria.photo_editor.Editor.MultipleSticker.StickerLibrary;
import com.ralviria.photo_editor.R;

import java.util.ArrayList;

public class StickerActivity extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout mainFrame, stickerContainer;
    private Bitmap originalBitmap;
    private ImageView backButton, nextButton, originalImage, compareImage, compareButton;
    private ImageView addStickerButton;

    /**
     * The sticker currently in edit mode, or null before any sticker has been added.
     */
    private StickerView2 selectedSticker;
    /**
     * Stickers in the order they were added, with onTop moving a sticker to the end.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Resource id of the most recently added sticker, overwritten on each pass of the result loop.
     */
    private int stickerResId;

    private Bitmap captureView(View inputView) {
        Bitmap bm = Bitmap.createBitmap(inputView.getWidth(), inputView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        inputView.draw(c);
        return bm;
    }

    /**
     * Ends editing on the selected sticker, if there is one. It runs before the picker opens,
     * before the capture for Next, and when the base image is tapped.
     */
    EditCallback editListener = new EditCallback() {
        @Override
        public void onCancelEdit() {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
        }
    };

    /**
     * sticker must not be null. The old selection is switched off first, then the new one is
     * stored and switched on.
     */
    private void selectSticker(StickerView2 sticker) {

        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
    }

    private void initMainViews() {
        initNavButtons();

        mainFrame = (FrameLayout) findViewById(R.id.sticker_fl_Main);
        stickerContainer = (FrameLayout) findViewById(R.id.fl_Sticker);
        originalImage = (ImageView) findViewById(R.id.sticker_iv_Original_Image);
        originalImage.setImageBitmap(originalBitmap);
        originalImage.setOnClickListener(this);

        compareImage = (ImageView) findViewById(R.id.sticker_iv_CompareImage);
        compareImage.setImageBitmap(EditingActivity.currentBitmap);

        // Show the unedited image while the compare button is held down
        compareButton = (ImageView) findViewById(R.id.sticker_iv_Compare);
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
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

        initAddButton();
        // initMainViews ends by launching the picker, so entering this screen goes straight to
        // sticker selection.
        openStickerPicker();
    }

    private void openStickerPicker() {
        editListener.onCancelEdit();
        // StickerLibrary.stickers is a shared static list that onActivityResult reads back.
        // Clearing it before each launch means only the new picks are added, not the ones already
        // on the canvas.
        StickerLibrary.stickers.clear();
        Intent intent = new Intent(StickerActivity.this, AddStickerActivity.class);
        // Request code 123 is the code that onActivityResult checks.
        startActivityForResult(intent, 123);
    }

    private void initAddButton() {
        addStickerButton = (ImageView) findViewById(R.id.ll_Add_Sticker);
        addStickerButton.setOnClickListener(this);
    }

    private void initNavButtons() {
        backButton = (ImageView) findViewById(R.id.sticker_Back);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.sticker_Next);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode and data are not read, because the stickers come only from the shared list.
        // If the picker returns with the list empty, the loop adds nothing. For example, two picks
        // give two new StickerView2 views, and the second one ends up selected.
        if (requestCode == 123) {
            for (int i = 0; i < StickerLibrary.stickers.size(); i++) {

                final StickerView2 sticker = new StickerView2(StickerActivity.this);
                stickerResId = StickerLibrary.stickers.get(i).getResId();
                sticker.setImageResource(stickerResId);
                // Each listener closes over its own loop pass's sticker, so onDeleteClick removes
                // exactly that view from both stickerViews and the container.
                sticker.setOperationListener(new StickerView2.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        stickerViews.remove(sticker);
                        stickerContainer.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView2 target) {
                        // selectedSticker is set by selectSticker whenever a sticker is added, so
                        // it is non-null by the time any sticker reports an edit.
                        selectedSticker.setInEdit(false);
                        selectedSticker = target;
                        selectedSticker.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView2 target) {
                        // onTop moves the target to the end of stickerViews unless it is already
                        // last. It reorders only that list; the container's child order is not
                        // changed here.
                        int position = stickerViews.indexOf(target);
                        if (position != stickerViews.size() - 1) {
                            View moved = stickerViews.remove(position);
                            stickerViews.add(moved);
                        }
                    }
                });

                // MATCH_PARENT in both directions makes each sticker view as large as the whole
                // container.
                FrameLayout.LayoutParams elParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                stickerContainer.addView(sticker, elParams);
                stickerViews.add(sticker);

                selectSticker(sticker);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sticker_Back:
                finish();
                break;
            case R.id.sticker_Next:
                // Edit mode is turned off before the capture, so the saved bitmap is drawn with no
                // sticker in edit mode.
                editListener.onCancelEdit();
                EditingActivity.currentBitmap = captureView(mainFrame);
                finish();

                break;
            case R.id.sticker_iv_Original_Image:
                // Tapping the base image ends editing on the selected sticker.
                editListener.onCancelEdit();
                break;

            case R.id.ll_Add_Sticker:
                openStickerPicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        // originalBitmap is read before initMainViews, which puts it in the image view and then
        // opens the picker.
        originalBitmap = EditingActivity.currentBitmap;
        initMainViews();
    }
}
