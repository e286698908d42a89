/*
 * Shows a bottom dialog over a dimmed screen where the user picks a window of a music file, sized
 * to MANAGER_DATA.duration_video, and previews it with a MediaPlayer. onCreate checks the intent
 * extras, then builds the views in a fixed order: initDialog creates the card and button row,
 * intRangeSeekBar adds the song title and range bar into layout_Main, and drawWave prepares the
 * player. Moving the bar stores the left thumb in START_TRIM_VALUE and seeks the player there. The
 * confirm button returns that start with the name and path as the activity result, and onDestroy
 * releases the player.
 */
package com.video.newslideshow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.Melvalia.VideoEditor.Magic.Music.R;
import com.bumptech.glide.Glide;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.video.newslideshow.lib.Util;

public class TrimMusicActicity extends AppCompatActivity {

    FrameLayout layoutRoot;
    /**
     * Preview player created in drawWave, sought by the range bar listener and released by
     * stopMedia, which leaves it null.
     */
    MediaPlayer mediaPlayer;
    /**
     * Start position in milliseconds that the preparation listener seeks to; drawWave sets it to
     * the same centered value the range bar starts at.
     */
    int start;

    ImageView icon_ok, icon_cancel;
    FrameLayout layout_Main, layout_Title, layout_Bar, layout_Bottom;
    /**
     * Screen size in pixels saved in onCreate; being static, the values from the latest onCreate
     * are shared through the class.
     */
    public static int witdhScreen, heightScreen;

    String link_music, name_music;
    /**
     * Left thumb position in milliseconds, written by the range bar listener and sent back as
     * start_trim when the user confirms.
     */
    int START_TRIM_VALUE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar styling is wrapped so a failure there is only logged and the screen still
        // opens; it runs before super.onCreate and setContentView.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window w = getWindow();
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // A light status bar draws dark icons, which keeps them visible on the white bar
                // color set next.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                w.setStatusBarColor(Color.parseColor("#ffffff"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        link_music = getIntent().getStringExtra("link_music");
        name_music = getIntent().getStringExtra("name_music");
        // Both extras are required, and the path must give a duration: the name is shortened for
        // the title and the path is read for the duration and playback. The return stops setup
        // from running after finish().
        if (link_music == null || name_music == null || getDuration(link_music) == 0) {
            Toast.makeText(TrimMusicActicity.this, "Can't select this music", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Every view below is sized as a fraction of these two pixel values.
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        layoutRoot = findViewById(R.id.layout_root);
        // A full-screen black layer at 50% alpha dims the area around the dialog; it is added
        // before the card, so the card draws above it.
        FrameLayout layoutShade = Util.createFrameTop(this, 0, 0, witdhScreen, heightScreen);
        layoutRoot.addView(layoutShade);
        layoutShade.setBackgroundColor(Color.BLACK);
        layoutShade.setAlpha(0.5f);

        // initDialog must run first because it creates layout_Main, which intRangeSeekBar adds its
        // views to.
        initDialog();
        intRangeSeekBar();

        drawWave();
    }

    public void initDialog() {
        CardView cardBottom = new CardView(this);
        // The card spans the full width and 30% of the screen height, anchored to the bottom; its
        // corner radius is 5% of the width, e.g. 54 px on a 1080 px screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.3));
        params.setMargins(0, 5, 0, 0);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        cardBottom.setLayoutParams(params);
        layoutRoot.addView(cardBottom);
        cardBottom.setRadius((int) (witdhScreen * 0.05));

        layout_Main = Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.3));
        layout_Main.setBackgroundColor(Color.BLACK);
        cardBottom.addView(layout_Main);

        // A row 10% of the screen tall, holding cancel on the left, the title in the middle and
        // confirm on the right.
        layout_Bottom = Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.1));
        layout_Main.addView(layout_Bottom);

        icon_cancel = new ImageView(this);
        // Icon sizes come from ListDesignSlideshowActivity's stored screen height rather than this
        // activity's.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (ListDesignSlideshowActivity.heightScreen * 0.04), (int) (ListDesignSlideshowActivity.heightScreen * 0.04));
        layoutParams.leftMargin = (int) (witdhScreen * 0.03);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        icon_cancel.setLayoutParams(layoutParams);
        layout_Bottom.addView(icon_cancel);
        Glide.with((Activity) this).load(Uri.parse("file:///android_asset/icon/icon_cancel.png")).into(icon_cancel);
        icon_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult gives the caller the default canceled result.
                finish();
            }
        });

        icon_ok = new ImageView(this);
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams((int) (ListDesignSlideshowActivity.heightScreen * 0.06), (int) (ListDesignSlideshowActivity.heightScreen * 0.06));
        layoutParams1.rightMargin = (int) (witdhScreen * 0.03);
        layoutParams1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        icon_ok.setLayoutParams(layoutParams1);
        layout_Bottom.addView(icon_ok);
        icon_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result carries start_trim in milliseconds plus the name and path that came
                // in, so the caller can tie the start to the chosen track.
                Intent intent = new Intent();
                intent.putExtra("start_trim", START_TRIM_VALUE);
                intent.putExtra("name_music", name_music);
                intent.putExtra("link_music", link_music);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        Glide.with((Activity) this).load(Uri.parse("file:///android_asset/icon/icon_cofirm.png")).into(icon_ok);

        TextView txt_title = new TextView(this);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        txt_title.setLayoutParams(layoutParams2);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        txt_title.setTypeface(txt_title.getTypeface(), Typeface.BOLD);
        txt_title.setTextColor(Color.parseColor("#ffffff"));
        layout_Bottom.addView(txt_title);
        txt_title.setText("Trim");
    }

    public void intRangeSeekBar() {
        layout_Title = Util.createFrameTop(TrimMusicActicity.this, 0, 0, TrimMusicActicity.witdhScreen, (int) (TrimMusicActicity.heightScreen * 0.05));
        layout_Main.addView(layout_Title);

        TextView txt_title = new TextView(TrimMusicActicity.this);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        txt_title.setLayoutParams(layoutParams2);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txt_title.setTextColor(Color.parseColor("#ffffff"));
        layout_Title.addView(txt_title);
        txt_title.setGravity(Gravity.CENTER);
        String nameMusic = name_music;
        // Names over 30 characters keep the first 29 plus "..", so a 40-character name is shown as
        // 31 characters.
        if (nameMusic.length() > 30)
            nameMusic = nameMusic.substring(0, 29) + "..";
        txt_title.setText(nameMusic);


        layout_Bar = Util.createFrameBottom(this, 0, (int) (heightScreen * 0.1), witdhScreen, (int) (heightScreen * 0.15));
        layout_Main.addView(layout_Bar);

        // center a window of the video's length inside the track
        int duration = getDuration(link_music);
        int durationNew = MANAGER_DATA.duration_video;
        // Example: a 180000 ms track with a 30000 ms video gives 150000 / 2 - 1 = 74999, so the
        // window runs from 74999 to 104999. A video longer than the track makes value negative,
        // which is clamped to 0.
        int value = (duration - durationNew) / 2 - 1;
        if (value < 0)
            value = 0;

        CrystalRangeSeekbar rangeSeekbar = new CrystalRangeSeekbar(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(witdhScreen, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        rangeSeekbar.setLayoutParams(params);

        rangeSeekbar.setMinValue(0);
        // The bar's range is the whole track in milliseconds, and both thumbs start on the
        // centered window.
        rangeSeekbar.setMaxValue(duration);
        rangeSeekbar.setMinStartValue(value);
        rangeSeekbar.setMaxStartValue(value + durationNew);
        rangeSeekbar.setBarColor(Color.parseColor("#5d5d5d"));
        rangeSeekbar.setBarHighlightColor(Color.parseColor("#fcf13a"));
        rangeSeekbar.setLeftThumbColor(Color.parseColor("#fbea2e"));
        rangeSeekbar.setRightThumbColor(Color.parseColor("#fbea2e"));
        rangeSeekbar.setLeftThumbHighlightColor(Color.parseColor("#fb1047"));
        rangeSeekbar.setRightThumbHighlightColor(Color.parseColor("#fb1047"));
        rangeSeekbar.setDataType(2);
        // The fixed gap keeps the two thumbs durationNew apart, so dragging moves the whole window
        // and its length matches the video's.
        rangeSeekbar.setFixGap(durationNew);
        rangeSeekbar.apply();
        layout_Bar.addView(rangeSeekbar);

        final TextView value_min = new TextView(this);
        FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams6.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams6.leftMargin = (int) (ListDesignSlideshowActivity.witdhScreen * 0.04);
        layoutParams6.topMargin = (int) (ListDesignSlideshowActivity.heightScreen * 0.03);
        value_min.setLayoutParams(layoutParams6);
        value_min.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        value_min.setTypeface(value_min.getTypeface(), Typeface.BOLD);
        value_min.setTextColor(Color.parseColor("#ffffff"));
        layout_Bar.addView(value_min);
        // The initial labels show raw millisecond counts; the listener replaces them with m:ss
        // text on the first change.
        value_min.setText("" + value);

        final TextView value_max = new TextView(this);
        FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams7.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams7.rightMargin = (int) (ListDesignSlideshowActivity.witdhScreen * 0.04);
        layoutParams7.topMargin = (int) (ListDesignSlideshowActivity.heightScreen * 0.03);
        value_max.setLayoutParams(layoutParams7);
        value_max.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        value_max.setTypeface(value_max.getTypeface(), Typeface.BOLD);
        value_max.setTextColor(Color.parseColor("#ffffff"));
        layout_Bar.addView(value_max);
        value_max.setText("" + (value + durationNew));

        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                try {
                    // Only the left thumb is stored; the right one follows it at the fixed gap.
                    START_TRIM_VALUE = minValue.intValue();
                    value_min.setText(formateMilliSeccond(minValue.intValue()));
                    value_max.setText(formateMilliSeccond(maxValue.intValue()));
                    // Each change seeks the preview to the new start, and the seek-complete
                    // listener set here starts playback once the seek lands. Any exception from
                    // these player calls is logged.
                    mediaPlayer.seekTo(minValue.intValue());
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer player) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Formats a millisecond count as m:ss, with an hours field only from one hour up and seconds
     * padded to two digits. Example: 125000 gives 0 hours, 2 minutes and 5 seconds, so "2:05".
     */
    public static String formateMilliSeccond(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        // The remainders strip whole hours, then whole minutes, before each division, so minutes
        // and seconds each stay below 60.
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":";
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }
        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        return finalTimerString;
    }

    /**
     * Opens the file anew on every call; onCreate, intRangeSeekBar and drawWave each call it, and
     * the finally block releases the retriever whether reading succeeded or not.
     */
    public int getDuration(String linkMusic) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(linkMusic);
            // The duration key is a millisecond count stored as text. A missing key or a path that
            // can't be opened gives 0.
            return Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void drawWave() {
        int duration = getDuration(link_music);
        // Repeats the centering from intRangeSeekBar so the player starts where the bar's left
        // thumb starts.
        int durationNew = MANAGER_DATA.duration_video;
        int value = (duration - durationNew) / 2 - 1;
        if (value < 0)
            value = 0;
        start = value;
        // The path is read from the intent again; it equals link_music, which onCreate already
        // checked for null.
        String url = getIntent().getStringExtra("link_music");
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            // prepare() is the blocking form, so the player is ready when it returns; an exception
            // from opening or preparing is logged and leaves the player unprepared.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.seekTo(start);
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopMedia() {
        // Sets the player to null after release, so later calls do nothing. An exception from
        // stop(), as on a player that never prepared, is logged and the player still released.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releasing here frees the player when the screen closes, whether through cancel, confirm
        // or back.
        stopMedia();
        super.onDestroy();
    }
}
