/*
 * Runs a drawing screen over the image held in EditingActivity.currentBitmap. It offers two tools,
 * picked from footer tabs: a stamp-style "magic" brush drawn by DrawView and a freehand pen drawn
 * by PenView. onCreate starts a setup chain that finds every view, fills the magic brush grid and
 * four pen option lists, and registers this activity as the click listener for buttons, tabs and
 * option labels. Magic brush state lives in public static fields (the tip bitmaps,
 * rotatedBrushTip, brushMatrix, brushIndex, rotationIndex), and a grid pick or a tab tap rebuilds
 * it before adding a new DrawView to the shared container. Next writes a capture of the main frame
 * back into EditingActivity.currentBitmap and finishes, while Back finishes without writing
 * anything.
 */
package com.ralviria.photo_editor.Editor.Activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Editor.Views.EditorState;
import com.ralviria.photo_editor.Editor.Views.HorizontalListView;
import com.ralviria.photo_editor.Editor.pen.BrushSizeAdapter;
import com.ralviria.photo_editor.Editor.pen.BrushStyleAdapter;
import com.ralviria.photo_editor.Editor.pen.ColorAdapter;
import com.ralviria.photo_editor.Editor.pen.EraserAdapter;
import com.ralviria.photo_editor.Editor.pen.PenView;
import com.ralviria.photo_editor.Editor.magic.BrushAdapter;
import com.ralviria.photo_editor.Editor.magic.DrawView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Every button, tab and pen option label registers this activity as its listener, and onClick
 * tells them apart by view id. The brush grid and the four pen lists use their own item listeners
 * instead.
 */
public class DrawActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled in onCreate from EditingActivity.currentBitmap and shown in originalImageView. Being
     * static, it is shared by every instance of this activity and stays set after finish.
     */
    public static Bitmap originalBitmap;
     private HorizontalListView styleList;
    private HorizontalListView colorList;
    private HorizontalListView sizeList;
    private HorizontalListView eraserList;
    private BrushStyleAdapter styleAdapter;
    private ColorAdapter colorAdapter;
    private BrushSizeAdapter sizeAdapter;
    private EraserAdapter eraserAdapter;
    private PenView penView;
    private LinearLayout penPanel;
    private LinearLayout penOptionsPanel;
    private ImageView clearPenButton;
    private TextView styleLabel;
    private TextView colorLabel;
    private TextView sizeLabel;
    private TextView eraserLabel;
    private ArrayList<Integer> brushStyleIds;
    private ArrayList<Integer> colorIds;
    private ArrayList<Integer> brushSizeIds;
    private FrameLayout penContainer;
    /**
     * Receives the same reference as originalBitmap, not a pixel copy, so both fields point at one
     * Bitmap object.
     */
    private Bitmap originalBitmapCopy;
    /**
     * Receives randomId on each magic grid pick except position 1. Nothing in this class does more
     * with it than add to it.
     */
    ArrayList<Integer> array_history=new ArrayList<Integer>();
    private FrameLayout mainFrame;
    private ImageView originalImageView;
    /**
     * The four tips are rebuilt on each grid pick and in resetMagicBrush. Each is decoded from a
     * drawable set and scaled to 70, 45, 60 and 40 pixels square, then tips 1, 3 and 4 are redrawn
     * through brushMatrix. brushTip2 keeps the scaled, unrotated image.
     */
    public static Bitmap brushTip1;
    public static Bitmap brushTip2;
    public static Bitmap brushTip3;
    public static Bitmap brushTip4;
    /**
     * The 45-pixel second tip, redrawn through brushMatrix after the matrix has gained a
     * 180-degree turn plus a random angle from rotationAngles.
     */
    public static Bitmap rotatedBrushTip;
    private FrameLayout listPanelFrame;
    private LinearLayout footerLayout;
    private ImageView magicIcon;
    private ImageView penIcon;
    private LinearLayout magicTab;
    private LinearLayout penTab;
    private TextView magicLabel;
    private TextView penLabel;
    private ImageView backButton;
    private ImageView nextButton;
    private HorizontalListView magicGrid;
    /**
     * Static, so the container reference is shared across instances. It is assigned in
     * setupMagicGrid, and every DrawView is added to or removed from it.
     */
    private static FrameLayout drawContainer;
   DrawView drawView;
    private ImageView clearMagicButton;
    private LinearLayout magicPanel;
    /**
     * Set from Random.nextInt on each grid pick and negated when negative. Its only use here is
     * the add into array_history.
     */
    private int randomId;
    /**
     * Holds the last capture of drawContainer taken on a grid pick, so earlier strokes stay
     * visible in magicImage after their DrawView is removed. clear_magic sets it to null, and
     * resetMagicBrush shows whatever it holds, null included.
     */
    public Bitmap canvasSnapshot;
    /**
     * The last position picked in the magic grid, 0 to 6 since loadBrushIds supplies seven
     * entries. It selects which drawable set the click handler loads.
     */
    public static int brushIndex = 0;
    /**
     * Shared rotation used to redraw the tips. Nothing in this class resets it, so each pick and
     * each reset composes new rotations onto all earlier ones. The angle a tip receives therefore
     * depends on the whole history of picks.
     */
    public static Matrix brushMatrix = new Matrix();
    private ArrayList<Integer> brushResIds;
    private ImageView magicImage;
    private BrushAdapter brushAdapter;
    /**
     * Returns a value from min to max with both ends included: for (0, 12) it calls nextInt(13),
     * which gives 0 to 12, and adds 0. A new Random is built on each call. nextInt throws
     * IllegalArgumentException for a bound that is not positive, so max must be at least min.
     */
    public static int randomInRange(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }
    public static Random random = new Random();
public static int rotationIndex = 0;
    /**
     * Holds fifteen angles in degrees, but every lookup here uses an index from randomInRange(0,
     * 12), so only the first thirteen can be drawn. For example, index 4 gives 150 and index 12
     * gives 150 again.
     */
    public static Integer[] rotationAngles = { 0, 30, 60, 90, 150, 180, 210, 240, 270, 300, 330, 360, 150, 180, 200 };
    /**
     * Renders a view into a new ARGB_8888 bitmap of the view's current width and height by drawing
     * it onto a Canvas that wraps the bitmap. The view must already be laid out, because
     * Bitmap.createBitmap throws IllegalArgumentException when either size is zero.
     */
    private Bitmap captureView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Builds the screen in a fixed order: navigation buttons, the main frame and original image,
     * then the footer, which in turn builds both tool panels.
     */
    private void setupMainViews() {
        setupNavButtons();
        mainFrame = (FrameLayout) findViewById(R.id.draw_fl_Main);
        // Sizes the main frame to the editor's shared frame dimensions and centers it. The Next
        // button captures this frame, so its size sets the size of the bitmap sent back.
        mainFrame.setLayoutParams(new FrameLayout.LayoutParams(EditorState.frameWidth, EditorState.frameHeight, Gravity.CENTER));
        originalImageView = (ImageView) findViewById(R.id.draw_iv_Original_Image);
        originalImageView.setImageBitmap(originalBitmap);
        listPanelFrame = (FrameLayout) findViewById(R.id.fl_ListPanel);
        setupFooter();

    }

    private void setupNavButtons() {
        backButton = (ImageView) findViewById(R.id.draw_Back);
        backButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.draw_Next);
        nextButton.setOnClickListener(this);
    }

    /**
     * Finds the two footer tabs with their icons and labels, then sets up the magic panel before
     * the pen panel. onClick recolors these icons and labels to mark the active tab.
     */
    private void setupFooter() {
        footerLayout = (LinearLayout) findViewById(R.id.draw_ll_Footer);
        magicTab = (LinearLayout) findViewById(R.id.lll_Magic);
        magicTab.setOnClickListener(this);
        penTab = (LinearLayout) findViewById(R.id.lll_Pen);
        penTab.setOnClickListener(this);
        magicIcon = (ImageView) findViewById(R.id.ll_Magic);
        penIcon = (ImageView) findViewById(R.id.ll_Pen);
        magicLabel = (TextView) findViewById(R.id.tv_Magic);
        penLabel = (TextView) findViewById(R.id.tv_Pen);
        setupMagicPanel();
        setupPenPanel();
    }

    private void setupMagicPanel() {
      // This DrawView is not added to any container. The first grid pick or tab tap replaces the
      // field with a new DrawView, and only that new one is added.
      drawView = new DrawView(this);
        magicPanel = (LinearLayout) findViewById(R.id.ll_magic_panel);
        magicGrid = (HorizontalListView) findViewById(R.id.grid_magic);
        clearMagicButton = (ImageView) findViewById(R.id.clear_magic);
        clearMagicButton.setOnClickListener(this);
        setupMagicGrid();
    }

    /**
     * Builds the magic brush grid from seven drawables and installs the handler that rebuilds the
     * brush. drawContainer and magicImage are found first because the handler captures and edits
     * them.
     */
    private void setupMagicGrid() {
        drawContainer = (FrameLayout) findViewById(R.id.fl_Magic_Brush_Container);
        magicImage = (ImageView) findViewById(R.id.magic_image);
      loadBrushIds();
        brushAdapter = new BrushAdapter(this, brushResIds);
        magicGrid.setAdapter(brushAdapter);

        magicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Marks the picked cell and redraws the grid so the highlight moves.
                brushAdapter.setSelectedPosition(position);
                brushAdapter.notifyDataSetChanged();

                brushIndex = position;
                // clear_magic turns touch off for every DrawView; a pick turns it on again.
                drawView.setTouchEnabled("true");
                // The static coordinates on DrawView are zeroed before the next DrawView is built.
                DrawView.positionX=0;
              DrawView.positionY=0;
                Random r = new Random();
                randomId=r.nextInt();
                // make the id non-negative
                if (randomId<0){
                    randomId = -randomId;
                }

                // All seven branches run the same steps and differ only in the drawable set:
                // position n loads br(n+2)_1 to br(n+2)_4, so 0 loads br2 and 6 loads br8. A
                // position outside 0 to 6 matches no branch and leaves the container as it is.
                if (brushIndex == 0) {
                    DrawView.positionY=0;

                    // Position 1 is the only branch that skips this history add.
                    array_history.add(randomId);
                    // The capture must come before removeView, while the old DrawView's strokes
                    // are still drawn in the container. Showing it in magicImage keeps those
                    // strokes on screen afterwards.
                    canvasSnapshot = captureView(drawContainer);
                    magicImage.setImageBitmap(canvasSnapshot);
                 
                 drawContainer.invalidate();
                    // A detached view gets no touch events, so only the DrawView added at the end
                    // of this branch can draw.
                    drawContainer.removeView(drawView);
                    // Rotates by rotationIndex used directly as degrees, not by the angle it
                    // selects. An index of 7 left from the last pick adds 7 degrees.
                    brushMatrix.postRotate(rotationIndex);
                 drawView = new DrawView(DrawActivity.this);
                    brushTip1 = BitmapFactory.decodeResource(getResources(), R.drawable.br2_1);
                    brushTip2 = BitmapFactory.decodeResource(getResources(), R.drawable.br2_2);
                    brushTip3 = BitmapFactory.decodeResource(getResources(),R.drawable.br2_3);
                    brushTip4 = BitmapFactory.decodeResource(getResources(), R.drawable.br2_4);

                    // Each tip gets its own fixed square size before rotation. A rotated bitmap
                    // can come out larger than these sizes, because createBitmap with a matrix
                    // grows the result to fit the turned corners.
                    brushTip1 = Bitmap.createScaledBitmap(brushTip1,70, 70, true);
                    brushTip2 = Bitmap.createScaledBitmap(brushTip2, 45, 45, true);
                    brushTip3 = Bitmap.createScaledBitmap(brushTip3, 60, 60, true);
                    brushTip4 = Bitmap.createScaledBitmap(brushTip4, 40, 40, true);
                    // Tip 1 is turned by the matrix as it stands, before this pick adds any new
                    // angle.
                    brushTip1 = Bitmap.createBitmap(brushTip1, 0,0, brushTip1.getWidth(), brushTip1.getHeight(), brushMatrix, true);
                    // Draws a fresh index for this pick. For example, index 5 selects 180 from
                    // rotationAngles.
                    rotationIndex = randomInRange(0, 12);
                    int angle = rotationAngles[rotationIndex];
                    // Adds a half turn and then the drawn angle. With index 5 that is 180 plus
                    // 180, a full turn on top of the earlier rotation.
                    brushMatrix.postRotate (180);
                    brushMatrix.postRotate (angle);
                    // rotatedBrushTip and tip 3 receive the same rotation, while brushTip2 itself
                    // is left unrotated.
                    rotatedBrushTip = Bitmap.createBitmap(brushTip2, 0, 0, brushTip2.getWidth(), brushTip2.getHeight(), brushMatrix, true);
                    brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0, brushTip3.getWidth(), brushTip3.getHeight(), brushMatrix, true);
                    // A second, independent index used only for tip 4. For example, index 2 adds
                    // another 60 degrees before tip 4 is redrawn.
                    int index = randomInRange(0, 12);
                    int angle2=rotationAngles[index];
                    brushMatrix.postRotate (angle2);
                    brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0, brushTip4.getWidth(), brushTip4.getHeight(), brushMatrix, true);
                    // Adds this pick's rotationIndex as degrees, and the matrix carries that turn
                    // into the next pick's tip 1.
                    brushMatrix.postRotate(rotationIndex);
                    // The view is added only after every tip bitmap has been replaced.
                    drawContainer.addView(drawView);

                } else if (brushIndex == 1) {
                    // Unlike the other branches, this one records no history. It also draws a new
                    // rotationIndex before its first postRotate, so that first turn uses a fresh
                    // index rather than the one left by the previous pick.
                    DrawView.positionY=0;
                    canvasSnapshot = captureView(drawContainer);
                    magicImage.setImageBitmap(canvasSnapshot);
                 
                 drawContainer.invalidate();
                    drawContainer.removeView(drawView);
                    drawView = new DrawView(DrawActivity.this);
                    rotationIndex = randomInRange(0, 12);
                    brushTip1 = BitmapFactory.decodeResource(getResources(), R.drawable.br3_1);
                    brushTip2 = BitmapFactory.decodeResource(getResources(), R.drawable.br3_2);
                    brushTip3 = BitmapFactory.decodeResource(getResources(), R.drawable.br3_3);
                    brushTip4 = BitmapFactory.decodeResource(getResources(), R.drawable.br3_4);
                    // Adds the freshly drawn index, 0 to 12, as degrees. The index is drawn again
                    // below before the angle lookup.
                    brushMatrix.postRotate(rotationIndex);
                    brushTip1 = Bitmap.createScaledBitmap(brushTip1,70, 70, true);
                    brushTip2 = Bitmap.createScaledBitmap(brushTip2, 45, 45, true);
                    brushTip3 = Bitmap.createScaledBitmap(brushTip3, 60, 60, true);
                    brushTip4 = Bitmap.createScaledBitmap(brushTip4, 40, 40, true);

                    brushTip1 = Bitmap.createBitmap(brushTip1, 0,0, brushTip1.getWidth(), brushTip1.getHeight(), brushMatrix, true);

                    rotationIndex = randomInRange(0, 12);
                    int angle = rotationAngles[rotationIndex];
                    brushMatrix.postRotate (180);
                    brushMatrix.postRotate (angle);
                    rotatedBrushTip = Bitmap.createBitmap(brushTip2, 0, 0, brushTip2.getWidth(), brushTip2.getHeight(), brushMatrix, true);
                    brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0, brushTip3.getWidth(), brushTip3.getHeight(), brushMatrix, true);


                    int index = randomInRange(0,12);
                    int angle2=rotationAngles[index];
                    brushMatrix.postRotate (angle2);
                    brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0, brushTip4.getWidth(), brushTip4.getHeight(), brushMatrix, true);
                    brushMatrix.postRotate(rotationIndex);
                    drawContainer.addView(drawView);

                } else if (brushIndex == 2) {
                    // Same steps as position 0, using the br4 drawable set.
                    DrawView.positionY=0;
                    array_history.add(randomId);
                   canvasSnapshot = captureView(drawContainer);
                    magicImage.setImageBitmap(canvasSnapshot);
                 
                 drawContainer.invalidate();
                    drawContainer.removeView(drawView);
                    brushMatrix.postRotate(rotationIndex);
                    drawView = new DrawView(DrawActivity.this);
                    brushTip1 = BitmapFactory.decodeResource(getResources(), R.drawable.br4_1);
                    brushTip2 = BitmapFactory.decodeResource(getResources(), R.drawable.br4_2);
                    brushTip3 = BitmapFactory.decodeResource(getResources(), R.drawable.br4_3);
                    brushTip4 = BitmapFactory.decodeResource(getResources(), R.drawable.br4_4);

                    brushTip1 = Bitmap.createScaledBitmap(brushTip1,70, 70, true);
                    brushTip2 = Bitmap.createScaledBitmap(brushTip2, 45, 45, true);
                    brushTip3 = Bitmap.createScaledBitmap(brushTip3, 60, 60, true);
                    brushTip4 = Bitmap.createScaledBitmap(brushTip4, 40, 40, true);
                    brushTip1 = Bitmap.createBitmap(brushTip1, 0,0, brushTip1.getWidth(), brushTip1.getHeight(), brushMatrix, true);

                    rotationIndex = randomInRange(0, 12);
                    int angle = rotationAngles[rotationIndex];
                    brushMatrix.postRotate (180);
                    brushMatrix.postRotate (angle);
                    rotatedBrushTip = Bitmap.createBitmap(brushTip2, 0, 0, brushTip2.getWidth(), brushTip2.getHeight(), brushMatrix, true);
                    brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0, brushTip3.getWidth(), brushTip3.getHeight(), brushMatrix, true);


                    int index = randomInRange(0,12);
                    int angle2=rotationAngles[index];
                    brushMatrix.postRotate (angle2);
                    brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0, brushTip4.getWidth(), brushTip4.getHeight(), brushMatrix, true);
                    brushMatrix.postRotate(rotationIndex);
                    drawContainer.addView(drawView);

                } else if (brushIndex == 3) {
                    // Same steps as position 0, using the br5 drawable set.
                    DrawView.positionY=0;
                    array_history.add(randomId);
                canvasSnapshot = captureView(drawContainer);
                    magicImage.setImageBitmap(canvasSnapshot);
                 
                 drawContainer.invalidate();
                    drawContainer.removeView(drawView);
                    brushMatrix.postRotate(rotationIndex);
                    drawView = new DrawView(DrawActivity.this);
                    brushTip1 = BitmapFactory.decodeResource(getResources(), R.drawable.br5_1);
                    brushTip2 = BitmapFactory.decodeResource(getResources(), R.drawable.br5_2);
                    brushTip3 = BitmapFactory.decodeResource(getResources(), R.drawable.br5_3);
                    brushTip4 = BitmapFactory.decodeResource(getResources(), R.drawable.br5_4);


                    brushTip1 = Bitmap.createScaledBitmap(brushTip1,70, 70, true);
                    brushTip2 = Bitmap.createScaledBitmap(brushTip2, 45, 45, true);
                    brushTip3 = Bitmap.createScaledBitmap(brushTip3, 60, 60, true);
                    brushTip4 = Bitmap.createScaledBitmap(brushTip4, 40, 40, true);


                    brushTip1 = Bitmap.createBitmap(brushTip1, 0,0, brushTip1.getWidth(), brushTip1.getHeight(), brushMatrix, true);

                    rotationIndex = randomInRange(0, 12);
                    int angle = rotationAngles[rotationIndex];
                    brushMatrix.postRotate (180);
                    brushMatrix.postRotate (angle);
                    rotatedBrushTip = Bitmap.createBitmap(brushTip2, 0, 0, brushTip2.getWidth(), brushTip2.getHeight(), brushMatrix, true);
                    brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0, brushTip3.getWidth(), brushTip3.getHeight(), brushMatrix, true);


                    int index = randomInRange(0,12);
                    int angle2=rotationAngles[index];
                    brushMatrix.postRotate (angle2);
                    brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0, brushTip4.getWidth(), brushTip4.getHeight(), brushMatrix, true);
                    brushMatrix.postRotate(rotationIndex);
                    drawContainer.addView(drawView);

                } else if (brushIndex == 4) {
                    // Same steps as position 0, using the br6 drawable set.
                    DrawView.positionY=0;
                    array_history.add(randomId);
                  canvasSnapshot = captureView(drawContainer);
                    magicImage.setImageBitmap(canvasSnapshot);
                 
                    drawContainer.invalidate();
                    drawContainer.removeView(drawView);
                    brushMatrix.postRotate(rotationIndex);
                    drawView = new  DrawView(DrawActivity.this);
                    brushTip1 = BitmapFactory.decodeResource(getResources(), R.drawable.br6_1);
                    brushTip2 = BitmapFactory.decodeResource(getResources(), R.drawable.br6_2);
                    brushTip3 = BitmapFactory.decodeResource(getResources(), R.drawable.br6_3);
                    brushTip4 = BitmapFactory.decodeResource(getResources(), R.drawable.br6_4);

                    brushTip1 = Bitmap.createScaledBitmap(brushTip1,70, 70, true);
                    brushTip2 = Bitmap.createScaledBitmap(brushTip2, 45, 45, true);
                    brushTip3 = Bitmap.createScaledBitmap(brushTip3, 60, 60, true);
                    brushTip4 = Bitmap.createScaledBitmap(brushTip4, 40, 40, true);
                    brushTip1 = Bitmap.createBitmap(brushTip1, 0,0, brushTip1.getWidth(), brushTip1.getHeight(), brushMatrix, true);

                    rotationIndex = randomInRange(0, 12);
                    int angle = rotationAngles[rotationIndex];
                    brushMatrix.postRotate (180);
                    brushMatrix.postRotate (angle);
                    rotatedBrushTip = Bitmap.createBitmap(brushTip2, 0, 0, brushTip2.getWidth(), brushTip2.getHeight(), brushMatrix, true);
                    brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0, brushTip3.getWidth(), brushTip3.getHeight(), brushMatrix, true);


                    int index = randomInRange(0,12);
                    int angle2=rotationAngles[index];
                    brushMatrix.postRotate (angle2);
                    brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0, brushTip4.getWidth(), brushTip4.getHeight(), brushMatrix, true);
                    brushMatrix.postRotate(rotationIndex);
                    drawContainer.addView(drawView);

                } else if (brushIndex == 5) {
                    // Same steps as position 0, using the br7 drawable set.
                    DrawView.positionY=0;
                    array_history.add(randomId);
                   canvasSnapshot = captureView(drawContainer);
                    magicImage.setImageBitmap(canvasSnapshot);
                 
                 drawContainer.invalidate();
                    drawContainer.removeView(drawView);
                    brushMatrix.postRotate(rotationIndex);
                    drawView = new  DrawView(DrawActivity.this);

                    brushTip1 = BitmapFactory.decodeResource(getResources(), R.drawable.br7_1);
                    brushTip2 = BitmapFactory.decodeResource(getResources(), R.drawable.br7_2);
                    brushTip3 = BitmapFactory.decodeResource(getResources(), R.drawable.br7_3);
                    brushTip4 = BitmapFactory.decodeResource(getResources(), R.drawable.br7_4);

                    brushTip1 = Bitmap.createScaledBitmap(brushTip1, 70, 70, true);
                    brushTip2 = Bitmap.createScaledBitmap(brushTip2, 45, 45, true);
                    brushTip3 = Bitmap.createScaledBitmap(brushTip3, 60, 60, true);
                    brushTip4 = Bitmap.createScaledBitmap(brushTip4, 40, 40, true);
                    brushTip1 = Bitmap.createBitmap(brushTip1, 0,0, brushTip1.getWidth(), brushTip1.getHeight(), brushMatrix, true);

                    rotationIndex = randomInRange(0, 12);
                    int angle = rotationAngles[rotationIndex];
                    brushMatrix.postRotate (180);
                    brushMatrix.postRotate (angle);
                    rotatedBrushTip = Bitmap.createBitmap(brushTip2, 0, 0, brushTip2.getWidth(), brushTip2.getHeight(), brushMatrix, true);
                    brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0, brushTip3.getWidth(), brushTip3.getHeight(), brushMatrix, true);


                    int index = randomInRange(0,12);
                    int angle2=rotationAngles[index];
                    brushMatrix.postRotate (angle2);
                    brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0, brushTip4.getWidth(), brushTip4.getHeight(), brushMatrix, true);
                    brushMatrix.postRotate(rotationIndex);
                    drawContainer.addView(drawView);

                } else if (brushIndex == 6) {
                    // Same steps as position 0, using the br8 drawable set.
                    DrawView.positionY=0;
                    array_history.add(randomId);
                   canvasSnapshot = captureView(drawContainer);
                    magicImage.setImageBitmap(canvasSnapshot);
                 
                 drawContainer.invalidate();
                    drawContainer.removeView(drawView);
                    brushMatrix.postRotate(rotationIndex);
                    drawView = new  DrawView(DrawActivity.this);

                    brushTip1 = BitmapFactory.decodeResource(getResources(), R.drawable.br8_1);
                    brushTip2 = BitmapFactory.decodeResource(getResources(), R.drawable.br8_2);
                    brushTip3 = BitmapFactory.decodeResource(getResources(), R.drawable.br8_3);
                    brushTip4 = BitmapFactory.decodeResource(getResources(), R.drawable.br8_4);

                    brushTip1 = Bitmap.createScaledBitmap(brushTip1, 70, 70, true);
                    brushTip2 = Bitmap.createScaledBitmap(brushTip2, 45, 45, true);
                    brushTip3 = Bitmap.createScaledBitmap(brushTip3, 60, 60, true);
                    brushTip4 = Bitmap.createScaledBitmap(brushTip4, 40, 40, true);

                    brushTip1 = Bitmap.createBitmap(brushTip1, 0,0, brushTip1.getWidth(), brushTip1.getHeight(), brushMatrix, true);

                    rotationIndex = randomInRange(0, 12);
                    int angle = rotationAngles[rotationIndex];
                    brushMatrix.postRotate (180);
                    brushMatrix.postRotate (angle);
                    rotatedBrushTip = Bitmap.createBitmap(brushTip2, 0, 0, brushTip2.getWidth(), brushTip2.getHeight(), brushMatrix, true);
                    brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0, brushTip3.getWidth(), brushTip3.getHeight(), brushMatrix, true);

                    int index = randomInRange(0,12);
                    int angle2=rotationAngles[index];
                    brushMatrix.postRotate (angle2);
                    brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0, brushTip4.getWidth(), brushTip4.getHeight(), brushMatrix, true);
                    brushMatrix.postRotate(rotationIndex);
                    drawContainer.addView(drawView);


                }
            }
        });
    }

    /**
     * Builds the pen tool: a PenView that joins penContainer only when the Pen tab or the clear
     * button is tapped, the clear button itself, four option labels and their four lists.
     */
    private void setupPenPanel() {
        penContainer = (FrameLayout) findViewById(R.id.fl_Pen_Container);
        penView = new PenView(this);
        penPanel = (LinearLayout) findViewById(R.id.ll_Brush_Panel);
        clearPenButton = (ImageView) findViewById(R.id.clear_Pen);
        clearPenButton.setOnClickListener(this);
        penOptionsPanel = (LinearLayout) findViewById(R.id.ll_Brush_List_Panel);
        // The option panel and each list start hidden. Tapping a label in onClick shows the panel
        // and one list.
        penOptionsPanel.setVisibility(View.GONE);
        styleLabel = (TextView) findViewById(R.id.tv_B_Style);
        colorLabel = (TextView) findViewById(R.id.tv_B_Color);
        sizeLabel = (TextView) findViewById(R.id.tv_B_Size);
        eraserLabel = (TextView) findViewById(R.id.tv_B_Eraser);
        styleLabel.setOnClickListener(this);
        colorLabel.setOnClickListener(this);
        sizeLabel.setOnClickListener(this);
        eraserLabel.setOnClickListener(this);
        styleList = (HorizontalListView) findViewById(R.id.ll_B_Style_Panel);
        colorList = (HorizontalListView) findViewById(R.id.ll_B_Coler_Panel);
        sizeList = (HorizontalListView) findViewById(R.id.ll_B_Size_Panel);
        eraserList = (HorizontalListView) findViewById(R.id.ll_B_Eraser_Panel);
        styleList.setVisibility(View.GONE);
        colorList.setVisibility(View.GONE);
        sizeList.setVisibility(View.GONE);
        eraserList.setVisibility(View.GONE);
        // Size must be set up before eraser. Both load into brushSizeIds, and loadEraserSizes
        // replaces the list, so sizeAdapter keeps the first list and eraserAdapter gets the
        // second.
        setupStyleList();
        setupColorList();
        setupSizeList();
        setupEraserList();
    }

    /**
     * Six style drawables map by position to PenView.selectStyle0 through selectStyle5.
     */
    private void setupStyleList() {
        loadBrushStyleIds();
        styleAdapter = new BrushStyleAdapter(this, brushStyleIds);
        styleList.setAdapter(styleAdapter);

        styleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                styleAdapter.setSelectedPosition(position);
                styleAdapter.notifyDataSetChanged();
                // A position beyond 5 matches no branch and leaves the pen style unchanged.
                if (position == 0) {
                    penView.selectStyle0();
                } else if (position == 1) {
                    penView.selectStyle1();
                } else if (position == 2) {
                    penView.selectStyle2();
                } else if (position == 3) {
                    penView.selectStyle3();
                } else if (position == 4) {
                    penView.selectStyle4();
                } else if (position == 5) {
                    penView.selectStyle5();

                }
            }
        });
    }

    /**
     * Every entry uses the same drawable, so the cells look alike. The only thing passed to the
     * pen is the tapped position.
     */
    private void setupColorList() {
        loadColorIds();
        colorAdapter = new ColorAdapter(this, colorIds);
        colorList.setAdapter(colorAdapter);

        colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                colorAdapter.setSelectedPosition(position);
                colorAdapter.notifyDataSetChanged();
                // The position, 0 to 14 for the fifteen entries, goes straight to setPaintColor.
                penView.setPaintColor(position);
            }
        });
    }

    /**
     * Shows six size images and sets the pen width from the tapped position.
     */
    private void setupSizeList() {
        loadBrushSizes();
        sizeAdapter = new BrushSizeAdapter(this, brushSizeIds);
        sizeList.setAdapter(sizeAdapter);

        sizeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                sizeAdapter.setSelectedPosition(position);
                sizeAdapter.notifyDataSetChanged();
                // Maps position to width: 0 gives 2, 1 gives 6, 2 gives 10, 3 gives 15, 4 gives 20
                // and 5 gives 25. Any other position keeps the current width.
                if (position == 0) {
                    penView.setBrushSize(2.0f);
                } else if (position == 1) {
                    penView.setBrushSize(6.0f);
                } else if (position == 2) {
                    penView.setBrushSize(10.0f);
                } else if (position == 3) {
                    penView.setBrushSize(15.0f);
                } else if (position == 4) {
                    penView.setBrushSize(20.0f);
                } else if (position == 5) {
                    penView.setBrushSize(25.0f);
                }
            }
        });
    }

    /**
     * Calls the same setBrushSize as the size list, using the same position-to-width table. What
     * separates erasing from drawing is the setErase flag set in onClick.
     */
    private void setupEraserList() {
        loadEraserSizes();
        // brushSizeIds here is the list just built by loadEraserSizes, not the one sizeAdapter
        // holds.
        eraserAdapter = new EraserAdapter(this, brushSizeIds);
        eraserList.setAdapter(eraserAdapter);

        eraserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                eraserAdapter.setSelectedPosition(position);
                eraserAdapter.notifyDataSetChanged();
                // Position 0 gives width 2 and position 5 gives 25, the same values as the size
                // list.
                if (position == 0) {
                    penView.setBrushSize(2.0f);
                } else if (position == 1) {
                    penView.setBrushSize(6.0f);
                } else if (position == 2) {
                    penView.setBrushSize(10.0f);
                } else if (position == 3) {
                    penView.setBrushSize(15.0f);
                } else if (position == 4) {
                    penView.setBrushSize(20.0f);
                } else if (position == 5) {
                    penView.setBrushSize(25.0f);
                }
            }
        });
    }

    /**
     * Fills a new list with six size images, b6 first and b1 last. Position 0 of this list is the
     * width-2 choice in setupSizeList.
     */
    private void loadBrushSizes() {
        brushSizeIds = new ArrayList<>();
        brushSizeIds.add(R.drawable.b6);
        brushSizeIds.add(R.drawable.b5);
        brushSizeIds.add(R.drawable.b4);
        brushSizeIds.add(R.drawable.b3);
        brushSizeIds.add(R.drawable.b2);
        brushSizeIds.add(R.drawable.b1);
    }

    /**
     * Builds the same six entries as loadBrushSizes into a new list assigned to the same field, so
     * the two adapters get separate lists with equal content.
     */
    private void loadEraserSizes() {
        brushSizeIds = new ArrayList<>();
        brushSizeIds.add(R.drawable.b6);
        brushSizeIds.add(R.drawable.b5);
        brushSizeIds.add(R.drawable.b4);
        brushSizeIds.add(R.drawable.b3);
        brushSizeIds.add(R.drawable.b2);
        brushSizeIds.add(R.drawable.b1);
    }

    /**
     * Six entries, matching the six style branches in setupStyleList.
     */
    private void loadBrushStyleIds() {
        brushStyleIds = new ArrayList<>();
        brushStyleIds.add(R.drawable.bbrush1);
        brushStyleIds.add(R.drawable.bbrush2);
        brushStyleIds.add(R.drawable.bbrush3);
        brushStyleIds.add(R.drawable.bbrush4);
        brushStyleIds.add(R.drawable.bbrush5);
        brushStyleIds.add(R.drawable.bbrush6);

    }

    /**
     * Fifteen identical entries. The list length alone fixes the range of positions sent to
     * setPaintColor.
     */
    private void loadColorIds() {
        colorIds = new ArrayList<>();
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
        colorIds.add(R.drawable.white);
    }

    /**
     * Seven entries, one for each branch of the grid handler, positions 0 to 6.
     */
    private void loadBrushIds() {
        brushResIds = new ArrayList<>();
        brushResIds.add(R.drawable.brush2);
        brushResIds.add(R.drawable.brush3);
        brushResIds.add(R.drawable.brush4);
        brushResIds.add(R.drawable.brush5);
        brushResIds.add(R.drawable.brush6);
        brushResIds.add(R.drawable.brush7);
        brushResIds.add(R.drawable.brush8);
    }

    /**
     * Hides both tool panels and prepares a new DrawView with the position-0 tip set (br2).
     * onClick calls it on each tab tap before making one panel visible.
     */
    private void resetMagicBrush() {
        magicPanel.setVisibility(View.GONE);
        penPanel.setVisibility(View.GONE);
      // Touch is turned off on the current view before the field is replaced, because afterwards
      // no field in this class points at the old view.
      drawView.setTouchEnabled("false");
        // Re-shows the last grid capture. After clear_magic this is null, which empties
        // magicImage.
        magicImage.setImageBitmap(canvasSnapshot);
     
     drawContainer.invalidate();
        brushMatrix.postRotate(rotationIndex);
      drawView = new DrawView(this);
        brushTip1 = BitmapFactory.decodeResource(getResources(), R.drawable.br2_1);
        brushTip2 = BitmapFactory.decodeResource(getResources(), R.drawable.br2_2);
        brushTip3 = BitmapFactory.decodeResource(getResources(),R.drawable.br2_3);
        brushTip4 = BitmapFactory.decodeResource(getResources(), R.drawable.br2_4);



        brushTip1 = Bitmap.createScaledBitmap(brushTip1,70, 70, true);
        brushTip2 = Bitmap.createScaledBitmap(brushTip2, 45, 45, true);
        brushTip3 = Bitmap.createScaledBitmap(brushTip3, 60, 60, true);
        brushTip4 = Bitmap.createScaledBitmap(brushTip4, 40, 40, true);
        brushTip1 = Bitmap.createBitmap(brushTip1, 0,0, brushTip1.getWidth(), brushTip1.getHeight(), brushMatrix, true);
        // From here the steps match each grid branch: one random index rotates rotatedBrushTip and
        // tip 3, another rotates tip 4, then the index itself is added as degrees.
        rotationIndex = randomInRange(0, 12);
        int angle = rotationAngles[rotationIndex];
        brushMatrix.postRotate (180);
        brushMatrix.postRotate (angle);
        rotatedBrushTip = Bitmap.createBitmap(brushTip2, 0, 0, brushTip2.getWidth(), brushTip2.getHeight(), brushMatrix, true);
        brushTip3 = Bitmap.createBitmap(brushTip3, 0, 0, brushTip3.getWidth(), brushTip3.getHeight(), brushMatrix, true);
        int index = randomInRange(0,12);
        int angle2=rotationAngles[index];
        brushMatrix.postRotate (angle2);
        brushTip4 = Bitmap.createBitmap(brushTip4, 0, 0, brushTip4.getWidth(), brushTip4.getHeight(), brushMatrix, true);
        brushMatrix.postRotate(rotationIndex);
        // Adds the new view on top of any earlier ones. For example, tapping Magic, then Pen, then
        // Magic leaves three DrawViews stacked in drawContainer, and the older two have had
        // setTouchEnabled("false") called on them.
        drawContainer.addView(drawView);

    }

    @Override
    public void onClick(View v) {
        // Every case runs inside one try block whose catch ignores the exception. A failure
        // part-way through a case therefore ends the handler quietly, with that case's earlier
        // steps already applied.
        try {
            // Built for each click but started only by the two tab cases. It moves the list panel
            // from 200 pixels below its place up to its place.
            TranslateAnimation slide = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
            switch (v.getId()) {
                // Discards the pen drawing by swapping in a new PenView. The new view receives no
                // style, color or size calls here, so it starts with its own settings while the
                // lists still highlight the old picks.
                case R.id.clear_Pen:
                    penContainer.removeView(penView);
                    penView = new PenView(this);
                    penContainer.addView(penView);
                    return;
                // This removes every DrawView (resets leave the old ones in place) and clears the
                // snapshot. The new DrawView is not attached here. A later brush click or Magic
                // tab tap adds a fresh one.
                case R.id.clear_magic:
                    // Touch is turned off and the current view detached first, so the removeViews
                    // call below deals only with the older stacked views.
                    drawView.setTouchEnabled("false");
                    drawContainer.removeView(drawView);
                    DrawView.positionY=0;

                    // Both the display and the field are cleared, so a later tab tap that runs
                    // resetMagicBrush shows nothing in magicImage.
                    magicImage.setImageBitmap(null);
                    canvasSnapshot = null;
                 drawContainer.invalidate();
                    // Keeps only the child at index 0. With five children, this removes the four
                    // at indices 1 to 4.
                    drawContainer.removeViews(1, drawContainer.getChildCount() - 1);
                    // Only a request to the runtime to collect garbage such as the dropped
                    // bitmaps. It does not wait for a collection or guarantee one.
                    System.gc();
                    drawView = new  DrawView(DrawActivity.this);
                    return;
                case R.id.draw_Back:
                    finish();
                    return;
                case R.id.draw_Next:
                    // The result goes back through the static EditingActivity.currentBitmap rather
                    // than an activity result. Back, above, leaves that field as it was.
                    EditingActivity.currentBitmap = captureView(mainFrame);
                    finish();
                    return;
                // Marks Magic as active, rebuilds the brush, and then turns touch on for the
                // DrawView that resetMagicBrush just added. resetMagicBrush must run first because
                // it replaces drawView.
                case R.id.lll_Magic:
                    magicIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    penIcon.setColorFilter(getResources().getColor(R.color.text_color));
                    magicLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    penLabel.setTextColor(getResources().getColor(R.color.text_color));
                    resetMagicBrush();
                    drawView.setTouchEnabled("true");
                    magicPanel.setVisibility(View.VISIBLE);
                    slide.setDuration(500);
                    slide.setFillAfter(true);
                    listPanelFrame.startAnimation(slide);
                    return;
                case R.id.lll_Pen:
                    penIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                    magicIcon.setColorFilter(getResources().getColor(R.color.text_color));
                    penLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    magicLabel.setTextColor(getResources().getColor(R.color.text_color));
                    // Touch is turned off on the current view before the reset. The reset still
                    // adds a fresh DrawView, whose touch state this case does not set.
                    drawView.setTouchEnabled("false");
                    resetMagicBrush();
                    penPanel.setVisibility(View.VISIBLE);
                    // Removing first lets the add succeed when penView is already in penContainer,
                    // because ViewGroup.addView throws IllegalStateException for a child that
                    // already has a parent. Being added last, the pen view also draws on top of
                    // the container's other children.
                    penContainer.removeView(penView);
                    penContainer.addView(penView);
                    slide.setDuration(500);
                    slide.setFillAfter(true);
                    listPanelFrame.startAnimation(slide);
                    return;
                // Each of the four label cases shows the option panel, highlights its own label in
                // the main color, sets the other three to white, and shows only its own list.
                case R.id.tv_B_Color:
                    penOptionsPanel.setVisibility(View.VISIBLE);
                    styleLabel.setTextColor(getResources().getColor(R.color.white));
                    colorLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    sizeLabel.setTextColor(getResources().getColor(R.color.white));
                    eraserLabel.setTextColor(getResources().getColor(R.color.white));
                    // Only the Eraser case passes true. Picking Color, Size or Style switches the
                    // pen back to drawing.
                    penView.setErase(false);
                    styleList.setVisibility(View.GONE);
                    colorList.setVisibility(View.VISIBLE);
                    sizeList.setVisibility(View.GONE);
                    eraserList.setVisibility(View.GONE);
                    return;
                // Turns erasing on and shows the eraser list, whose picks then set the width
                // through setBrushSize.
                case R.id.tv_B_Eraser:
                    penOptionsPanel.setVisibility(View.VISIBLE);
                    styleLabel.setTextColor(getResources().getColor(R.color.white));
                    colorLabel.setTextColor(getResources().getColor(R.color.white));
                    sizeLabel.setTextColor(getResources().getColor(R.color.white));
                    eraserLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    penView.setErase(true);
                    styleList.setVisibility(View.GONE);
                    colorList.setVisibility(View.GONE);
                    sizeList.setVisibility(View.GONE);
                    eraserList.setVisibility(View.VISIBLE);
                    return;
                case R.id.tv_B_Size:
                    penOptionsPanel.setVisibility(View.VISIBLE);
                    styleLabel.setTextColor(getResources().getColor(R.color.white));
                    colorLabel.setTextColor(getResources().getColor(R.color.white));
                    sizeLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    eraserLabel.setTextColor(getResources().getColor(R.color.white));
                    penView.setErase(false);
                    styleList.setVisibility(View.GONE);
                    colorList.setVisibility(View.GONE);
                    sizeList.setVisibility(View.VISIBLE);
                    eraserList.setVisibility(View.GONE);
                    return;
                case R.id.tv_B_Style:
                    penOptionsPanel.setVisibility(View.VISIBLE);
                    styleLabel.setTextColor(getResources().getColor(R.color.custom_main));
                    colorLabel.setTextColor(getResources().getColor(R.color.white));
                    sizeLabel.setTextColor(getResources().getColor(R.color.white));
                    eraserLabel.setTextColor(getResources().getColor(R.color.white));
                    penView.setErase(false);
                    styleList.setVisibility(View.VISIBLE);
                    colorList.setVisibility(View.GONE);
                    sizeList.setVisibility(View.GONE);
                    eraserList.setVisibility(View.GONE);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the layout, takes the incoming image and builds the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw);
        // Any exception during setup is caught and ignored, leaving the screen with only the views
        // wired before it occurred.
        try {
            originalBitmap = EditingActivity.currentBitmap;
            originalBitmapCopy = originalBitmap;
            setupMainViews();
        } catch (Exception e) {
        }
    }
}
