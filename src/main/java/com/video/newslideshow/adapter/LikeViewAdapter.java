/*
 * Builds each cell in code, sized so two cells fit across the shorter screen side. Binding tells
 * rows apart by source_link and loads icons through Glide with a placeholder. A tap reads the
 * holder's current position and hands it to whichever of the two activity types owns the adapter.
 */
package com.video.newslideshow.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Melvalia.VideoEditor.Magic.Music.R;
import com.bumptech.glide.Glide;
import com.video.newslideshow.LikeActivity;
import com.video.newslideshow.ListDesignSlideshowActivity;
import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.Util;

import java.util.ArrayList;

/**
 * Theme cells (icon and name) in a two-column grid, for the theme list and the liked themes. A tap
 * calls the owning activity's onClickItem(position). "ad" rows are empty ad slots, "color" rows
 * plain placeholders.
 */
public class LikeViewAdapter extends RecyclerView.Adapter<LikeViewAdapter.ViewHolder> {
    Activity activity;
    ArrayList<InforBorder> list;
    int widthItem;

    public LikeViewAdapter(Activity activity, ArrayList<InforBorder> list) {
        this.activity = activity;
        this.list = list;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Half the shorter side keeps two columns in either orientation; 1080x2280 gives 540.
        widthItem = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(FrameLayout layoutItem, ImageView image, TextView name) {
            super(layoutItem);
            this.image = image;
            this.name = name;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout layoutItem = new FrameLayout(activity);
        // Cells are 15% taller than wide, so 540 gives 621, leaving room for the name under the
        // image.
        layoutItem.setLayoutParams(new RecyclerView.LayoutParams(widthItem, (int) (widthItem * 1.15)));
        int sizeImage = (int) (widthItem * 0.9);
        // The image is 90% of the cell width, centred across it (a 27 px margin at 540), with 5%
        // of the width above it.
        ImageView image = Util.createImageViewLeftTOP(activity, (widthItem - sizeImage) / 2, (int) (widthItem * 0.05), sizeImage, sizeImage);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layoutItem.addView(image);
        // The name starts at 97% of the width, just under the image, which ends at 95%.
        TextView name = Util.createTextView(activity, 0, (int) (widthItem * 0.97), widthItem, FrameLayout.LayoutParams.WRAP_CONTENT);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        name.setTextColor(Color.parseColor("#282828"));
        layoutItem.addView(name);
        return new ViewHolder(layoutItem, image, name);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        InforBorder item = list.get(position);
        boolean ad = item.source_link.equals("ad");
        holder.image.setVisibility(ad ? View.INVISIBLE : View.VISIBLE);
        holder.name.setText(ad ? "" : item.name);
        // The click is removed because a recycled holder may still carry the listener of an
        // earlier theme row.
        if (ad) {
            holder.itemView.setOnClickListener(null);
            return;
        }
        if (item.source_link.equals("color")) {
            // Clearing Glide stops a load pending from the holder's earlier row from replacing the
            // placeholder.
            Glide.with(activity).clear(holder.image);
            holder.image.setImageResource(R.drawable.image_placeholder);
        } else {
            Glide.with(activity).load(AppUtil.getURL_SEVER_ICON_LIB_THEME_ANIMATION(item.source_link, item.icon_link))
                    .placeholder(R.drawable.image_placeholder).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so it stays right after the
                // list changes; NO_POSITION means the row is gone.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Owned by any other activity type, a tap does nothing.
                if (activity instanceof LikeActivity) {
                    ((LikeActivity) activity).onClickItem(pos);
                } else if (activity instanceof ListDesignSlideshowActivity) {
                    ((ListDesignSlideshowActivity) activity).onClickItem(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
