/*
 * Feeds a grid of albums in which each cell shows an album's cover, loaded through Glide, with the
 * album's name placed just to the right of the cover. getView inflates a new cell or reuses one,
 * keeps the cell's two views in a ViewHolder stored as the view's tag, then sizes the cover and
 * binds the name and cover. setLayoutParams changes the size that later getView calls apply.
 * releaseResources drops the list and the context, so it belongs at the end of the adapter's use.
 */
package com.video.newslideshow.selectphoto.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.Melvalia.VideoEditor.Magic.Music.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.video.newslideshow.selectphoto.model.Album;

import java.util.ArrayList;

public class CustomAlbumSelectAdapter extends BaseAdapter {
    protected ArrayList<Album> arrayList;
    protected LayoutInflater layoutInflater;
    /**
     * Cell edge in pixels: the cover takes 98% of it and the name is indented by all of it.
     */
    int sizeItem;
    Context context;

    public CustomAlbumSelectAdapter(Context headActivity, ArrayList<Album> images, int sizeItem) {
        this.sizeItem = sizeItem;
        this.arrayList = images;
        this.context = headActivity;
        this.layoutInflater = LayoutInflater.from(headActivity);
    }

    public int getCount() {
        return this.arrayList.size();
    }

    public Album getItem(int position) {
        return this.arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Cells are recycled, so every view property set for one position is set again here for
     * whichever position the cell now shows.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            try {
                convertView = this.layoutInflater.inflate(R.layout.grid_view_item_album_select,
                        null);
                holder = new ViewHolder();
                holder.imageView = convertView
                        .findViewById(R.id.image_view_album_image);
                holder.textView = convertView.findViewById(R.id.text_view_album_name);
                convertView.setTag(holder);

                // The name is centred vertically and pushed right by one full cell size, so it
                // starts just past the cover. For example, sizeItem 200 gives a 196 px cover and
                // the text at x = 200.
                FrameLayout.LayoutParams TextviewParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                TextviewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                TextviewParams.leftMargin = sizeItem;
                holder.textView.setLayoutParams(TextviewParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on reused cells too, so a size passed to setLayoutParams also reaches recycled
        // views; the cast truncates, so 150 * 0.98 gives 147.
        holder.imageView.getLayoutParams().width = (int) (sizeItem * 0.98);
        holder.imageView.getLayoutParams().height = (int) (sizeItem * .98);

        // Guards the list read so that a position past the end leaves the cell's old content
        // instead of throwing.
        if (position < arrayList.size()) {
            holder.textView.setText(arrayList.get(position).name);
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.priority(Priority.HIGH);
            options.centerCrop();
            // Glide clears any earlier request on the same ImageView before starting this one, so
            // a recycled cell does not later show another album's cover.
            Glide.with(context).load(arrayList.get(position).cover)
                    .apply(options).into(holder.imageView);
        }

        return convertView;
    }

    /**
     * Only stores the size; cells that are already shown change the next time getView binds them.
     */
    public void setLayoutParams(int sizeItem) {
        this.sizeItem = sizeItem;
    }

    public void releaseResources() {
        arrayList = null;
        context = null;
    }

    /**
     * Lets each inflated cell look up its views once instead of calling findViewById on every
     * bind.
     */
    private static class ViewHolder {
        public ImageView imageView;
        public TextView textView;

    }

}
