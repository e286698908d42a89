/*
 * Feeds a grid of images to pick from, in which each cell is a square one third of the screen
 * width showing the image at its path. getView inflates a new cell or reuses one and keeps its
 * image view and frame in a ViewHolder stored as the tag. It then sets the frame size and starts a
 * Glide load that shows a placeholder until the image arrives. releaseResources drops the list and
 * the context, so it belongs at the end of the adapter's use.
 */
package com.video.newslideshow.selectphoto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.Melvalia.VideoEditor.Magic.Music.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.video.newslideshow.GalleryActivity;
import com.video.newslideshow.selectphoto.model.Image;

import java.util.ArrayList;

public class CustomImageSelectAdapter extends BaseAdapter {
    ArrayList<Image> images;
    protected LayoutInflater layoutInflater;
    int sizeItem;
    Context context;

    public CustomImageSelectAdapter(Context headActivity, ArrayList<Image> images, int sizeItem) {
        this.sizeItem = sizeItem;
        this.images = images;
        this.layoutInflater = LayoutInflater.from(headActivity);
        this.context = headActivity;
    }

    @Override
    public Image getItem(int position) {

        return this.images.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getCount() {

        return this.images.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            try {
                convertView = this.layoutInflater.inflate(R.layout.grid_view_item_image_select,
                        null);
                holder = new ViewHolder();
                holder.imageView = convertView.findViewById(R.id.image_view_image_select);
                holder.layoutItem = convertView.findViewById(R.id.layoutItem);
                convertView.setTag(holder);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Three cells fill a row. For example, a width of 1080 gives 360 px squares, and integer
        // division drops any remainder, so 1081 also gives 360.
        holder.layoutItem.getLayoutParams().width = GalleryActivity.witdhScreen / 3;
        holder.layoutItem.getLayoutParams().height = GalleryActivity.witdhScreen / 3;
        // Built again on each bind; caching every size on disk and in memory makes scrolling back
        // to an image cheap.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.priority(Priority.HIGH);
        // No fade on load, because a fade on a recycled cell would briefly blend with the
        // placeholder or the previous image.
        options.dontAnimate();
        options.skipMemoryCache(false);
        options.placeholder(R.drawable.image_placeholder);
        options.centerCrop();
        // Glide cancels any earlier request on this ImageView, so a reused cell is not overwritten
        // by the image it showed before.
        Glide.with(context).load(images.get(position).path)
                .apply(options).into(holder.imageView);
        return convertView;
    }

    public void setLayoutParams(int sizeItem) {
        this.sizeItem = sizeItem;
    }

    public void releaseResources() {
        images = null;
        context = null;
    }

    /**
     * Held in the cell's tag so that findViewById runs once for each inflated cell.
     */
    private static class ViewHolder {
        public ImageView imageView;
        public FrameLayout layoutItem;

    }

}
