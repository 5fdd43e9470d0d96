/*
 * Lets the user pick up to nine stickers from a grid, with a navigation drawer that switches
 * between sticker categories. onCreate shows the count label, wires the done button, loads sticker
 * ids and builds the grid, then sets up the drawer and opens it. Tapping a tile flips that item's
 * selected flag and adds or removes it in StickerLibrary.stickers, then refreshes the label and
 * grid. Choosing a drawer entry calls markSelected with that category's id array and rebuilds the
 * adapter. All selection state sits in static StickerLibrary fields, so it outlives this activity,
 * and the done button only finishes it.
 */
package com.ralviria.photo_editor.Editor.MultipleSticker;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.photo_editor.R;

public class AddStickerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ImageView doneButton;
    /**
     * Stays null until initDrawer runs, so onBackPressed, onNavigationItemSelected and the open
     * call at the end of onCreate all depend on initDrawer having run first.
     */
    private DrawerLayout drawerLayout;
    private StickerGridAdapter adapter;
    private RelativeLayout drawerOpenButton;
    private GridView stickerGrid;
    private TextView stickersCountText;

    private void initDrawer() {
        drawerOpenButton = (RelativeLayout) findViewById(R.id.iv_Drawer_Open);
        drawerOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read when the click happens, so it is fine that it is only assigned
                // on the next statement.
                drawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list leaves the menu icons in their own colours instead of the theme tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void initStickerGrid() {
        // Ids must be loaded before any markSelected call; the grid first shows the snapIds
        // category, the same one as the tenth drawer entry.
        StickerLibrary.loadStickerIds();
        StickerLibrary.markSelected(StickerLibrary.snapIds);

        stickerGrid = (GridView) findViewById(R.id.gridStickerList);
        setupAdapter();
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes StickerLibrary.selectedStickers, the same list the adapter
                // was built over.
                StickerItem stickerItem = StickerLibrary.selectedStickers.get(position);

                // Toggle the sticker, allowing at most 9 to be chosen at once
                if (stickerItem.isSelected()) {
                    stickerItem.setSelected(false);
                    StickerLibrary.stickers.remove(stickerItem);
                } else {
                    // With nine chosen, tapping an unselected tile only shows the toast and the
                    // count stays 9/9. Tapping a selected tile still drops it to 8/9.
                    if (StickerLibrary.stickers.size() == 9) {
                        Toast.makeText(AddStickerActivity.this, "Can't select more then 9 stickers", Toast.LENGTH_SHORT).show();
                    } else {
                        stickerItem.setSelected(true);
                        StickerLibrary.stickers.add(stickerItem);
                    }
                }
                stickersCountText.setText(StickerLibrary.stickers.size() + "/9 Stickers Selected");
                // Redraws every tile so the changed selected flag becomes visible.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each call replaces the grid's adapter with a new one over StickerLibrary.selectedStickers as
     * it stands now. Click positions are read from that same list, so both must stay in step.
     */
    private void setupAdapter() {
        this.adapter = new StickerGridAdapter(this, StickerLibrary.selectedStickers);
        this.stickerGrid.setAdapter(this.adapter);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.category1) {
            StickerLibrary.markSelected(StickerLibrary.stickerIdsA);
            setupAdapter();
        } else if (id == R.id.category2) {
            StickerLibrary.markSelected(StickerLibrary.animalIds);
            setupAdapter();
        } else if (id == R.id.category3) {
            StickerLibrary.markSelected(StickerLibrary.clipartIds);
            setupAdapter();
        } else if (id == R.id.category4) {
            StickerLibrary.markSelected(StickerLibrary.helloIds);
            setupAdapter();
        } else if (id == R.id.category5) {
            StickerLibrary.markSelected(StickerLibrary.s1Ids);
            setupAdapter();
        } else if (id == R.id.category6) {
            StickerLibrary.markSelected(StickerLibrary.s2Ids);
            setupAdapter();
        } else if (id == R.id.category7) {
            StickerLibrary.markSelected(StickerLibrary.s3Ids);
            setupAdapter();
        } else if (id == R.id.category8) {
            StickerLibrary.markSelected(StickerLibrary.s4Ids);
            setupAdapter();
        } else if (id == R.id.category9) {
            StickerLibrary.markSelected(StickerLibrary.s5Ids);
            setupAdapter();
        } else if (id == R.id.category10) {
            StickerLibrary.markSelected(StickerLibrary.snapIds);
            setupAdapter();
        }
        // The drawer closes for any item, even one with no matching category. Returning true marks
        // the item as selected.
        this.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // shut.
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_sticker);

        stickersCountText = (TextView) findViewById(R.id.tv_Stickers);
        // The label is set up before initStickerGrid because the grid's click handler writes to
        // it.
        stickersCountText.setText(StickerLibrary.stickers.size() + "/9 Stickers Selected");

        doneButton = (ImageView) findViewById(R.id.iv_Done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The grid comes before the drawer because drawer selections call setupAdapter, which
        // needs stickerGrid.
        initStickerGrid();
        initDrawer();
        this.drawerLayout.openDrawer(Gravity.LEFT);
    }
}
