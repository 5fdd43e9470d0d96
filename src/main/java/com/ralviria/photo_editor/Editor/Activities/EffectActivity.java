/*
 * Offers a filter picker for the working image. Tapping a row in a horizontal list maps its
 * position to a filter key, and the matching EffectFilters call is applied to the preview
 * ImageView. Next renders the preview container to a bitmap, stores it in
 * EditingActivity.currentBitmap and finishes, so the editor's onActivityResult records it; Back
 * finishes without changing it. Holding the compare button overlays the picture this screen
 * started from. onCreate must read currentBitmap before the views are built, since they use it.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralviria.photo_editor.Editor.Effects.EffectAdapter;
import com.ralviria.photo_editor.Editor.Effects.EffectFilters;
import com.ralviria.photo_editor.Editor.Effects.EffectItem;
import com.ralviria.photo_editor.Editor.Views.HorizontalListView;
import com.ralviria.photo_editor.R;

import java.util.ArrayList;

public class EffectActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton, nextButton, compareButton;

    private ImageView originalImage, compareImage;

    private FrameLayout mainContainer;

    private HorizontalListView effectGrid;

    private ArrayList<EffectItem> effectItems;

    private EffectAdapter effectAdapter;

    /**
     * The same bitmap that EditingActivity.currentBitmap held when this screen opened; the preview
     * starts from it.
     */
    private Bitmap originalBitmap;

    /**
     * Set by selectEffect and matched branch by branch in applyEffect.
     */
    private String selectedEffect;

    /**
     * The output has the container's on-screen size, not the bitmap's, and shows whatever filter
     * the preview view currently displays.
     */
    private Bitmap captureView(View v) {
        Bitmap returnedBitmap = Bitmap.createBitmap(
                v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        v.draw(canvas);
        return returnedBitmap;
    }

    private void setupViews() {
        setupButtons();
        mainContainer = (FrameLayout) findViewById(R.id.effect_fl_Main);
        originalImage = (ImageView) findViewById(R.id.effect_iv_Original_Image);
        originalImage.setImageBitmap(originalBitmap);
        originalImage.setOnClickListener(this);
        compareImage = (ImageView) findViewById(R.id.effect_iv_CompareImage);

        // The overlay gets the editor's current image, which is still the same bitmap as
        // originalBitmap here, so holding compare shows the picture before any filter.
        compareImage.setImageBitmap(EditingActivity.currentBitmap);
        compareButton = (ImageView) findViewById(R.id.effect_iv_Compare);
        // The overlay is visible only while the button is held. Returning true on ACTION_DOWN
        // keeps the gesture's later events coming here.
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

        setupEffectList();
    }

    private void setupEffectList() {

        setupEffectGrid();
    }

    private void setupEffectGrid() {
        populateEffects();
        effectGrid = (HorizontalListView) findViewById(R.id.grid_Effect);
        effectAdapter = new EffectAdapter(this, effectItems);
        effectGrid.setAdapter(effectAdapter);
        effectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Marks the tapped row for the adapter and redraws the list before the filter is
                // applied.
                effectAdapter.setSelectedPosition(position);
                effectAdapter.notifyDataSetChanged();
                // Positions map to keys that are not consecutive: position 3 gives "4" (akkao), 7
                // gives "9" (charm) and 14 gives "18" (midnight). This mapping must stay in step
                // with populateEffects, whose entry at each position carries the matching label. A
                // position past 14 does nothing.
                if (position == 0) {
                    selectEffect("none");
                } else if (position == 1) {
                    selectEffect("1");
                } else if (position == 2) {
                    selectEffect("2");
                } else if (position == 3) {
                    selectEffect("4");
                } else if (position == 4) {
                    selectEffect("5");
                } else if (position == 5) {
                    selectEffect("6");
                } else if (position == 6) {
                    selectEffect("7");
                } else if (position == 7) {
                    selectEffect("9");
                } else if (position == 8) {
                    selectEffect("10");
                } else if (position == 9) {
                    selectEffect("12");
                } else if (position == 10) {
                    selectEffect("14");
                } else if (position == 11) {
                    selectEffect("15");
                } else if (position == 12) {
                    selectEffect("16");
                } else if (position == 13) {
                    selectEffect("17");
                } else if (position == 14) {
                    selectEffect("18");
                }
            }
        });
    }


    /**
     * Builds the 15 list rows, all sharing one thumbnail drawable. Their order is what the click
     * handler's position mapping assumes.
     */
    private void populateEffects() {
        effectItems = new ArrayList<EffectItem>();

        effectItems.add(new EffectItem(
                getResources().getString(R.string.original),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.grey),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.sepia),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.akkao),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.old),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.moon),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.blue),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.charm),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.happy),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.candy),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.smoky),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.green),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.toon),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.moonrise),
                R.drawable.effect_thumb));
        effectItems.add(new EffectItem(getResources().getString(R.string.midnight),
                R.drawable.effect_thumb));
    }

    /**
     * Runs the filter for selectedEffect on the preview ImageView. The filters receive the view,
     * not a bitmap, which is why Next captures the view to get the result. A key with no matching
     * branch leaves the preview as it is.
     */
    private void applyEffect() {
        if (selectedEffect.equals("none")) {
            EffectFilters.applyOriginal(originalImage);
        } else if (selectedEffect.equals("1")) {
            EffectFilters.applyGrey(originalImage);
        } else if (selectedEffect.equals("2")) {
            EffectFilters.applySepia(originalImage);
        } else if (selectedEffect.equals("3")) {
            EffectFilters.applyEffect3(originalImage);
        } else if (selectedEffect.equals("4")) {
            EffectFilters.applyAkkao(originalImage);
        } else if (selectedEffect.equals("5")) {
            EffectFilters.applyOld(originalImage);
        } else if (selectedEffect.equals("6")) {
            EffectFilters.applyMoon(originalImage);
        } else if (selectedEffect.equals("7")) {
            EffectFilters.applyBlue(originalImage);
        } else if (selectedEffect.equals("8")) {
            EffectFilters.applyEffect8(originalImage);
        } else if (selectedEffect.equals("9")) {
            EffectFilters.applyCharm(originalImage);
        } else if (selectedEffect.equals("10")) {
            EffectFilters.applyHappy(originalImage);
        } else if (selectedEffect.equals("11")) {
            EffectFilters.applyEffect11(originalImage);
        } else if (selectedEffect.equals("12")) {
            EffectFilters.applyCandy(originalImage);
        } else if (selectedEffect.equals("13")) {
            EffectFilters.applyEffect13(originalImage);
        } else if (selectedEffect.equals("14")) {
            EffectFilters.applySmoky(originalImage);
        } else if (selectedEffect.equals("15")) {
            EffectFilters.applyGreen(originalImage);
        } else if (selectedEffect.equals("16")) {
            EffectFilters.applyToon(originalImage);
        } else if (selectedEffect.equals("17")) {
            EffectFilters.applyMoonrise(originalImage);
        } else if (selectedEffect.equals("18")) {
            EffectFilters.applyMidnight(originalImage);
        } else if (selectedEffect.equals("19")) {
            EffectFilters.applyEffect19(originalImage);
        } else if (selectedEffect.equals("20")) {
            EffectFilters.applyEffect20(originalImage);
        } else if (selectedEffect.equals("21")) {
            EffectFilters.applyEffect21(originalImage);
        } else if (selectedEffect.equals("22")) {
            EffectFilters.applyEffect22(originalImage);
        }

    }

    private void setupButtons() {
        backButton = (ImageView) findViewById(R.id.effect_Back);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.effect_Next);
        nextButton.setOnClickListener(this);
    }

    /**
     * Stores the key and applies it at once; applyEffect is only reached through here, so
     * selectedEffect is set whenever it runs.
     */
    public void selectEffect(String effectKey) {
        selectedEffect = effectKey;
        applyEffect();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // Back leaves EditingActivity.currentBitmap unchanged, so the editor shows the
                // same picture on return.
                case R.id.effect_Back:
                    finish();
                    break;
                case R.id.effect_Next:
                    // Capturing the container, not reading originalBitmap, is what carries the
                    // filtered preview back to the editor. If the capture throws, the catch skips
                    // finish, so the screen stays open and currentBitmap is unchanged.
                    EditingActivity.currentBitmap = captureView(mainContainer);

                    finish();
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
        setContentView(R.layout.activity_effect);
        try {
            // Must come before setupViews, which gives this bitmap to the preview. An exception
            // here or during setup is swallowed and leaves the screen partly built.
            originalBitmap = EditingActivity.currentBitmap;
            setupViews();
        } catch (Exception e) {
        }
    }

}
