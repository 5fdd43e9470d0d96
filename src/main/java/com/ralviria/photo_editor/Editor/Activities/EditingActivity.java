/*
 * Runs the main editing screen. It shows the working image, starts one tool screen per footer
 * button and keeps an undo/redo history of bitmaps. Tool screens and this class pass the image
 * through the static currentBitmap: a tool reads it and may replace it, and on return
 * onActivityResult pushes it onto undoStack and shows it. undo and redo move bitmaps between the
 * two static lists and reset currentBitmap to the new top. Next renders the image container to a
 * bitmap, trims its transparent border, saves it as a JPEG and opens the share screen, whose
 * return closes this editor.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.Editor.Views.PrefsHelper;
import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.AdActivity;
import com.ralviria.photo_editor.Splash_Exit.ShareActivity;
import com.ralviria.photo_editor.Splash_Exit.parser.NetworkChangeReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EditingActivity extends AdActivity implements View.OnClickListener {
    /**
     * Static, so tool screens and later instances see the same history. onCreate seeds it with one
     * entry that is never shown. A size of 1 therefore means only the starting image is left, and
     * undo treats that as the floor.
     */
    public static ArrayList<Bitmap> undoStack = new ArrayList<>();
    /**
     * Holds bitmaps taken off undoStack by undo, newest last. Cleared when a tool comes back
     * having assigned a different picture.
     */
    public static ArrayList<Bitmap> redoStack = new ArrayList<>();

    /**
     * The working image shared with every tool screen. Tools read it when they start and overwrite
     * it when they apply a change; this class reads it back in onActivityResult and onResume.
     */
    public static Bitmap currentBitmap;

    private ImageView pixelateButton, blurButton, compareButton, backButton, nextButton, cropButton, adjustButton, undoButton, redoButton, effectButton, rotateButton, drawButton, brightenButton, darkenButton, splashButton, overlayButton, textButton, autoContrastButton, stickerButton, frameButton;

    private ImageView originalImage;

    private ImageView compareImage;

    private FrameLayout imageContainer;

    private HorizontalScrollView footerScroll;

    /**
     * Holds the save counter read back from preferences; only saveToGallery uses it, to number
     * file names.
     */
    private Integer fileCount;

    /**
     * Created anew in each onResume and unregistered in onPause, so it gets connectivity
     * broadcasts only while this screen is in the foreground.
     */
    BroadcastReceiver networkReceiver;

    /**
     * Renders the view and its children, as laid out now, into a new ARGB bitmap of the view's
     * on-screen size. The result has display resolution, not the source image's. If this is called
     * before layout, a zero width or height makes createBitmap throw.
     */
    private Bitmap captureView(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(
                v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        v.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Writes the bitmap as a full-quality JPEG into the save folder on external storage and
     * records its absolute path in EditorState.savedImagePath.
     */
    private void saveToGallery(Bitmap bitmap) {
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        File dir = new File(sdCardDirectory.getAbsolutePath()
                + "/" + EditorState.saveFolderName);
        // have the object build the directory structure, if needed.
        dir.mkdirs();// this is dir where images are stored.

        // File names come from a persisted counter that is read, incremented, stored and read
        // back. With a stored value of 4, the file becomes Photo_Editor_5.jpeg and 5 stays stored,
        // so names keep climbing across sessions.
        fileCount = PrefsHelper.getInt(this, "fileCount", 0);
        PrefsHelper.putInt(this, "fileCount", ++fileCount);
        fileCount = PrefsHelper.getInt(this, "fileCount", 0);
        String fileName = "Photo_Editor_" + fileCount + ".jpeg";

        File outFile = new File(dir, fileName);
        String fileUri = "file://" + sdCardDirectory.getAbsolutePath()
                + "/" + EditorState.saveFolderName + "/" + fileName;
        // The path is recorded before the write below, so it is set even when that write fails.
        EditorState.savedImagePath = sdCardDirectory.getAbsolutePath() + "/" + EditorState.saveFolderName
                + "/" + fileName;
        Log.d("cache uri=", fileUri);

        // Try-with-resources closes the stream. Any failure is printed and swallowed, and the
        // media scan is then not requested.
        try (OutputStream outputStream = new FileOutputStream(outFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(outFile)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * currentBitmap must already be set when this runs, since the main view takes it here. The
     * compare overlay gets EditorState.originalBitmap, the unedited image.
     */
    private void setupMainViews() {
        setupTopButtons();
        // This container is what share captures, so everything drawn inside it ends up in the
        // saved picture.
        imageContainer = (FrameLayout) findViewById(R.id.fl_Image_Container);
        originalImage = (ImageView) findViewById(R.id.iv_Original_Image);

        originalImage.setImageBitmap(currentBitmap);
        compareImage = (ImageView) findViewById(R.id.iv_CompareImage);

        compareImage.setImageBitmap(EditorState.originalBitmap);

        compareButton = (ImageView) findViewById(R.id.iv_Compare);
        // Holding the compare button shows the overlay; releasing or cancelling hides it.
        // Returning true on ACTION_DOWN claims the gesture, so the matching UP or CANCEL is
        // delivered here.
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
        setupFooterButtons();
    }

    private void setupTopButtons() {
        backButton = (ImageView) findViewById(R.id.editing_Back);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.editing_Next);
        nextButton.setOnClickListener(this);
        undoButton = (ImageView) findViewById(R.id.undo);
        undoButton.setOnClickListener(this);
        redoButton = (ImageView) findViewById(R.id.redo);
        redoButton.setOnClickListener(this);
    }

    private void setupFooterButtons() {
        footerScroll = (HorizontalScrollView) findViewById(R.id.ll_Footer);
        cropButton = (ImageView) findViewById(R.id.ll_Crop);
        cropButton.setOnClickListener(this);
        rotateButton = (ImageView) findViewById(R.id.ll_Rotate);
        rotateButton.setOnClickListener(this);
        adjustButton = (ImageView) findViewById(R.id.ll_Adjust);
        adjustButton.setOnClickListener(this);
        autoContrastButton = (ImageView) findViewById(R.id.ll_Auto_Contrast);
        autoContrastButton.setOnClickListener(this);
        blurButton = (ImageView) findViewById(R.id.ll_Blur);
        blurButton.setOnClickListener(this);
        splashButton = (ImageView) findViewById(R.id.ll_Splash);
        splashButton.setOnClickListener(this);
        drawButton = (ImageView) findViewById(R.id.ll_Draw);
        drawButton.setOnClickListener(this);
        brightenButton = (ImageView) findViewById(R.id.ll_Brighten);
        brightenButton.setOnClickListener(this);
        darkenButton = (ImageView) findViewById(R.id.ll_Darken);
        darkenButton.setOnClickListener(this);
        effectButton = (ImageView) findViewById(R.id.ll_Effect);
        effectButton.setOnClickListener(this);
        overlayButton = (ImageView) findViewById(R.id.ll_Overlay);
        overlayButton.setOnClickListener(this);
        frameButton = (ImageView) findViewById(R.id.ll_Frame);
        frameButton.setOnClickListener(this);
        stickerButton = (ImageView) findViewById(R.id.ll_Sticker);
        stickerButton.setOnClickListener(this);
        textButton = (ImageView) findViewById(R.id.ll_Text);
        textButton.setOnClickListener(this);
        pixelateButton = (ImageView) findViewById(R.id.ll_Pixelate);
        pixelateButton.setOnClickListener(this);
    }

    /**
     * Moves the newest history entry to redoStack and shows the entry below it; when only the seed
     * is left, EditorState.originalBitmap is shown instead. Example: undoStack [seed, A, B]
     * becomes [seed, A] with A shown and redoStack [B]. A second undo leaves [seed], shows the
     * original and makes redoStack [B, A].
     */
    private void undo() {
        if (undoStack.size() == 1) {
            Toast.makeText(this, "No Task to undo", Toast.LENGTH_SHORT).show();
        } else {

            redoStack.add(undoStack.get(undoStack.size() - 1));

            undoStack.remove(undoStack.size() - 1);

            if (undoStack.size() == 1) {
                currentBitmap = EditorState.originalBitmap;
            } else {
                currentBitmap = undoStack.get(undoStack.size() - 1);
            }
            originalImage.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Moves the newest redo entry back onto undoStack and shows it. Continuing the undo example,
     * redoStack [B, A] becomes [B], undoStack becomes [seed, A] and A is shown.
     */
    private void redo() {

        if (redoStack.size() == 0) {
            Toast.makeText(this, "No Task to redo", Toast.LENGTH_SHORT).show();
        } else {

            undoStack.add(redoStack.get(redoStack.size() - 1));

            redoStack.remove(redoStack.size() - 1);


            currentBitmap = undoStack.get(undoStack.size() - 1);

            originalImage.setImageBitmap(currentBitmap);
        }
    }

    /**
     * Captures the whole container as displayed, trims it and saves it. It then starts the share
     * screen with request code 111, which onActivityResult uses to close this editor, and shows
     * the interstitial after that start.
     */
    private void share() {
        EditorState.finalBitmap = captureView(imageContainer);
        EditorState.finalBitmap = trimTransparent(EditorState.finalBitmap);

        saveToGallery(EditorState.finalBitmap);

        startActivityForResult(new Intent(this, ShareActivity.class), 111);
        showFacebookInterstitial();
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if it has none.
    Bitmap trimTransparent(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int left = width;
        int right = -1;
        int top = height;
        int bottom = -1;

        // The bounds start inverted (left = width, right = -1), so the first pixel with alpha sets
        // all four. Alpha is the top byte of the ARGB int; for example, 0x80FF0000 gives 128.
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                int pixel = bmp.getPixel(x, y);
                int alpha = (pixel >> 24) & 0xFF;
                if (alpha > 0) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        // Example: in a 4x3 bitmap where only (1,1) and (2,1) have alpha, the bounds are left 1,
        // right 2, top 1 and bottom 1, giving a 2x1 crop. With no such pixel, right stays -1 and
        // this test fails.
        if (right >= left && bottom >= top) {
            return Bitmap.createBitmap(bmp, left, top, right - left + 1, bottom - top + 1);
        } else return null;
    }

    /**
     * Reloads the interstitial and requests a new ad; any exception from either call is swallowed.
     */
    public void onNetworkChanged() {
        try {
            loadFacebookInterstitial();
            requestFacebookAd();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A tool that returns a new picture ends what could be redone; its Back leaves it.
        if (requestCode <= 15 && currentBitmap != ((BitmapDrawable) originalImage.getDrawable()).getBitmap()) {
            // onActivityResult runs before onResume, so originalImage still shows the picture from
            // before the tool. The reference test above is therefore true only when the tool
            // assigned a new bitmap to currentBitmap.
            redoStack.clear();
        }
        // Codes 1 to 15 are the tool screens started in onClick. Each records currentBitmap as the
        // newest history entry and shows it.
        switch (requestCode) {
            case 1:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            case 2:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            case 3:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            case 4:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            case 5:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            case 6:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            case 7:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            case 8:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            case 9:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            case 10:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            case 11:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            case 12:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;

            case 13:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            case 14:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            case 15:
                undoStack.add(currentBitmap);
                originalImage.setImageBitmap(currentBitmap);
                break;
            // The editor closes whatever the share screen returns.
            case 111:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the image size in EditorState (the Draw and Pixelate frames) before any tool starts.
     * A null currentBitmap throws here, and the empty catch turns the click into a no-op. Request
     * codes must match the cases in onActivityResult.
     */
    @Override
    public void onClick(View view) {
        try {
            EditorState.frameHeight = currentBitmap.getHeight();
            EditorState.frameWidth = currentBitmap.getWidth();
            switch (view.getId()) {
                // Back finishes without calling setResult, so the caller gets the default
                // cancelled result.
                case R.id.editing_Back:
                    finish();
                    break;
                case R.id.undo:
                    undo();
                    break;
                case R.id.redo:
                    redo();
                    break;
                case R.id.editing_Next:
                    share();
                    break;
                // Request codes do not follow button order (Effect is 10, Pixelate 15). A new tool
                // needs a code that onActivityResult handles for its result to enter the history.
                case R.id.ll_Crop:
                    startActivityForResult(new Intent(this,
                            CropActivity.class), 1);
                    break;
                case R.id.ll_Rotate:
                    startActivityForResult(new Intent(this,
                            RotateActivity.class), 2);
                    break;
                case R.id.ll_Adjust:
                    startActivityForResult(new Intent(this,
                            AdjustActivity.class), 3);
                    break;
                case R.id.ll_Auto_Contrast:
                    startActivityForResult(new Intent(this,
                            AutoContrastActivity.class), 4);
                    break;
                case R.id.ll_Effect:
                    startActivityForResult(new Intent(this,
                            EffectActivity.class), 10);
                    break;
                case R.id.ll_Pixelate:
                    startActivityForResult(new Intent(this,
                            PixelateActivity.class), 15);
                    break;
                case R.id.ll_Blur:
                    startActivityForResult(new Intent(this,
                            BlurActivity.class), 5);
                    break;
                case R.id.ll_Splash:
                    startActivityForResult(new Intent(this,
                            ColorSplashActivity.class), 6);
                    break;
                case R.id.ll_Draw:
                    startActivityForResult(new Intent(this,
                            DrawActivity.class), 7);
                    break;
                case R.id.ll_Brighten:
                    startActivityForResult(new Intent(this,
                            BrightenActivity.class), 8);
                    break;
                case R.id.ll_Darken:
                    startActivityForResult(new Intent(this,
                            DarkenActivity.class), 9);
                    break;
                case R.id.ll_Overlay:
                    startActivityForResult(new Intent(this,
                            OverlayActivity.class), 11);
                    break;
                case R.id.ll_Frame:
                    startActivityForResult(new Intent(this,
                            FrameActivity.class), 12);
                    break;
                case R.id.ll_Sticker:
                    startActivityForResult(new Intent(this,
                            StickerActivity.class), 13);
                    break;
                case R.id.ll_Text:
                    startActivityForResult(new Intent(this,
                            TextActivity.class), 14);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editing);
        try {
            // The stacks are static, so they are cleared first. The seed pushed is whatever
            // currentBitmap held before it is replaced by EditorState.originalBitmap; undo never
            // shows that seed. Any exception in setup is swallowed and leaves the later views
            // unset.
            undoStack.clear();
            redoStack.clear();
            undoStack.add(currentBitmap);
            currentBitmap = EditorState.originalBitmap;
            setupMainViews();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A fresh receiver is registered on each resume. Setting the image here shows any
            // bitmap a tool assigned, after onActivityResult has run.
            networkReceiver = new NetworkChangeReceiver(EditingActivity.this);
            registerReceiver(
                    networkReceiver,
                    new IntentFilter(
                            ConnectivityManager.CONNECTIVITY_ACTION));
            originalImage.setImageBitmap(currentBitmap);

        } catch (Exception e) {
        }
    }
}
