/*
 * Lets the user type styled text, turn it into a bitmap sticker, place stickers over the current
 * editing image, and write the flattened result back. onCreate reads
 * EditingActivity.currentBitmap, wires the screen and opens the text dialog at once. The dialog's
 * done button renders the text through a TextView's drawing cache and captureView, trims it with
 * cropToContent, and wraps it in a StickerView added to overlayContainer. The list stickerViews
 * and the field currentSticker hold the sticker state that the sticker listeners and onClick
 * share. Next draws mainFrame, stickers included, into a new bitmap and stores it back in
 * EditingActivity.currentBitmap.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.Editor.adapters.FontAdapter;
import com.ralviria.photo_editor.Editor.stickers.EditCallback;
import com.ralviria.photo_editor.Editor.stickers.StickerView;
import com.ralviria.photo_editor.R;

import java.util.ArrayList;

public class TextActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by every captureView call; each call replaces both fields, so only the latest
     * snapshot is kept here.
     */
    private static Canvas snapshotCanvas;
    private static Bitmap snapshotBitmap;

    InputMethodManager inputMethodManager;
    private FrameLayout mainFrame, overlayContainer;
    private ImageView originalImageView, compareImageView;
    private Bitmap originalBitmap;
    private ImageView compareButton;
    private ImageView addTextButton;
    private ImageView backButton, nextButton;
    private Typeface typeface;
    private LinearLayout fontListLayout, colorListLayout;
    private GridView fontGrid, colorGrid;
    private ImageView keyboardButton, fontStyleButton, colorButton, gravityButton, doneButton;
    private EditText editText;
    /**
     * Reset to white each time showTextDialog runs, then updated by the colour grid.
     */
    private int textColor = Color.WHITE;
    /**
     * Text alignment cycle state: 0 is centre, 1 is right, 2 is left. It is not reset when a new
     * dialog opens, so the gravity button resumes from the last mode while the new edit text
     * starts centred.
     */
    private int gravityMode = 0;
    /**
     * Width and height in pixels given to each colour swatch's layout params.
     */
    private static int swatchSize = 80;
    /**
     * The sticker currently in edit mode; null until the first sticker is added.
     */
    private StickerView currentSticker;
    /**
     * Sticker views in stacking order as this code tracks it; onBringToFront moves an entry to the
     * end.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

     /**
      * Asset file names indexed by grid position: FontAdapter gets this array and the click
      * handler loads fontFiles[position], so order must match. Extension case must match the asset
      * names. font11.ttf and font12.ttf appear twice, so two cells load the same font.
      */
     String[] fontFiles = {"font22.ttf", "font23.ttf",
            "font24.ttf", "font25.ttf", "font26.ttf", "font27.ttf", "font28.TTF", "font29.ttf", "font30.ttf","font31.otf",
            "font32.ttf", "font33.ttf", "font34.ttf",  "font35.TTF", "font36.TTF", "font37.OTF",
            "font38.ttf", "font39.otf", "font21.ttf", "font1.ttf",
            "font2.ttf", "font3.ttf", "font4.TTF", "font5.ttf", "font6.TTF", "font7.ttf",
            "font8.ttf", "font9.ttf", "font10.TTF", "font11.ttf", "font12.ttf", "font14.TTF", "font16.TTF",
            "font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf", "font11.ttf", "font12.ttf"
    };


    EditCallback editCallback = new EditCallback() {
        @Override
        public void onEditEnded() {
            // The null check lets Next, the image tap and Add Text call this before any sticker
            // exists.
            if (currentSticker != null) {
                currentSticker.setInEdit(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        try {
            // The same bitmap is also shown in the compare view, so both image views start from
            // one source.
            originalBitmap = EditingActivity.currentBitmap;
            initMainViews();
        } catch (Exception e) {
        }
    }


    public static int hsvToColor(float hue, float sat, float val) {
        // Alpha is fixed at 255, so every palette colour is fully opaque.
        return Color.HSVToColor(255, new float[]{hue, sat, val});
    }


    // Renders the view into a new bitmap, measuring and laying it out first if it has no size yet
    public static Bitmap captureView(View view) {
        // A view that was never laid out, like the fresh ImageView from the done button, reports a
        // measured height of 0 and takes this branch, which measures and lays it out at its own
        // size first.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            snapshotBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            snapshotCanvas = new Canvas(snapshotBitmap);
            view.layout(0, 0, view.getMeasuredWidth(),view.getMeasuredHeight());
            view.draw(snapshotCanvas);
            return snapshotBitmap;
        }
        // An already laid out view is drawn at its current width and height; createBitmap throws
        // if either is 0.
        snapshotBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        snapshotCanvas = new Canvas(snapshotBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(),view.getBottom());
        view.draw(snapshotCanvas);
        return snapshotBitmap;

    }



    private void setCurrentSticker(StickerView stickerView) {
        // Only one sticker is in edit mode at a time: the old one is switched off before the new
        // one is switched on. stickerView must not be null.
        if (this.currentSticker != null) {
            this.currentSticker.setInEdit(false);
        }
        this.currentSticker = stickerView;
        this.currentSticker.setInEdit(true);
    }



    private Bitmap drawViewToBitmap(View view) {
        // Needs a laid out view with nonzero size. Used by Next on mainFrame, so the base image
        // and every sticker child end up in one bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    public static ArrayList<Integer> buildColorPalette() {
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Hue runs 0, 20, ..., 360, giving 19 steps; 360 equals 0, so pure red appears twice.
        for (int i = 0; i <= 360; i += 20) {
            colors.add(hsvToColor(i, 1f, 1f));
        }

        // Pastel tints: the same 19 hues at saturation 0.25, 0.5 and 0.75 with full value, 57
        // colours.
        for (int i = 0; i <= 360; i += 20) {
            colors.add(hsvToColor(i, .25f, 1f));
            colors.add(hsvToColor(i, .5f, 1f));
            colors.add(hsvToColor(i, .75f, 1f));
        }

        // Darker shades: 19 hues at value 0.5 and 0.75, 38 colours. With 19 bright hues and 11
        // greys the palette holds 125 entries.
        for (int i = 0; i <= 360; i += 20) {
            colors.add(hsvToColor(i, 1f, .5f));
            colors.add(hsvToColor(i, 1f, .75f));
        }

        // Greyscale shades
        for (int i = 0; i <= 10; i++) {
            // Saturation 0 drops the hue, so value 0/10 to 10/10 gives black through white.
            colors.add(hsvToColor(0, 0, i / 10f));
        }
        return colors;
    }


    private void initMainViews() {

        // Back and Next are wired before any lookup that can throw, so they still respond if later
        // setup fails inside onCreate's try.
        initBackNextButtons();

        mainFrame = (FrameLayout) findViewById(R.id.text_fl_Main);
        overlayContainer = (FrameLayout) findViewById(R.id.fl_Text);
        originalImageView = (ImageView) findViewById(R.id.text_iv_Original_Image);
        originalImageView.setImageBitmap(originalBitmap);
        originalImageView.setOnClickListener(this);
        compareImageView = (ImageView) findViewById(R.id.text_iv_CompareImage);
        compareImageView.setImageBitmap(EditingActivity.currentBitmap);
        compareButton = (ImageView) findViewById(R.id.text_iv_Compare);
        // Press and hold: the compare image is shown on ACTION_DOWN and hidden again on UP or
        // CANCEL. Returning true for DOWN is what lets the same listener receive the later UP.
        compareButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                boolean eventConsumed = false;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        compareImageView.setVisibility(View.VISIBLE);
                        eventConsumed = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        compareImageView.setVisibility(View.GONE);
                        eventConsumed = true;
                        break;
                }
                return eventConsumed;
            }
        });

        initAddTextViews();
        // The text dialog opens right away, so the user starts by entering text rather than on the
        // bare image.
        showTextDialog();
    }


    private void initAddTextViews() {
        addTextButton = (ImageView) findViewById(R.id.ll_Add_Text);
        addTextButton.setOnClickListener(this);
    }


    private void initBackNextButtons() {
        backButton = (ImageView) findViewById(R.id.text_Back);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.text_Next);
        nextButton.setOnClickListener(this);

    }

    // Crops the bitmap to the bounding box of its non-transparent pixels; null if there are none
    Bitmap cropToContent(Bitmap bmp) {


        int minX = bmp.getWidth();
        int minY = bmp.getHeight();
        int maxX = -1;
        int maxY = -1;

        for (int y = 0; y < bmp.getHeight(); ++y) {
            for (int x = 0; x < bmp.getWidth(); ++x) {
                // Shifting the ARGB value right by 24 and masking keeps the alpha byte; any pixel
                // with alpha above 0 counts as content.
                if ((bmp.getPixel(x, y) >> 24 & 0xFF) > 0) {
                    minX = x < minX ? x : minX;
                    maxX = x > maxX ? x : maxX;
                    minY = y < minY ? y : minY;
                    maxY = y > maxY ? y : maxY;
                }
            }
        }

        // If no pixel matched, maxX stays -1 below minX and null is returned. Example: a 100x50
        // bitmap with content at x 10..89 and y 5..44 gives a crop at (10,5) of size 80x40.
        return ((maxX < minX) || (maxY < minY)) ? null
                : Bitmap.createBitmap(bmp, minX, minY, maxX - minX + 1, maxY
                - minY + 1);
    }

    protected void showTextDialog() {
        // Each call builds a new dialog with its own views, so fields such as editText and
        // fontListLayout always point at the latest dialog.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the keyboard open so typing can start without tapping the field.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        final TextView previewText = new TextView(this);

        // Colour and typeface go back to defaults for every new dialog, matching the edit text set
        // up below.
        textColor = Color.WHITE;
        typeface = Typeface.DEFAULT;

        editText = (EditText) dialog.findViewById(R.id.edittext);
        editText.requestFocus();
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTextColor(Color.WHITE);

        editText.setGravity(Gravity.CENTER);
        fontListLayout = (LinearLayout) dialog.findViewById(R.id.lyfontlist);
        fontListLayout.setVisibility(View.GONE);

        fontGrid = (GridView) dialog.findViewById(R.id.gvfontlist);
        fontGrid.setAdapter(new FontAdapter(this, fontFiles));
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Loads the typeface from app assets on each tap; position indexes fontFiles
                // directly.
                typeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);
                editText.setTypeface(typeface);
                previewText.setTypeface(typeface);
            }

        });


        colorListLayout = (LinearLayout) dialog.findViewById(R.id.lycolorlist);
        colorListLayout.setVisibility(View.GONE);
        colorGrid = (GridView) dialog.findViewById(R.id.gvcolorlist);
        // The list is final because the adapter's getView reads it to colour each cell.
        final ArrayList<Integer> list = buildColorPalette();

        final ArrayAdapter<Integer> colorAdapter = new ArrayAdapter<Integer>(
                this.getApplicationContext(), android.R.layout.simple_list_item_1, list) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                // The stock simple_list_item_1 row is reused as a plain square: its background
                // becomes the swatch colour and its text is cleared.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setBackgroundColor(list.get(position));
                view.setText("");
                // Fresh AbsListView params are set first so the cast below works even on a
                // recycled view, then sized to swatchSize.
                view.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
                params.width = swatchSize;
                params.height = swatchSize;
                view.setLayoutParams(params);
                view.requestLayout();

                return view;
            }
        };
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                // The adapter holds Integer colours, so the item at the clicked position is the
                // ARGB value.
                textColor = (Integer) parent.getItemAtPosition(position);
                editText.setTextColor(textColor);
                previewText.setTextColor(textColor);

            }
        });

        keyboardButton = (ImageView) dialog.findViewById(R.id.iv_keyboard);
        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(editText,
                        InputMethodManager.SHOW_FORCED);
                // Keyboard, font grid and colour grid share the space below the text, so showing
                // one hides the other two.
                fontListLayout.setVisibility(View.GONE);
                colorListLayout.setVisibility(View.GONE);
            }
        });

        fontStyleButton = (ImageView) dialog.findViewById(R.id.iv_fontstyle);
        fontStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fontListLayout.setVisibility(View.VISIBLE);
                colorListLayout.setVisibility(View.GONE);
                InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });

        colorButton = (ImageView) dialog.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager keyboard = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                colorListLayout.setVisibility(View.VISIBLE);
                fontListLayout.setVisibility(View.GONE);
            }
        });

        gravityButton = (ImageView) dialog.findViewById(R.id.iv_gravity);
        gravityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles center -> right -> left -> center
                if (gravityMode == 0) {
                    gravityMode = 1;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_align_right));
                    // Both views get the same gravity; the TextView that is rendered at done time
                    // copies it from editText.
                    editText.setGravity(Gravity.RIGHT);
                    previewText.setGravity(Gravity.RIGHT);
                } else if (gravityMode == 1) {
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_align_left));
                    editText.setGravity(Gravity.LEFT);
                    previewText.setGravity(Gravity.LEFT);
                    gravityMode = 2;
                } else if (gravityMode == 2) {
                    gravityMode = 0;
                    gravityButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_aligncenter));
                    editText.setGravity(Gravity.CENTER);
                    previewText.setGravity(Gravity.CENTER);
                }
            }
        });

        doneButton = (ImageView) dialog.findViewById(R.id.iv_done);

        final TextView enteredText = (TextView) dialog.findViewById(R.id.txtEnteredText);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for a zero-length string, so text of only spaces
                // passes.
                if (editText.getText().toString().matches("")) {
                    Toast.makeText(TextActivity.this, "Please enter text First",
                            Toast.LENGTH_SHORT).show();
                } else {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    String typedText = editText.getText().toString();


                    if (!typedText.isEmpty()) {
                        enteredText.setText(typedText);
                        // Copying typeface, colours and gravity from editText makes the rendered
                        // sticker match what was typed.
                        enteredText.setTypeface(editText.getTypeface());
                        enteredText.setTextColor(editText.getTextColors());
                        enteredText.setGravity(editText.getGravity());
                        // The drawing cache must be enabled before buildDrawingCache, and is
                        // disabled again once the bitmap has been captured.
                        enteredText.setDrawingCacheEnabled(true);

                        // Render the styled text into a bitmap and trim its transparent border
                        ImageView textImage = new ImageView(TextActivity.this);
                        enteredText.buildDrawingCache();
                        textImage.setImageBitmap(enteredText.getDrawingCache());
                        // captureView is given the new unattached ImageView, so it measures and
                        // lays it out to the cache bitmap's size before drawing.
                        EditorState.stickerBitmap = captureView(textImage);
                        // The trim leaves only the glyph area, so the sticker is sized to the
                        // text; a fully transparent render gives null here.
                        EditorState.stickerBitmap = cropToContent(EditorState.stickerBitmap);
                        enteredText.setDrawingCacheEnabled(false);
                        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    } else {

                        Toast.makeText(TextActivity.this, "text empty",
                                Toast.LENGTH_SHORT).show();
                    }

                    // The sticker fills overlayContainer and is centred. It is added to
                    // stickerViews and made current, which takes any earlier sticker out of edit
                    // mode.
                    final StickerView stickerView = new StickerView(TextActivity.this);
                    stickerView.setBitmap(EditorState.stickerBitmap);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    overlayContainer.addView(stickerView, params);
                    stickerViews.add(stickerView);
                    setCurrentSticker(stickerView);
                    stickerView.setOperationListener(new StickerView.StickerOperationListener() {
                        @Override
                        public void onRemove() {

                            // Removing from both the list and the container keeps stickerViews in
                            // step with the views shown.
                            stickerViews.remove(stickerView);
                            overlayContainer.removeView(stickerView);
                        }

                        @Override
                        public void onSelect(StickerView stickerView) {
                            // Assumes currentSticker is set, which holds once any sticker has been
                            // added because this sticker was made current on creation.
                            currentSticker.setInEdit(false);
                            currentSticker = stickerView;
                            currentSticker.setInEdit(true);
                        }

                        @Override
                        public void onBringToFront(StickerView stickerView) {
                            // Only stickerViews is reordered here: the chosen view moves to the
                            // end of the list; its child order in overlayContainer is not changed
                            // in this code.
                            int currentIndex = stickerViews.indexOf(stickerView);
                            if (currentIndex != stickerViews.size() - 1) {
                                View moved = stickerViews.remove(currentIndex);
                                stickerViews.add(moved);
                            }
                        }
                    });
                    // The dialog closes only on this branch, so empty text keeps it open with the
                    // toast.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        // The window attributes are copied, widened to MATCH_PARENT in both directions and set
        // back after show, so the dialog fills the screen.
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        param.copyFrom(window.getAttributes());
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(param);
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.text_Back:
                // Leaves without writing a bitmap, so stickers added here are dropped.
                finish();
                break;
            case R.id.text_Next:
                try {
                    // Takes the current sticker out of edit mode before mainFrame is drawn into
                    // the result.
                    editCallback.onEditEnded();
                    // The flattened frame replaces EditingActivity.currentBitmap; if drawing
                    // throws, the catch skips finish and the screen stays open.
                    EditingActivity.currentBitmap = drawViewToBitmap(mainFrame);
                    finish();

                } catch (Exception e) {
                }
                break;
            case R.id.text_iv_Original_Image:
                try {
                    // Tapping the base image only takes the current sticker out of edit mode.
                    editCallback.onEditEnded();
                } catch (Exception e) {
                }
                break;
            case R.id.ll_Add_Text:
                try {
                    editCallback.onEditEnded();
                    // Ends editing on the current sticker, then opens a fresh dialog for another
                    // text sticker.
                    showTextDialog();
                } catch (Exception e) {
                }
                break;
        }
    }
}
