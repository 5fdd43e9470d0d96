/*
 * Backs a grid of saved images: each cell shows one file path from the list passed in, loaded by
 * Glide, and offers a full-screen preview on tap, a share button and a delete button.
 * MyCreationActivity passes ImageRepository.imagePaths itself, so the adapter's paths list and the
 * repository list are one object, and a delete here shrinks both. Cells are recycled through an
 * ImageViewHolder kept in the view tag. The three click listeners are set again on every getView
 * call, so each captures the position currently shown. Deleting removes the file, drops the entry,
 * asks the media scanner to rescan, then redraws the grid.
 */
package com.ralviria.photo_editor.Splash_Exit.Creation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.ImageRepository;
import com.ralviria.photo_editor.Splash_Exit.config.AppConfig;

import java.io.File;
import java.util.ArrayList;

public class ImageGalleryAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    SparseBooleanArray checkedStates;
    /**
     * The constructor replaces this with the caller's list by reference, without copying it, so
     * the initial empty list is never used.
     */
    ArrayList<String> paths = new ArrayList<>();
    private Activity activity;

    public ImageGalleryAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.checkedStates = new SparseBooleanArray(this.paths.size());
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the path; code that needs the path must
        // index paths.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DisplayMetrics displaymetrics = this.activity.getResources().getDisplayMetrics();
        int screenWidth = displaymetrics.widthPixels;
        int screenHeight = displaymetrics.heightPixels;
        ImageViewHolder holder;
        // Inflation, sizing and view lookups happen only for a new cell; a recycled convertView
        // reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(
                    R.layout.list_item_gallary, parent, false);
            holder = new ImageViewHolder();
            // Each cell is half the screen width and half the screen height minus 80 pixels; on a
            // 1080 by 1920 display that gives 540 by 880.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    screenWidth / 2,
                    (screenHeight / 2) - 80));
            holder.frame = (FrameLayout) convertView.findViewById(R.id.frm);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.deleteButton = (LinearLayout) convertView.findViewById(R.id.imgDelete);
            holder.shareButton = (LinearLayout) convertView.findViewById(R.id.imgShare);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        // Listeners are replaced on every bind, including for recycled cells, so each one closes
        // over the position now being shown.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The preview is a translucent, title-less, full-screen dialog sized to the
                    // display and closed by a touch outside it; any exception is swallowed, so a
                    // failed preview simply does not appear.
                    Dialog dialog = new Dialog(ImageGalleryAdapter.this.activity,
                            android.R.style.Theme_Translucent);
                    DisplayMetrics metrics = new DisplayMetrics();
                    ImageGalleryAdapter.this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int height = metrics.heightPixels;
                    int width = metrics.widthPixels;
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.setContentView(R.layout.layout_fullscreen_image);
                    dialog.getWindow().setLayout(width, height);
                    dialog.setCanceledOnTouchOutside(true);
                    ((ImageView) dialog.findViewById(R.id.imgDisplay))
                            .setImageURI(Uri.parse(ImageRepository.imagePaths.get(position)));
                    dialog.show();
                } catch (Exception ignored) {
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image file goes out as EXTRA_STREAM, with a text line made of AppConfig's
                // app name and store link, through a system chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        AppConfig.appName + " : " + AppConfig.playStoreUrl);
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(new File(ImageGalleryAdapter.this.paths.get(position))));
                ImageGalleryAdapter.this.activity.startActivity(Intent.createChooser(
                        shareIntent, "Share Image using"));
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks for confirmation first; only the DELETE button touches the file
                // and the list.
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ImageGalleryAdapter.this.activity);
                builder.setMessage("Do you want to delete this photo?");
                builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(ImageGalleryAdapter.this.paths.get(position));
                        // A file that is already gone is skipped, but its entry is still removed
                        // from the list.
                        if (file.exists()) {
                            file.delete();
                        }
                        ImageGalleryAdapter.this.paths.remove(position);
                        // The scan broadcast for the deleted path lets the media store drop its
                        // record of the file.
                        ImageGalleryAdapter.this.activity.sendBroadcast(
                                new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(file)));
                        // The redraw rebinds the cells, so the later items shift down one position
                        // and their listeners capture the new indices.
                        ImageGalleryAdapter.this.notifyDataSetChanged();
                        // Only a toast is shown here; the grid's visibility is not switched.
                        if (ImageGalleryAdapter.this.paths.size() == 0) {
                            Toast.makeText(ImageGalleryAdapter.this.activity, "No Image Found..",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        // Glide loads the path into the possibly recycled ImageView and replaces whatever the cell
        // showed before.
        Glide.with(this.activity).load(this.paths.get(position)).into(holder.imageView);
        System.gc();
        return convertView;
    }

    /**
     * Caches a cell's child views so that findViewById runs only once per inflated cell.
     */
    static class ImageViewHolder {
        LinearLayout deleteButton;
        LinearLayout shareButton;
        ImageView imageView;
        public FrameLayout frame;
    }
}
