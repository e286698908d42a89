/*
 * Shows the saved video files in cells of a size the caller gives, with the image filling the cell
 * and the name on a translucent strip along its bottom. It reuses LikeViewAdapter.ViewHolder, so
 * both adapters share one holder shape. Because holders are recycled, binding sets visibility,
 * image and click anew for each row type.
 */
package com.video.newslideshow.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.video.newslideshow.SaveActivityMediaEncoder;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved videos: a thumbnail of the file at the item size with its name; a tap plays it in
 * SaveActivityMediaEncoder without encoding. "ad" rows are ad slots no native ad fills, so they stay
 * empty.
 */
public class MyAlbumAdapter extends RecyclerView.Adapter<LikeViewAdapter.ViewHolder> {
    Activity activity;
    ArrayList<InforBorder> list;
    int itemWidth, itemHeight;

    public MyAlbumAdapter(Activity activity, ArrayList<InforBorder> list, int itemWidth, int itemHeight) {
        this.activity = activity;
        this.list = list;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public LikeViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout layoutItem = new FrameLayout(activity);
        layoutItem.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        ImageView image = new ImageView(activity);
        image.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layoutItem.addView(image);
        TextView name = new TextView(activity);
        name.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        name.setTextColor(Color.WHITE);
        // #80000000 is black at about half opacity, so the name stays readable over any frame.
        name.setBackgroundColor(Color.parseColor("#80000000"));
        layoutItem.addView(name);
        return new LikeViewAdapter.ViewHolder(layoutItem, image, name);
    }

    @Override
    public void onBindViewHolder(LikeViewAdapter.ViewHolder holder, int position) {
        // Final so the click listener below can use this row's path.
        final InforBorder item = list.get(position);
        if (item.source_link.equals("ad")) {
            // Stops any pending load so a recycled holder doesn't show an older video's image in
            // the ad slot.
            Glide.with(activity).clear(holder.image);
            holder.image.setVisibility(View.INVISIBLE);
            holder.name.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        // Shown again because this holder may have been used for an ad row.
        holder.image.setVisibility(View.VISIBLE);
        holder.name.setVisibility(View.VISIBLE);
        // Only the file name is shown: "/a/b/clip.mp4" gives "clip.mp4".
        holder.name.setText(new File(item.source_link).getName());
        holder.image.setBackgroundColor(Color.BLACK);
        // Decoded at the cell size instead of the file's full frame size.
        Glide.with(activity).load(new File(item.source_link)).override(itemWidth, itemHeight).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SaveActivityMediaEncoder.class);
                intent.putExtra("KEY_LINK_VIDEO", item.source_link);
                // With encode false the activity plays the path directly, without building
                // anything.
                intent.putExtra("encode", false);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
