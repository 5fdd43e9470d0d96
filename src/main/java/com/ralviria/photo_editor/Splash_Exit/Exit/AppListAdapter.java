/*
 * Feeds a RecyclerView of promoted apps: each row shows an AppItem's name and its icon loaded by
 * Glide. The untyped RecyclerView.Adapter hooks forward to the typed createHolder and bindHolder.
 * The cast in onBindViewHolder holds because onCreateViewHolder only ever returns an
 * AppViewHolder. Tapping an icon opens the item's link with ACTION_VIEW, and if no app can handle
 * it a toast is shown instead.
 */
package com.ralviria.photo_editor.Splash_Exit.Exit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralviria.photo_editor.R;
import com.ralviria.photo_editor.Splash_Exit.parser.model.AppItem;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter {
    ArrayList<AppItem> apps;
    Context context;
    LayoutInflater inflater;
    View rowView;
    private int screenHeight;
    private int screenWidth;

    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        // This empty list is overwritten two lines later by the caller's list, which is kept by
        // reference.
        this.apps = new ArrayList<>();
        this.context = context;
        this.apps = apps;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType) {
        this.rowView = this.inflater.inflate(R.layout.list_appstore_back, parent, false);
        return new AppViewHolder(this.rowView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AppViewHolder) holder, position);
    }

    public void bindHolder(AppViewHolder holder, int position) {
        holder.titleView.setText(this.apps.get(position).getName());
        // The icon is center-cropped and faded in, and the launcher icon shows while it loads.
        Glide.with(this.context).load(this.apps.get(position).getIconLink()).centerCrop().crossFade().placeholder(R.mipmap.ic_launcher).into(holder.logoView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView logoView;

        public AppViewHolder(View itemView) {
            super(itemView);
            DisplayMetrics displaymetrics = AppListAdapter.this.context.getResources().getDisplayMetrics();
            AppListAdapter.this.screenWidth = displaymetrics.widthPixels;
            AppListAdapter.this.screenHeight = displaymetrics.heightPixels;
            this.titleView = (TextView) itemView.findViewById(R.id.txtname);
            this.logoView = (ImageView) itemView.findViewById(R.id.imglogo);
            // Only the logo is clickable, not the title or the row as a whole.
            this.logoView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // getAdapterPosition reads the holder's position at click time, so the link opened
                // belongs to the item now bound to this row.
                AppListAdapter.this.context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(AppListAdapter.this.apps.get(getAdapterPosition()).getLink())));
            } catch (ActivityNotFoundException ignored) {
                // Reached when no installed app handles ACTION_VIEW for the link, whatever the
                // link's scheme.
                Toast.makeText(AppListAdapter.this.context, "You don't have Google Play installed",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
