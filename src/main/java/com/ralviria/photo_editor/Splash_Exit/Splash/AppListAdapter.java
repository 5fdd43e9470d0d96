/*
 * Shows a list of AppItem records in a RecyclerView, one row per item with its name and icon, and
 * opens the item's link when the icon is tapped. The framework calls onCreateViewHolder and
 * onBindViewHolder, which hand off to inflateHolder and bindHolder. Each holder reads the
 * adapter's list and context through its outer-class reference. The list given to the constructor
 * is kept by reference, so changes to it show only after the adapter is notified.
 */
package com.ralviria.photo_editor.Splash_Exit.Splash;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    Context context;
    View rowView;
    ArrayList<AppItem> apps = new ArrayList<>();
    LayoutInflater inflater;


    public AppListAdapter(Context context,
                          ArrayList<AppItem> apps ){
        this.context = context;
        this.apps = apps;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        bindHolder(holder, position);

    }

    public AppViewHolder inflateHolder(final ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView, which does that itself; the
        // parent is still given so the row layout's own layout parameters apply.
        rowView = inflater.inflate(R.layout.list_appstore, parent, false);
        return new AppViewHolder(rowView);
    }

    public void bindHolder(AppViewHolder holder, final int position) {

            holder.nameText.setText(apps.get(position).getName());
            // Glide loads the icon asynchronously and shows the launcher icon until it arrives.
            // Because the request targets the holder's view, a recycled row drops its earlier
            // request instead of showing another item's icon.
            Glide.with(context).load(apps.get(position).getIconLink()).centerCrop().crossFade().placeholder(R.mipmap.ic_launcher).into(holder.logoView);

    }
    class AppViewHolder extends RecyclerView.ViewHolder{

        TextView nameText;
        ImageView logoView;

        public AppViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.txtname);
            logoView = (ImageView) itemView.findViewById(R.id.imglogo);


            // The listener is set once per holder rather than on every bind. getAdapterPosition
            // looks the item up at click time, so a recycled holder opens the item it currently
            // shows.
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ACTION_VIEW with the item's link lets the system choose the handler. If
                        // nothing can handle it, ActivityNotFoundException is caught and a toast
                        // is shown instead of crashing.
                        context.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(apps.get(getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(
                                context,
                                "You don't have Google Play installed", Toast.LENGTH_LONG)
                                .show();
                    }
                }
            });


        }
    }
}
