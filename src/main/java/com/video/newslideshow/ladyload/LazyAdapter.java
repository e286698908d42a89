/*
 * Provides the grid cells for the ad list. Each cell is an inflated item_frame whose layout_item
 * frame gets a square icon, loaded by Glide from link[position], and a caption from name[position]
 * beneath it. Cell sizes are derived from SplashActivity.witdhScreen. The cell count is
 * link.length.
 */
package com.video.newslideshow.ladyload;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Melvalia.VideoEditor.Magic.Music.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.video.newslideshow.SplashActivity;

public class LazyAdapter extends BaseAdapter {

    private Context activity;
    /**
     * link and name are parallel: the same index describes the same cell.
     */
    private String[] link;
    private String[] name;
    /**
     * Each adapter keeps the inflater of its own context.
     */
    private LayoutInflater inflater = null;

    int sizex, sizey;

    public LazyAdapter(Context context, String[] link, String[] name, int sizex, int sizey) {
        activity = context;
        this.link = link;
        this.sizex = sizex;
        this.sizey = sizey;
        this.name = name;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from link alone, so name must be at least as long, or getView throws for
        // the extra positions.
        return link.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry's data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new cell and builds its own image and caption views.
        View vi = inflater.inflate(R.layout.item_frame, null);

        // Integer division happens first. With witdhScreen 972, 972/2 = 486, so the width is 437
        // and the height is 486*1.31*0.9, which is 572.
        final int frameWidth = (int) (SplashActivity.witdhScreen / 2 * 0.9);
        final int frameHeight = (int) (SplashActivity.witdhScreen / 2 * 1.31 * 0.9);

        final FrameLayout layoutItem = vi.findViewById(R.id.layout_item);
        // Until the icon has loaded, the cell spans the full screen width; onResourceReady narrows
        // it to frameWidth.
        layoutItem.setLayoutParams(new LinearLayout.LayoutParams(SplashActivity.witdhScreen, frameHeight));

        // create image view
        final ImageView image = new ImageView(activity);
        // The icon is a square 80% of frameWidth with a 9% top margin, e.g. 349 and 39 for a
        // frameWidth of 437.
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams((int) (frameWidth * 0.8), (int) (frameWidth * 0.8));
        imageParams.topMargin = (int) (frameWidth * 0.09);
        imageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        image.setLayoutParams(imageParams);
        layoutItem.addView(image);

        Glide.with(activity)
                .load(link[position])
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on and update the target as it normally
                        // does.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Once the image is ready, the cell shrinks to frameWidth by frameHeight,
                        // and the icon params are set again to the same values as before.
                        layoutItem.setLayoutParams(new LinearLayout.LayoutParams(frameWidth, frameHeight));
                        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams((int) (frameWidth * 0.8), (int) (frameWidth * 0.8));
                        imageParams.topMargin = (int) (frameWidth * 0.09);
                        imageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        image.setLayoutParams(imageParams);
                        return false;
                    }
                }).into(image);

        // create text view
        TextView text = new TextView(activity);
        text.setText(name[position]);
        text.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        text.setGravity(Gravity.CENTER);
        // A top margin of 90% of frameWidth (393 for 437) puts the caption just below the icon,
        // which ends at 39 + 349 = 388.
        textParams.topMargin = (int) (frameWidth * 0.9);
        text.setLayoutParams(textParams);
        layoutItem.addView(text);

        return vi;
    }
}
