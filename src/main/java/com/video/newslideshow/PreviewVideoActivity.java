/*
 * Reads the theme's fields from the launching intent and builds a title bar, a black video box, a
 * download count, a like toggle and a use button. It then plays the theme's example video from
 * local storage, or starts DownloadFileVideoExample to fetch it. That task drives the circular
 * progress bar and calls do_load_video_ex_sucess, which hides the bar and starts playback. The
 * playing flag lets onResume restart the video, and onDestroy stops an unfinished download and the
 * player.
 */
package com.video.newslideshow;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.Melvalia.VideoEditor.Magic.Music.MainActivity;
import com.Melvalia.VideoEditor.Magic.Music.R;
import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.CircleProgressBar;
import com.video.newslideshow.lib.ReadInfor;
import com.video.newslideshow.lib.Util;

/**
 * A theme's preview: plays its example video looping (downloading it first when missing), shows the
 * download and like counts, toggles the like and opens the editor with the theme.
 */
public class PreviewVideoActivity extends AppCompatActivity {
    int width, height;
    String source_link, icon_link, name, music, download;
    /**
     * Parsed from the "like" extra; a missing or non-numeric value becomes 0.
     */
    int likeCount;
    /**
     * liked is read from local storage per source_link, not from the server; playing is set once a
     * video has been started.
     */
    boolean liked, playing;

    FrameLayout layoutRoot;
    VideoView videoView;
    CircleProgressBar progressBar;
    TextView textLike;
    DownloadFileVideoExample downloadFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // sized as the theme list measured the screen, like the editor's other screens
        width = ListDesignSlideshowActivity.witdhScreen;
        height = ListDesignSlideshowActivity.heightScreen;

        Intent intent = getIntent();
        source_link = intent.getStringExtra("source_link");
        icon_link = intent.getStringExtra("icon_link");
        name = intent.getStringExtra("name");
        music = intent.getStringExtra("music");
        download = intent.getStringExtra("download");
        try {
            // Integer.parseInt throws on null or non-numeric text; the catch below turns either
            // case into 0.
            likeCount = Integer.parseInt(intent.getStringExtra("like"));
        } catch (Exception e) {
            likeCount = 0;
        }
        liked = ReadInfor.read_Data_Like(this, source_link);

        layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.WHITE);
        setContentView(layoutRoot);
        initViews();

        String pathVideo = AppUtil.getPath_source_video_exmaple(source_link);
        // A saved example plays at once; otherwise the progress bar shows until the download
        // completes.
        if (Util.checkExitFile(pathVideo)) {
            playVideo(pathVideo);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            downloadFile = new DownloadFileVideoExample(this, progressBar, AppUtil.getURL_SEVER_DATA_LIB_THEME_ANIMATION_VIDEO_EX(source_link), source_link);
            downloadFile.execute();
        }
    }

    private void initViews() {
        int heightTitle = (int) (height * 0.06);
        FrameLayout layoutTitle = Util.createLayerTop(this, 0, 0, width, heightTitle);
        layoutRoot.addView(layoutTitle);
        ImageView imageBack = Util.createImageViewLeft(this, (int) (width * 0.03), 0, (int) (height * 0.045), (int) (height * 0.045));
        imageBack.setBackgroundResource(R.drawable.back_change);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutTitle.addView(imageBack);
        TextView textName = Util.createTextViewCenter(this, 0, 0, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textName.setTextColor(Color.parseColor("#282828"));
        textName.setText(name);
        layoutTitle.addView(textName);

        // the video box fills the screen between the title and the info row
        int heightVideo = (int) (height * 0.74);
        // The video box takes 74% of the height below a 6% title; at 1920 px that is 1420 px
        // starting at 115, so the info row starts at 1535.
        FrameLayout layoutVideo = Util.createLayerTop(this, 0, heightTitle, width, heightVideo);
        layoutVideo.setBackgroundColor(Color.BLACK);
        layoutRoot.addView(layoutVideo);
        videoView = new VideoView(this);
        // Wrap-content and centred, so the video keeps its own aspect ratio inside the black box.
        videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        layoutVideo.addView(videoView);
        int sizeProgress = (int) (width * 0.3);
        progressBar = new CircleProgressBar(this);
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(sizeProgress, sizeProgress, Gravity.CENTER));
        progressBar.setVisibility(View.INVISIBLE);
        layoutVideo.addView(progressBar);

        int topInfo = heightTitle + heightVideo;
        TextView textDownload = Util.createTextView(this, (int) (width * 0.05), topInfo + (int) (height * 0.02), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textDownload.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textDownload.setTextColor(Color.parseColor("#282828"));
        textDownload.setText("Downloads: " + download);
        layoutRoot.addView(textDownload);

        textLike = Util.createTextView(this, (int) (width * 0.6), topInfo + (int) (height * 0.015), (int) (width * 0.35), (int) (height * 0.05));
        textLike.setGravity(Gravity.CENTER);
        textLike.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        layoutRoot.addView(textLike);
        // Sets the first text and colour from liked and likeCount before any tap.
        showLike();

        TextView textUse = Util.createTextView(this, (int) (width * 0.1), topInfo + (int) (height * 0.09), (int) (width * 0.8), (int) (height * 0.07));
        textUse.setGravity(Gravity.CENTER);
        textUse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textUse.setTextColor(Color.WHITE);
        textUse.setBackgroundColor(Color.parseColor("#cf7318"));
        textUse.setText("USE THIS THEME");
        textUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with four theme fields; the download and like values are not
                // passed on.
                Intent intent = new Intent(PreviewVideoActivity.this, MainActivity.class);
                intent.putExtra("source_link", source_link);
                intent.putExtra("name", name);
                intent.putExtra("icon_link", icon_link);
                intent.putExtra("music", music);
                startActivity(intent);
            }
        });
        layoutRoot.addView(textUse);
    }

    private void showLike() {
        // A filled heart with "Liked" or an outline heart with "Like", followed by the count, for
        // example "Like  12" with the outline heart.
        textLike.setText((liked ? "\u2665 Liked  " : "\u2661 Like  ") + likeCount);
        textLike.setTextColor(liked ? Color.parseColor("#e0245e") : Color.parseColor("#282828"));
    }

    /**
     * Stores the new state and moves the server's count by one: index 1 adds, 0 takes one away.
     */
    void toggleLike() {
        // Local state is saved first, then the server update starts. The shown count moves by one
        // without waiting for the server, so 12 becomes 13 on like and returns to 12 on unlike.
        liked = !liked;
        ReadInfor.write_Data_Like(this, source_link, liked);
        new UpdateLikeCount(source_link, liked ? 1 : 0).execute();
        likeCount += liked ? 1 : -1;
        showLike();
    }

    private void playVideo(String path) {
        // Looping is set in the prepared callback because the MediaPlayer is only reachable there.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        videoView.setVideoPath(path);
        videoView.start();
        // Marks that playback has begun, so onResume restarts only a video that was already
        // started.
        playing = true;
    }

    /**
     * Called by DownloadFileVideoExample once the example is unzipped.
     */
    public void do_load_video_ex_sucess(String name) {
        progressBar.setVisibility(View.INVISIBLE);
        // Plays the example path built from the name the task passes back.
        playVideo(AppUtil.getPath_source_video_exmaple(name));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the player is released with the surface while another screen is on top
        if (playing) {
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Only an unfinished download is cancelled; a finished task is left alone.
        if (downloadFile != null && !downloadFile.isFinish()) {
            downloadFile.cancelDow();
        }
        // Releases the player before the activity is torn down.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
