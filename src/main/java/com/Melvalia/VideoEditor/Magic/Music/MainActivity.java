/*
 * Shows an effect template in which photo slots are animated over a video, and lets the user pick
 * photos, crop them, swap the music and go on to save. onCreate builds the title bar and the
 * scrolling layout. If the template's infor.txt is on disk, a background task reads it into the
 * static MANAGER_DATA; otherwise DownloadActivity is started first. When loading ends, a
 * TextureView is added. Once its surface exists, the effect video is trimmed and muxed with the
 * chosen audio by a chain of FFmpeg commands, and the result plays in a looping MediaPlayer. While
 * the clip plays, each new frame's position picks a key frame whose FaceData sizes, moves, rotates
 * and fades every photo view, and the flags flag_no, allow_running and pause decide which audio is
 * used and when the overlays move.
 */
package com.Melvalia.VideoEditor.Magic.Music;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.theartofdev.edmodo.cropper.CropImage;
import com.video.newslideshow.DialogLoading;
import com.video.newslideshow.DownloadActivity;
import com.video.newslideshow.GalleryActivity;
import com.video.newslideshow.ListDesignSlideshowActivity;
import com.video.newslideshow.ListMusicActivity;
import com.video.newslideshow.MANAGER_DATA;
import com.video.newslideshow.SaveActivityMediaEncoder;
import com.video.newslideshow.adclass.AdConfigBanner;
import com.video.newslideshow.adclass.SaveSharedPref;
import com.video.newslideshow.lib.AppConst;
import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.FaceData;
import com.video.newslideshow.lib.ReadInfor;
import com.video.newslideshow.lib.Util;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives the TextureView surface callbacks itself: onSurfaceTextureAvailable starts the preview
 * build and onSurfaceTextureUpdated drives the overlays on each new frame.
 */
public class MainActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener {
    /**
     * Request codes for startActivityForResult. onActivityResult tests them with separate ifs
     * rather than an else chain, so each must differ from the others and from the cropper's
     * request code, or two branches would run for one result.
     */
    static final int KEY_SElECT_MUSIC = 304;
    static final int KEY_DOWNLOAD = 288;
    public static final int KEY_SELECT_PHOTO = 256;
    /**
     * Display size in pixels, set in onCreate. Nearly every layout size in this class is a
     * fraction of these, most often of witdhScreen * 0.97, the side of the square preview frame.
     * Because they are static, they hold whatever the most recent onCreate stored.
     */
    public static int witdhScreen;
    public static int heightScreen;
    ImageView icon_delete_music;
    boolean CANCEL_CHOICE = false;
    /**
     * Gate for the overlay loop in onSurfaceTextureUpdated, which moves views only while this is
     * true. loadMedia clears it while the player is being reset, the player listeners set it
     * again, onPause clears it and onResume restores it.
     */
    boolean allow_running = false;
    FrameLayout.LayoutParams paAnimation;
    /**
     * Path of the last preview clip that execFFmpegBinarySave finished; it is handed to
     * SaveActivityMediaEncoder as KEY_LINK_VIDEO.
     */
    String linkVideo;
    TextView name_music;
    /**
     * Path of the song picked in ListMusicActivity. When that file does not exist, it is replaced
     * by the effect's own audio path before use.
     */
    String link_new_audio;
    /**
     * When true, the next onSurfaceTextureAvailable takes the new-music branch, using
     * link_new_audio and writing new_audio.mp4 instead of add_audio.mp4; that method sets it back
     * to false at its end.
     */
    boolean flag_no = false;
    TextView numberSelectText;
    /**
     * One view per photo slot, in slot order. In the frame loop, index i here is paired with
     * MANAGER_DATA.arrayObject and list_bitmap_photo_link at the same index.
     */
    ArrayList<ImageView> listImageAnimation = new ArrayList<>();
    boolean load_video_ready = false;
    ImageView static_image_view;
    Dialog dialog;
    /**
     * Slot whose thumbnail was last tapped for cropping; the crop result is written back to this
     * index in both photo lists.
     */
    int index_current_select_crop;
    ScrollView scrollView;

    FrameLayout layout_picture, layoutBottom, layoutMusic;
    FrameLayout videoLayout, layoutTop, layoutAd, layoutMenu;
    LinearLayout layoutCotain, layoutBoder_Ani, ll_ad_main;
    FrameLayout layoutRoot;
    String name_effect;
    String name_magic;
    //neu co static image
    Bitmap bitmap_static;
    private MediaPlayer mediaPlayer;
    /**
     * The TextureView shows the player's output. surface wraps its SurfaceTexture between
     * onSurfaceTextureAvailable and onSurfaceTextureDestroyed, and loadMedia does nothing while it
     * is null.
     */
    private TextureView textureView;
    Surface surface;
    /**
     * Full-frame view added above the photo views; it shows the image stored for the current key
     * frame in the effect's data folder.
     */
    ImageView top_animation;
    boolean complete;
    int photonew = 0;
    RequestOptions requestOptions = new RequestOptions();
    /**
     * Static, so it is shared by all instances of this activity. onPause sets it, and onResume
     * rebuilds and restarts only when it finds it set.
     */
    static boolean pause;
    /**
     * Base size of the photo being placed, in pixels, before the key frame's size percentage is
     * applied; recomputed for each slot on each frame.
     */
    int size_image_x, size_image_y;
    /**
     * Sample buffer size of 1,048,576 bytes used by genVideoUsingMuxer when no kept track reports
     * KEY_MAX_INPUT_SIZE.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 1024;
    /**
     * Rewarded ad shown from the watermark dialog. onCreate starts loading it only when
     * STATUS_PURCHASE is false.
     */
    public RewardedAd rewardedAd;
    boolean pressReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failure while styling the status bar is only printed, so the rest of onCreate still
        // runs.
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();

                // draw the status bar background with dark status bar icons
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                // finally change the color
                window.setStatusBarColor(Color.parseColor("#ffffff"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_main);
        // Portrait orientation is requested on every Android version except 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ll_ad_main = findViewById(R.id.ll_ad_main);
        Display display = getWindowManager().getDefaultDisplay();
        // Display size goes into the static fields before initTitle and initVideoLayout run,
        // because both size every view from them.
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        layoutRoot = findViewById(R.id.layoutRoot);
        layoutRoot.setBackgroundColor(Color.WHITE);

        // Order matters: initTitle and initVideoLayout add their views to layoutRoot, and
        // initVideoLayout creates layoutAd, which is filled a few lines below.
        initTitle();
        // source_link names the effect; every template path in this class is built from it through
        // AppUtil.
        name_effect = getIntent().getStringExtra("source_link");
        String path_icon = getIntent().getStringExtra("icon_link");
        AppUtil.getPath_source_effect_video_example(name_effect);
        initVideoLayout();
        AdConfigBanner.ShowBanner(this, ll_ad_main, AdConfigBanner.AD_SIZE.BANNER_SMALL);
        // infor.txt marks an effect that is already on disk: MANAGER_DATA is reset, the template
        // is loaded in the background, and a bottom frame 10% of the screen high goes into
        // layoutAd. Otherwise DownloadActivity fetches the effect, and onActivityResult either
        // resumes loading on RESULT_OK or closes this screen on RESULT_CANCELED.
        if (Util.checkExitFile(AppUtil.getPath_source_effect(name_effect) + "/infor.txt")) {
            MANAGER_DATA.init();
            new loadBitmapPhoto(name_effect).execute();
            FrameLayout frame = Util.createFrameBottom(this, 0, 0, witdhScreen, (int) (heightScreen * 0.1f));
            layoutAd.addView(frame);

        } else {
            Intent last = new Intent(MainActivity.this, DownloadActivity.class);
            last.putExtra("linkvideo", name_effect);
            last.putExtra("linkicon", path_icon);
            startActivityForResult(last, KEY_DOWNLOAD);
        }

        // The reward ad unit id comes from SaveSharedPref. Both load callbacks only defer to the
        // base class, and no ad is requested once STATUS_PURCHASE is set.
        rewardedAd = new RewardedAd(this,
                SaveSharedPref.GetAdMobReward(this));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
            }
        };
        if (!AppConst.STATUS_PURCHASE)
            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Reads the template into MANAGER_DATA off the main thread, then builds the player and preview
     * surface in onPostExecute on the main thread. Glide's submit().get() blocks until the bitmap
     * is ready, so it belongs in doInBackground.
     */
    public class loadBitmapPhoto extends AsyncTask<Void, Void, Void> {
        String name_effect;
        String trimVIdeo;

        public loadBitmapPhoto(String name_effect) {
            this.name_effect = name_effect;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Everything doInBackground read is in MANAGER_DATA by now, so the TextureView and
            // videoLayout can be sized from video_size_X and video_size_Y.
            initLayoutVideoAndCofirmButton();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public Void doInBackground(Void... voids) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions.centerCrop();
            // Slot count, duration in milliseconds, key-frame count and video size all come from
            // infor.txt. The frame loop and the FFmpeg commands read them later from MANAGER_DATA.
            int so_anh = ReadInfor.read_number_images(AppUtil.getPath_source_effect(name_effect) + "/infor.txt");
            MANAGER_DATA.name_effect = name_effect;
            MANAGER_DATA.number_image = so_anh;
            MANAGER_DATA.duration_video = ReadInfor.read_Duration(AppUtil.getPath_source_effect(name_effect) + "/infor.txt");
            MANAGER_DATA.NUMBER_KEY_FRAME = ReadInfor.read_number_key_frame(AppUtil.getPath_source_effect(name_effect) + "/infor.txt");
            MANAGER_DATA.video_size_X = ReadInfor.read_SizeVideoX(AppUtil.getPath_source_effect(name_effect) + "/infor.txt");
            MANAGER_DATA.video_size_Y = ReadInfor.read_SizeVideoY(AppUtil.getPath_source_effect(name_effect) + "/infor.txt");

            // sample images d1..d6 are reused in turn
            int pcount = 0;
            for (int i = 1; i <= so_anh; i++) {
                pcount++;
                // With 8 slots, for example, the files used are d1 to d6, then d1 and d2 again.
                if (pcount > 6)
                    pcount = 1;
                try {

                    // If one sample file is missing, the whole image_ex asset folder is copied out
                    // before loading.
                    if (!Util.checkExitFile(AppUtil.getPath_source_image_ex() + "/d" + pcount + ".jpg")) {
                        Util.doCopyAssets(MainActivity.this, MainActivity.this.getAssets(), "image_ex", AppUtil.getPath_source_image_ex());
                    }
                    // Each sample is decoded and centre-cropped to the width and height that
                    // infor.txt gives for slot i, with slots numbered from 1. A failed load only
                    // skips that slot, so list_bitmap_photo_link can end up shorter than so_anh.
                    Bitmap bitmap = Glide.with((Activity) MainActivity.this)
                            .asBitmap()
                            .load(AppUtil.getPath_source_image_ex() + "/d" + pcount + ".jpg")
                            .apply(requestOptions)
                            .submit(ReadInfor.readRatioImageX(i, AppUtil.getPath_source_effect(name_effect) + "/infor.txt"),
                                    ReadInfor.readRatioImageY(i, AppUtil.getPath_source_effect(name_effect) + "/infor.txt")).get();
                    if (bitmap != null)
                        MANAGER_DATA.list_bitmap_photo_link.add(bitmap);
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            // dataN.txt holds one line per key frame for slot N. Fields 1 to 4, split on single
            // spaces, plus field 5 when present, become one FaceData; field 0 is not read. A
            // missing file returns early, which skips the remaining slots and the static image.
            for (int i = 1; i <= so_anh; i++) {
                String a = Util.readFileText(AppUtil.getPath_source_effect(name_effect) + "/data" + i + ".txt");
                if (a == null)
                    return null;
                String[] source = a.split("\n");
                ArrayList<FaceData> temp = new ArrayList<>();
                for (int j = 0; j < source.length; j++) {
                    String[] current = source[j].split(" ");
                    float a1 = Float.parseFloat(current[1]);
                    float a2 = Float.parseFloat(current[2]);
                    float a3 = Float.parseFloat(current[3]);
                    float a4 = Float.parseFloat(current[4]);
                    if (current.length > 5) {
                        float a5 = Float.parseFloat(current[5]);
                        temp.add(new FaceData(a1, a2, a3, a4, a5));
                    } else {
                        temp.add(new FaceData(a1, a2, a3, a4));
                    }
                    Log.d("xxxxx" + j, a1 + " " + a2 + " " + a3);
                }
                // Slots are added in order, so arrayObject.get(i).get(k) is the FaceData of slot i
                // + 1 at key frame k.
                MANAGER_DATA.arrayObject.add(temp);
            }
            try {
                // When infor.txt declares a static image, it is loaded at its own size into
                // bitmap_static; a load failure leaves the field null.
                if (ReadInfor.is_have_static_image(AppUtil.getPath_source_effect(name_effect) + "/infor.txt")) {
                    bitmap_static = Glide.with((Activity) MainActivity.this)
                            .asBitmap()
                            .load(AppUtil.getPath_source_effect_static_image(name_effect))
                            .submit()
                            .get();

                }
            } catch (Exception e) {
                e.getMessage();
            }
            return null;
        }

    }

    @Override
    public void onPause() {


        // Pausing the player and clearing allow_running stop both the sound and the overlay
        // motion; the pause flag tells onResume to bring them back.
        if (mediaPlayer != null) {
            mediaPlayer.pause();

        }
        allow_running = false;
        pause = true;
        Log.d("Pause", pause + "");
        super.onPause();

    }

    @Override
    public void onResume() {
        try {
            Log.d("Pause", pause + "");
            // Only a resume that follows onPause restores anything: the per-frame overlay view is
            // replaced, playback restarts, and the overlays move again.
            if (pause) {
                resetLayoutAgain();
                if (mediaPlayer != null) {
                    mediaPlayer.start();

                }
                allow_running = true;
            }
            pause = false;

        } catch (Exception e) {
            e.getMessage();
        }

        super.onResume();
    }

    /**
     * Replaces top_animation with a new, empty view sized to the video's aspect inside a square of
     * witdhScreen * 0.97. For example, a 720 x 1280 video on a 1080-pixel screen gives t = 0.5625
     * and a centred 589 x 1047 view. The view is added last, so it draws above the photo views.
     */
    public void resetLayoutAgain() {
        videoLayout.removeView(top_animation);
        top_animation = new ImageView(MainActivity.this);
        float t = (float) MANAGER_DATA.video_size_X / (float) MANAGER_DATA.video_size_Y;
        if (t < 1) {
            FrameLayout.LayoutParams paImage = new FrameLayout.LayoutParams((int) (witdhScreen * 0.97 * t), (int) (witdhScreen * 0.97));
            paImage.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            top_animation.setLayoutParams(paImage);

        } else {
            FrameLayout.LayoutParams paImage = new FrameLayout.LayoutParams((int) (witdhScreen * 0.97), (int) ((witdhScreen * 0.97) / t));
            paImage.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            top_animation.setLayoutParams(paImage);
        }
        videoLayout.addView(top_animation);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Log.d("xx", "load");
        // Called for each frame the player delivers to the TextureView. The overlays are updated
        // only while the player is playing and allow_running is set.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (allow_running) {
                // key frames are stored at 30 per second
                int position = mediaPlayer.getCurrentPosition();
                long frames_per_second = 30;
                // For example, a position of 2500 ms gives (30 * 2500) / 1000 = 75. A frame number
                // at or past NUMBER_KEY_FRAME leaves every view as it was.
                int key_frame_number = (int) ((frames_per_second * position) / 1000);
                if (key_frame_number >= 0 && key_frame_number < MANAGER_DATA.NUMBER_KEY_FRAME) {
                    if (allow_running) {
                        // The loop runs over the views, while arrayObject and
                        // list_bitmap_photo_link are read at the same index. A slot missing from
                        // either list throws inside the try, which only prints the error and moves
                        // on to the next slot.
                        for (int i = 0; i < listImageAnimation.size(); i++) {
                            try {
                                data = MANAGER_DATA.arrayObject.get(i);
                                // Positions are stored in video pixels and turned into fractions
                                // of the video size; for example, pos_x 360 in a 720-wide video
                                // gives 0.5.
                                float zPOs_X = data.get(key_frame_number).pos_x / (float) MANAGER_DATA.video_size_X;
                                float zPOs_Y = data.get(key_frame_number).pos_y / (float) MANAGER_DATA.video_size_Y;
                                float rotate = data.get(key_frame_number).rotate;
                                float size = data.get(key_frame_number).size;
                                float opa = data.get(key_frame_number).alpha;

                                // The slot's aspect is its width over its height from infor.txt,
                                // with slot numbers starting at 1.
                                float ratio_image_x = (float) ReadInfor.readRatioImageX(i + 1, AppUtil.getPath_source_effect(name_effect) + "/infor.txt")
                                        / ReadInfor.readRatioImageY(i + 1, AppUtil.getPath_source_effect(name_effect) + "/infor.txt");

                                int image_with = 0;
                                int image_height = 0;
                                // The displayed video rectangle is fitted into the 0.97 *
                                // witdhScreen square: a landscape video keeps the full width, and
                                // any other video keeps the full height.
                                float ratio = ((float) MANAGER_DATA.video_size_X / (float) MANAGER_DATA.video_size_Y);
                                if (ratio > 1) {
                                    image_with = (int) (witdhScreen * 0.97);
                                    image_height = (int) (witdhScreen * 0.97 / ratio);

                                } else {
                                    image_height = (int) (witdhScreen * 0.97);
                                    image_with = (int) (witdhScreen * 0.97 * ratio);

                                }
                                // The photo's base size fills the shorter side of that rectangle
                                // at the slot's aspect. For example, a 589 x 1047 rectangle with a
                                // 1:1 slot gives 589 x 589.
                                if (image_with < image_height) {
                                    size_image_x = image_with;
                                    size_image_y = (int) (image_with / ratio_image_x);
                                } else {
                                    size_image_y = image_height;
                                    size_image_x = (int) (image_height * ratio_image_x);
                                }
                                // Both orientations place the view the same way. Width and height
                                // are the size percentage of the base, and the margins centre the
                                // view on the key-frame point. With a base of 589, size 50 and
                                // zPOs_X 0.5, the width is 294 and leftMargin is (int)(294.5 -
                                // 147) = 147.
                                if (MANAGER_DATA.video_size_X > MANAGER_DATA.video_size_Y) {
                                    paAnimation = new FrameLayout.LayoutParams((int) (size_image_x * size / 100), (int) (size_image_y * size / 100));
                                    paAnimation.gravity = Gravity.TOP | Gravity.LEFT;
                                    paAnimation.leftMargin = (int) (image_with * zPOs_X - (int) (size_image_x * size / 100) / 2);
                                    paAnimation.topMargin = (int) (image_height * zPOs_Y - (int) (size_image_y * size / 100) / 2);
                                    listImageAnimation.get(i).setRotation(rotate);
                                    listImageAnimation.get(i).setLayoutParams(paAnimation);
                                    listImageAnimation.get(i).setImageBitmap(null);
                                    listImageAnimation.get(i).setImageBitmap(MANAGER_DATA.list_bitmap_photo_link.get(i));
                                    // An alpha of -1 leaves the view's current alpha. Any other
                                    // value is a percentage; for example, 40 becomes 0.4.
                                    if (opa != -1) {
                                        listImageAnimation.get(i).setAlpha(opa / 100.0f);
                                    }

                                } else {
                                    paAnimation = new FrameLayout.LayoutParams((int) (size_image_x * size / 100), (int) (size_image_y * size / 100));
                                    paAnimation.gravity = Gravity.TOP | Gravity.LEFT;
                                    paAnimation.leftMargin = (int) (image_with * zPOs_X - (int) (size_image_x * size / 100) / 2);
                                    paAnimation.topMargin = (int) (image_height * zPOs_Y - (int) (size_image_y * size / 100) / 2);
                                    listImageAnimation.get(i).setRotation(rotate);
                                    listImageAnimation.get(i).setLayoutParams(paAnimation);
                                    listImageAnimation.get(i).setImageBitmap(null);
                                    listImageAnimation.get(i).setImageBitmap(MANAGER_DATA.list_bitmap_photo_link.get(i));
                                    if (opa != -1) {
                                        listImageAnimation.get(i).setAlpha(opa / 100.0f);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            // The static image is set again on each frame whenever both its view
                            // and its bitmap exist.
                            if (static_image_view != null && bitmap_static != null)
                                static_image_view.setImageBitmap(bitmap_static);

                            // The image for frame k is data/d<k>.png, or data/d<k>.jpg when no PNG
                            // exists; frame 75, for example, reads data/d75.png. When neither file
                            // exists, top_animation keeps the last image it showed.
                            if (Util.checkExitFile(AppUtil.getPath_source_effect(name_effect) + "/data/d" + key_frame_number + ".png")) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                Bitmap bitmap = BitmapFactory.decodeFile(AppUtil.getPath_source_effect(name_effect) + "/data/d" + key_frame_number + ".png", options);
                                if (top_animation != null) {
                                    top_animation.setImageBitmap(null);
                                    top_animation.destroyDrawingCache();
                                    top_animation.setImageBitmap(bitmap);
                                }

                            } else if (Util.checkExitFile(AppUtil.getPath_source_effect(name_effect) + "/data/d" + key_frame_number + ".jpg")) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                Bitmap bitmap = BitmapFactory.decodeFile(AppUtil.getPath_source_effect(name_effect) + "/data/d" + key_frame_number + ".jpg", options);
                                if (top_animation != null) {
                                    top_animation.setImageBitmap(null);
                                    top_animation.destroyDrawingCache();
                                    top_animation.setImageBitmap(bitmap);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }

    }

    /**
     * Converts the display width from pixels to dp for the adaptive banner; for example, 1080 px
     * at density 2.75 gives 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds the scrolling area under the title bar. It is a vertical column holding the menu
     * frame and the ad frame below it. The menu frame holds the square video frame and the photo,
     * music and make-video rows. Row heights scale with the screen width by 150/720; on a
     * 1080-pixel screen the photo row is (int)(1080 * 0.95 * 150 / 720) = 213 pixels.
     */
    public void initVideoLayout() {
        // The scroll view fills the screen below the title bar, whose height is 8% of
        // heightScreen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen - ((heightScreen * 0.08))));
        params.topMargin = (int) ((heightScreen * 0.08));
        scrollView = new ScrollView(MainActivity.this);
        scrollView.setLayoutParams(params);
        layoutRoot.addView(scrollView);

        layoutCotain = new LinearLayout(this);
        layoutCotain.setLayoutParams(new FrameLayout.LayoutParams(witdhScreen, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(layoutCotain);
        layoutCotain.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams paSacrollview = new FrameLayout.LayoutParams(witdhScreen, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams paSacrollview_child = new FrameLayout.LayoutParams(witdhScreen, FrameLayout.LayoutParams.WRAP_CONTENT);
        paSacrollview_child.gravity = Gravity.TOP;
        layoutMenu = new FrameLayout(this);
        layoutAd = new FrameLayout(this);
        layoutMenu.setLayoutParams(paSacrollview);
        layoutAd.setLayoutParams(paSacrollview);
        layoutCotain.addView(layoutMenu);
        layoutCotain.addView(layoutAd);
        RequestOptions options = new RequestOptions();
        options.dontAnimate();
        options.priority(Priority.HIGH);
        // The rows are stacked by offset: the photo row starts after witdhScreen, the music row
        // one photo-row height further, and the button row after both rows.
        layout_picture = Util.createFrameTop(MainActivity.this, 0, witdhScreen, witdhScreen, (int) (witdhScreen * 0.95 * 150.0 / 720.0) + (int) (heightScreen * 0));
        layoutMenu.addView(layout_picture);

        layoutMusic = Util.createFrameTop(MainActivity.this, 0, (witdhScreen + (int) (witdhScreen * 0.95 * 150.0 / 720.0)), witdhScreen, (int) (witdhScreen * 0.9 * 150.0 / 720.0) + (int) (heightScreen * 0));
        layoutMenu.addView(layoutMusic);

        // Icon sides are fractions of the row unit; for example, 0.35 of 1080 * 0.97 * 150 / 720 =
        // 218.25 gives 76 pixels.
        int size_icon_photo = (int) (witdhScreen * 0.97 * 150.0 / 720.0 * 0.35);
        ImageView icon_photo = Util.createImageViewLeft(MainActivity.this, (int) (witdhScreen * 0.02), (int) (witdhScreen * 0), size_icon_photo, size_icon_photo);
        layout_picture.addView(icon_photo);
        if (!isFinishing())
            Glide.with((Activity) MainActivity.this)
                    .load(Uri.parse("file:///android_asset/icon/picture_icon.png"))
                    .apply(options)
                    .into(icon_photo);

        int size_icon_music = (int) (witdhScreen * 0.97 * 150.0 / 720.0 * 0.25);
        ImageView icon_music = Util.createImageViewLeft(MainActivity.this, (int) (witdhScreen * 0.02), (int) (witdhScreen * 0), size_icon_music, size_icon_music);
        layoutMusic.addView(icon_music);
        if (!isFinishing())
            Glide.with((Activity) MainActivity.this)
                    .load(Uri.parse("file:///android_asset/icon/music_icon.png"))
                    .apply(options)
                    .into(icon_music);


        name_music = Util.createTextViewCENTERLEFT(getApplicationContext(), (int) (witdhScreen * 0.97 * 150.0 / 720.0 * 0.35) + (int) (witdhScreen * 0.05), (int) (ListDesignSlideshowActivity.heightScreen * 0.0), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        Util.setTextAppearance(name_music, MainActivity.this, android.R.style.TextAppearance_Small);
        name_music.setText("Replace music");
        name_music.setTextColor(Color.parseColor("#282828"));
        layoutMusic.addView(name_music);

        // Opening the music list first deletes the music trim temp folder; the choice comes back
        // through onActivityResult under KEY_SElECT_MUSIC.
        layoutMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File current_trim_audio = new File(AppUtil.getPath_Music_trim_temp());
                Util.deleteDir(current_trim_audio);
                Intent intent = new Intent(MainActivity.this, ListMusicActivity.class);
                startActivityForResult(intent, KEY_SElECT_MUSIC);
            }
        });


        int size_icon_arrow = (int) (witdhScreen * 0.97 * 150.0 / 720.0 * 0.25);
        ImageView icon_arrow = Util.createImageViewRight(MainActivity.this, (int) (witdhScreen * 0.02), (int) (witdhScreen * 0), size_icon_arrow, size_icon_arrow);
        layoutMusic.addView(icon_arrow);
        if (!isFinishing())
            Glide.with((Activity) MainActivity.this)
                    .load(Uri.parse("file:///android_asset/icon/music_next.png"))
                    .apply(options)
                    .into(icon_arrow);

        int size_icon_delete = (int) (witdhScreen * 0.97 * 150.0 / 720.0 * 0.4);
        icon_delete_music = Util.createImageViewRight(MainActivity.this, (int) (witdhScreen * 0.13), (int) (witdhScreen * 0), size_icon_delete, size_icon_delete);
        layoutMusic.addView(icon_delete_music);
        if (!isFinishing())
            Glide.with((Activity) MainActivity.this)
                    .load(Uri.parse("file:///android_asset/icon/delete_icon.png"))
                    .apply(options)
                    .into(icon_delete_music);
        // The delete icon stays hidden until a song is chosen; the new-music paths in
        // onActivityResult and onSurfaceTextureAvailable show it.
        icon_delete_music.setVisibility(View.GONE);
        // Removing the chosen song makes the effect's own audio the music in use again and rebuilds
        // the preview with it, using the same two-step chain of trim and then mux.
        icon_delete_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icon_delete_music.setVisibility(View.GONE);
                name_music.setText("Replace music");
                MANAGER_DATA.LINK_MUSIC = AppUtil.getPath_source_audio(MANAGER_DATA.name_effect);
                link_new_audio = MANAGER_DATA.LINK_MUSIC;
                String in = AppUtil.getPath_source_video_ex();
                String out_trim = AppUtil.getPath_Out_Video_Temp("trim_audio.mp4");
                String out_temp = AppUtil.getPath_Out_Video_Temp("add_audio.mp4");

                String seek = "-ss 0:0:0";
                String input = "-i " + in;
                // duration_video is in milliseconds and FFmpeg takes seconds, so 15000 becomes -t
                // 15.0. -c copy trims the video without re-encoding it.
                String duration = "-t " + ((float) MANAGER_DATA.duration_video / 1000);
                String codec = "-c copy";
                String command = seek + " " + input + " " + duration + " " + codec + " " + out_trim;
                String[] arrayCut_full_video = command.split(" ");
                // The mux step copies both streams and stops at the shorter input because of
                // -shortest. out_temp becomes the preview once execFFmpegBinarySave reaches the
                // end of the chain.
                String[] arrayAdd_audio = {"-i", out_trim, "-i", AppUtil.getPath_source_audio(MANAGER_DATA.name_effect), "-codec", "copy", "-shortest", "-s", MANAGER_DATA.video_size_X + "x" + MANAGER_DATA.video_size_Y, out_temp};
                ArrayList<String[]> list = new ArrayList<>();
                list.add(arrayCut_full_video);
                list.add(arrayAdd_audio);
                if (!isFinishing())
                    DialogLoading.getNewIntast(MainActivity.this, "Creating..", false).show();
                execFFmpegBinarySave(0, list, out_temp);
            }
        });
        // Thumbnails of the chosen photos go into a horizontally scrolling strip that takes the
        // right 85% of the photo row.
        HorizontalScrollView sc = new HorizontalScrollView(this);
        FrameLayout.LayoutParams paSc = new FrameLayout.LayoutParams((int) (witdhScreen * 0.85), (int) (witdhScreen * 0.95 * 150.0 / 720.0));
        paSc.gravity = Gravity.RIGHT;
        sc.setHorizontalScrollBarEnabled(false);
        sc.setLayoutParams(paSc);
        layout_picture.addView(sc);

        layoutBoder_Ani = new LinearLayout(this);
        FrameLayout.LayoutParams paLinear = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paLinear.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        layoutBoder_Ani.setLayoutParams(paLinear);
        sc.addView(layoutBoder_Ani);

        layoutBottom = Util.createFrameTop(MainActivity.this, 0, (witdhScreen + (int) (witdhScreen * 0.97 * 150.0 / 720.0) + (int) (witdhScreen * 0.9 * 150.0 / 720.0)), witdhScreen, (int) (witdhScreen * 0.97 * 150.0 / 720.0) + (int) (heightScreen * 0));
        layoutMenu.addView(layoutBottom);
        // Until photos are chosen, the photo row shows a count prompt; it is hidden once
        // thumbnails replace it. number_image may still be from before loading at this point,
        // which is why initLayoutVideoAndCofirmButton sets the text again.
        numberSelectText = Util.createTextViewCENTERLEFT(getApplicationContext(), (int) (witdhScreen * 0.97 * 150.0 / 720.0 * 0.35) + (int) (witdhScreen * 0.05), (int) (ListDesignSlideshowActivity.heightScreen * 0.0), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        Util.setTextAppearance(numberSelectText, MainActivity.this, android.R.style.TextAppearance_Small);
        numberSelectText.setText("Please select " + MANAGER_DATA.number_image + " photos");
        numberSelectText.setTextColor(Color.parseColor("#282828"));
        layout_picture.addView(numberSelectText);
        // The prompt and the photo icon both open the gallery with the slot count as limit_number;
        // the result arrives under KEY_SELECT_PHOTO.
        numberSelectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                intent.putExtra("limit_number", MANAGER_DATA.number_image);
                startActivityForResult(intent, KEY_SELECT_PHOTO);
            }
        });

        icon_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                intent.putExtra("limit_number", MANAGER_DATA.number_image);
                startActivityForResult(intent, KEY_SELECT_PHOTO);
            }
        });

        ImageView cofirmVideo = Util.createImageViewCenter(MainActivity.this, 0, -(int) (heightScreen * 0.01), (int) (witdhScreen * 0.97), (int) (witdhScreen * 0.97 * 150.0 / 720.0));
        Glide.with((Activity) MainActivity.this)
                .load(Uri.parse("file:///android_asset/icon/icon_making.png"))
                .apply(options)
                .into(cofirmVideo);
        layoutBottom.addView(cofirmVideo);

        // Making the video needs at least one chosen photo. Without a purchase, the watermark
        // dialog sets remove_watermark first. With a purchase, the save screen opens directly with
        // the preview clip and this activity finishes.
        cofirmVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (MANAGER_DATA.list_photo_link.size() == 0) {

                    Toast.makeText(MainActivity.this, "Please select photos", Toast.LENGTH_SHORT).show();

                } else {
                    if (!AppConst.STATUS_PURCHASE) {
                        showDialog(MainActivity.this);
                    } else {
                        Intent last = new Intent(MainActivity.this, SaveActivityMediaEncoder.class);
                        last.putExtra("KEY_LINK_VIDEO", linkVideo);
                        last.putExtra("encode", true);
                        startActivity(last);
                        finish();
                    }
                }


            }
        });
        // The video frame is a black square 0.97 of the screen width. videoLayout is centred
        // inside it at the video's aspect, or at 9:16 while video_size_Y is still 0; on a
        // 1080-pixel screen, 9:16 gives 589 x 1047.
        int sizeVideoFrame = (int) (witdhScreen * 0.97);
        FrameLayout videoFrame = Util.createFrameTop(MainActivity.this, 0, 0, sizeVideoFrame, sizeVideoFrame);
        videoFrame.setBackgroundColor(Color.BLACK);
        layoutMenu.addView(videoFrame);

        if (MANAGER_DATA.video_size_Y != 0) {
            float t = (float) MANAGER_DATA.video_size_X / (float) MANAGER_DATA.video_size_Y;
            if (t < 1) {
                videoLayout = Util.createFrameCenter(MainActivity.this, 0, 0, (int) (witdhScreen * 0.97 * t), (int) (witdhScreen * 0.97));
            } else {
                videoLayout = Util.createFrameCenter(MainActivity.this, 0, 0, (int) (witdhScreen * 0.97), (int) ((witdhScreen * 0.97) / t));
            }
        } else {
            videoLayout = Util.createFrameCenter(MainActivity.this, 0, 0, (int) ((witdhScreen * 0.97 * 9.0) / 16.0), (int) (witdhScreen * 0.97));
        }
        videoLayout.setBackgroundColor(Color.BLACK);
        videoFrame.addView(videoLayout);

    }

    /**
     * FaceData list of the slot currently being placed in the frame loop; only that loop writes
     * and reads it.
     */
    ArrayList<FaceData> data;

    /**
     * Picks the TextView overload by API level: the one-argument form exists from Android 6.0 (M),
     * and the two-argument form is used before that.
     */
    public void setTextAppearance(TextView txt, Context context, int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            txt.setTextAppearance(context, resId);
        } else {
            txt.setTextAppearance(resId);
        }
    }

    /**
     * Offers a watermark choice before saving. Watching the rewarded ad through to the reward sets
     * remove_watermark to true. If no ad is loaded yet, saving goes ahead with the watermark and a
     * new load is requested. Each saving path starts SaveActivityMediaEncoder with linkVideo and
     * finishes this activity; cancelling the dialog only closes it.
     */
    public void showDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));

        dialog.setCancelable(true);

        dialog.setContentView(R.layout.dialog_watermark);
        ImageView ivWatermarkAd = dialog.findViewById(R.id.iv_watch_ad);
        ImageView ivNormalAd = dialog.findViewById(R.id.iv_normal);

        ivWatermarkAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show(activity, new RewardedAdCallback() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            dialog.dismiss();
                            AppConst.remove_watermark = true;
                            // A RewardedAd can be shown once, so another load is requested as soon
                            // as the reward is earned.
                            rewardedAd.loadAd(new AdRequest.Builder().build(), null);
                            Intent last = new Intent(MainActivity.this, SaveActivityMediaEncoder.class);
                            last.putExtra("KEY_LINK_VIDEO", linkVideo);
                            last.putExtra("encode", true);
                            startActivity(last);
                            finish();
                        }
                    });
                } else {
                    rewardedAd.loadAd(new AdRequest.Builder().build(), null);
                    dialog.dismiss();
                    AppConst.remove_watermark = false;
                    Intent last = new Intent(MainActivity.this, SaveActivityMediaEncoder.class);
                    last.putExtra("KEY_LINK_VIDEO", linkVideo);
                    last.putExtra("encode", true);
                    startActivity(last);
                    finish();
                }
            }
        });

        ivNormalAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppConst.remove_watermark = false;
                Intent last = new Intent(MainActivity.this, SaveActivityMediaEncoder.class);
                last.putExtra("KEY_LINK_VIDEO", linkVideo);
                last.putExtra("encode", true);
                startActivity(last);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Builds a separate RewardedAd with the same unit id and starts loading it unless the app is
     * purchased. The caller gets the new object; the rewardedAd field is left as it is.
     */
    public RewardedAd createAndLoadRewardedAd() {
        RewardedAd rewardedAd = new RewardedAd(this,
                SaveSharedPref.GetAdMobReward(this));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
            }
        };
        if (!AppConst.STATUS_PURCHASE)
            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    /**
     * Adds one centre-cropped thumbnail for a photo path inside a bordered frame, 0.65 and 0.85 of
     * the row unit respectively. Tapping it stores indext and opens the cropper locked to the
     * aspect that infor.txt gives slot indext + 1, so onActivityResult can put the crop back into
     * the same slot.
     */
    public void addButtonBorder_Ani_BitmapSdcard(LinearLayout layoutBoder_Ani, String path_in_sdcard, int indext) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        int size_frame = (int) (witdhScreen * 0.97 * 150.0 / 720.0 * 0.85);
        FrameLayout layerFrameofLine = Util.createLayerFrameContainofLine(MainActivity.this, 0, 0, size_frame, size_frame);
        int size_thumbnail = (int) (witdhScreen * 0.97 * 150.0 / 720.0 * 0.65);
        ImageView temp_adder = Util.createImageView(MainActivity.this, 0, 0, size_thumbnail, size_thumbnail);
        Glide.with((Activity) MainActivity.this)
                .load(path_in_sdcard)
                .apply(options)
                .into(temp_adder);
        layerFrameofLine.addView(temp_adder);
        layoutBoder_Ani.addView(layerFrameofLine);

        temp_adder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index_current_select_crop = indext;
                int x = ReadInfor.readRatioImageX(index_current_select_crop + 1, AppUtil.getPath_source_effect(name_effect) + "/infor.txt");
                int y = ReadInfor.readRatioImageY(index_current_select_crop + 1, AppUtil.getPath_source_effect(name_effect) + "/infor.txt");
                CropImage.activity(Uri.fromFile(new File(path_in_sdcard)))
                        .setAspectRatio(x, y)
                        .start(MainActivity.this);

            }
        });
    }

    /**
     * Runs after loadBitmapPhoto finishes. It creates the player, adds a TextureView at the
     * video's aspect and resizes videoLayout to match. y is the orientation sign: 1 for landscape,
     * 0 for square, -1 for portrait. A square video takes the width-based branch and fills the
     * 0.97 square.
     */
    public void initLayoutVideoAndCofirmButton() {
        numberSelectText.setText("Please select " + MANAGER_DATA.number_image + " photos");
        createMediaPlayer();
        textureView = new TextureView(MainActivity.this);
        float t = (float) MANAGER_DATA.video_size_X / (float) MANAGER_DATA.video_size_Y;
        int y;
        if (t > 1.0f) {
            y = 1;
        } else if (t == 1.0f) {
            y = 0;
        } else {
            y = -1;
        }
        if (y < 0) {
            FrameLayout.LayoutParams paTexture = new FrameLayout.LayoutParams((int) (witdhScreen * 0.97 * t), (int) (witdhScreen * 0.97));
            textureView.setLayoutParams(paTexture);

        } else {
            FrameLayout.LayoutParams paTexture = new FrameLayout.LayoutParams((int) (witdhScreen * 0.97), (int) ((witdhScreen * 0.97) / t));
            textureView.setLayoutParams(paTexture);
        }
        videoLayout.addView(textureView);
        // A video_size_Y of 0 keeps the 9:16 frame, since t cannot give a usable size then.
        if (MANAGER_DATA.video_size_Y == 0) {
            FrameLayout.LayoutParams paVideo = new FrameLayout.LayoutParams((int) (((witdhScreen * 0.97) * 9.0) / 16.0), (int) ((witdhScreen * 0.97)));
            paVideo.gravity = Gravity.CENTER;
            videoLayout.setLayoutParams(paVideo);

        } else {
            if (y < 0) {
                FrameLayout.LayoutParams paVideo = new FrameLayout.LayoutParams((int) (witdhScreen * 0.97 * t), (int) (witdhScreen * 0.97));
                paVideo.gravity = Gravity.CENTER;
                videoLayout.setLayoutParams(paVideo);

            } else {
                FrameLayout.LayoutParams paVideo = new FrameLayout.LayoutParams((int) (witdhScreen * 0.97), (int) ((witdhScreen * 0.97) / t));
                paVideo.gravity = Gravity.CENTER;
                videoLayout.setLayoutParams(paVideo);

            }
        }
        // The listener is registered after the view is added; onSurfaceTextureAvailable then
        // starts the trim-and-mux build of the preview.
        textureView.setSurfaceTextureListener(MainActivity.this);
    }


    /**
     * Builds a title bar 8% of the screen high at the top of layoutRoot. It holds a back button
     * that finishes the activity and a small grey label. Below the label, in bold, is the intent's
     * music extra, or a default title when that extra is null or empty.
     */
    public void initTitle() {

        RequestOptions options = new RequestOptions();
        options.dontAnimate();
        options.priority(Priority.HIGH);
        layoutTop = Util.createFrameTop(MainActivity.this, 0, 0, witdhScreen, (int) (heightScreen * 0.08));
        layoutRoot.addView(layoutTop);
        layoutTop.setBackgroundColor(Color.WHITE);
        ImageView i_back = Util.createImageViewLeft(MainActivity.this, (int) (witdhScreen * 0.04), (int) (heightScreen * 0), (int) (heightScreen * 0.03), (int) (heightScreen * 0.03));
        Glide.with((Activity) MainActivity.this)
                .load(Uri.parse("file:///android_asset/icon/icon_back_dark.png"))
                .apply(options)
                .into(i_back);
        layoutTop.addView(i_back);
        i_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.finish();
            }
        });

        TextView music_by_text = new TextView(this);
        FrameLayout.LayoutParams paMusicBy = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paMusicBy.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        paMusicBy.topMargin = (int) (heightScreen * 0.01);
        music_by_text.setLayoutParams(paMusicBy);
        music_by_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        music_by_text.setTypeface(music_by_text.getTypeface(), Typeface.NORMAL);
        music_by_text.setTextColor(Color.parseColor("#808080"));
        layoutTop.addView(music_by_text);
        music_by_text.setText("Music by");

        TextView music_name_text = new TextView(this);
        FrameLayout.LayoutParams paMusicName = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paMusicName.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        paMusicName.bottomMargin = (int) (heightScreen * 0.01);
        music_name_text.setLayoutParams(paMusicName);
        Util.setTextAppearance(music_name_text, MainActivity.this, android.R.style.TextAppearance_Small);
        //set Bold font
        music_name_text.setTypeface(music_name_text.getTypeface(), Typeface.BOLD);
        music_name_text.setTextColor(Color.parseColor("#282828"));
        layoutTop.addView(music_name_text);
        name_magic = getIntent().getStringExtra("music");
        if (name_magic != null && !name_magic.equals(""))
            music_name_text.setText(name_magic);
        else
            music_name_text.setText("Magic Slideshow");


    }

    /**
     * Copies samples from srcPath into an MP4 at dstPath without re-encoding, keeping audio and/or
     * video tracks as the two flags say. It copies the range from startMs to endMs; a startMs of 0
     * reads from the start and an endMs of 0 reads to the end. Errors are only printed and logged.
     */
    private static void genVideoUsingMuxer(String srcPath, String dstPath, int startMs, int endMs, boolean useAudio, boolean useVideo) {
        // Set up MediaExtractor to read from the source.
        MediaExtractor extractor = new MediaExtractor();

        try {
            extractor.setDataSource(srcPath);

            // Set up MediaMuxer for the destination.
            MediaMuxer muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Set up the tracks and retrieve the max buffer size for selected
            // tracks.
            HashMap<Integer, Integer> indexMap = new HashMap<Integer, Integer>(extractor.getTrackCount());
            // The sample buffer must fit the largest sample of any kept track, so the biggest
            // KEY_MAX_INPUT_SIZE is kept, with DEFAULT_BUFFER_SIZE when no track reports one.
            int bufferSize = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                boolean selectCurrentFrame = false;
                if (mime.startsWith("audio/") && useAudio) {
                    selectCurrentFrame = true;
                } else if (mime.startsWith("video/") && useVideo) {
                    selectCurrentFrame = true;
                }
                if (selectCurrentFrame) {
                    extractor.selectTrack(i);
                    // indexMap links each source track number to its muxer track, because the two
                    // numberings differ once tracks are skipped.
                    int dstIndex = muxer.addTrack(format);
                    indexMap.put(i, dstIndex);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        int newSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                        bufferSize = newSize > bufferSize ? newSize : bufferSize;
                    }
                }
            }
            if (bufferSize < 0) {
                bufferSize = DEFAULT_BUFFER_SIZE;
            }
            // Set up the orientation and starting time for extractor.
            MediaMetadataRetriever retrieverSrc = new MediaMetadataRetriever();
            retrieverSrc.setDataSource(srcPath);
            // The source's rotation metadata becomes the muxer's orientation hint, so the output
            // keeps the source's orientation.
            String degreesString = retrieverSrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (degreesString != null) {
                int degrees = Integer.parseInt(degreesString);
                if (degrees >= 0) {
                    muxer.setOrientationHint(degrees);
                }
            }
            // Milliseconds become microseconds, so 2000 ms seeks to 2,000,000 µs. The seek lands
            // on the closest sync sample, so the output can start a little before or after
            // startMs.
            if (startMs > 0) {
                extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }

            // Copy the samples from MediaExtractor to MediaMuxer.
            boolean sawEOS = false;
            int offset = 0;
            ByteBuffer dstBuf = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            muxer.start();
            // Samples are read until readSampleData returns a negative size at the end of the
            // stream, or until a sample's time passes endMs. Each kept sample is written to its
            // mapped muxer track with its own flags and time.
            while (!sawEOS) {
                bufferInfo.offset = offset;
                bufferInfo.size = extractor.readSampleData(dstBuf, offset);
                if (bufferInfo.size < 0) {
                    sawEOS = true;
                    bufferInfo.size = 0;
                } else {
                    bufferInfo.presentationTimeUs = extractor.getSampleTime();
                    if (endMs > 0 && bufferInfo.presentationTimeUs > (endMs * 1000)) {
                        sawEOS = true;
                    } else {
                        bufferInfo.flags = extractor.getSampleFlags();
                        int trackIndex = extractor.getSampleTrackIndex();
                        muxer.writeSampleData(indexMap.get(trackIndex), dstBuf, bufferInfo);
                        extractor.advance();
                    }
                }
            }
            muxer.stop();
            muxer.release();

        } catch (IOException e) {
            e.printStackTrace();
            Log.d("eror", "The source video file is malformed");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each photo slot starts as a centred 0 x 0 view. onSurfaceTextureUpdated sizes and places it
     * on every key frame. The views of an earlier call are removed first, so a rebuild replaces them.
     */
    public void prepear_data_effect() {
        for (ImageView old : listImageAnimation)
            videoLayout.removeView(old);
        listImageAnimation.clear();
        videoLayout.removeView(static_image_view);
        videoLayout.removeView(top_animation);
        // Each slot shows the loaded sample bitmap for its index when one exists; a slot without
        // one stays empty until the frame loop sets a bitmap.
        for (int k = 0; k < MANAGER_DATA.number_image; k++) {
            ImageView temp = new ImageView(MainActivity.this);
            FrameLayout.LayoutParams paPhoto = new FrameLayout.LayoutParams(0, 0);
            paPhoto.gravity = Gravity.CENTER;
            temp.setLayoutParams(paPhoto);
            if (k < MANAGER_DATA.list_bitmap_photo_link.size())
                temp.setImageBitmap(MANAGER_DATA.list_bitmap_photo_link.get(k));
            videoLayout.addView(temp);
            listImageAnimation.add(temp);

        }
        top_animation = new ImageView(MainActivity.this);
        float t = (float) MANAGER_DATA.video_size_X / (float) MANAGER_DATA.video_size_Y;
        // y is the same orientation sign as in initLayoutVideoAndCofirmButton; a square video gets
        // the width-based size.
        int y = 0;
        if (t > 1.0f) {
            y = 1;
        } else if (t != 1.0f) {
            y = -1;
        }
        if (y < 0) {
            FrameLayout.LayoutParams temp = new FrameLayout.LayoutParams((int) (witdhScreen * 0.97 * t), (int) (witdhScreen * 0.97));
            temp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            top_animation.setLayoutParams(temp);
        } else {
            FrameLayout.LayoutParams temp = new FrameLayout.LayoutParams((int) (witdhScreen * 0.97), (int) ((witdhScreen * 0.97) / t));
            temp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            top_animation.setLayoutParams(temp);

        }
        if (ReadInfor.is_have_static_image(AppUtil.getPath_source_effect(name_effect) + "/infor.txt")) {
            static_image_view = new ImageView(MainActivity.this);
            if (y < 0) {
                FrameLayout.LayoutParams temp = new FrameLayout.LayoutParams((int) (witdhScreen * 0.97 * t), (int) (witdhScreen * 0.97));
                temp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                static_image_view.setLayoutParams(temp);
            } else {
                FrameLayout.LayoutParams temp = new FrameLayout.LayoutParams((int) (witdhScreen * 0.97), (int) ((witdhScreen * 0.97) / t));
                temp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                static_image_view.setLayoutParams(temp);

            }
            // static_image_view is recreated only when infor.txt declares a static image;
            // otherwise no static view is added back.
            videoLayout.addView(static_image_view);
        }

        // In a FrameLayout, children draw in the order they were added, so the photos come first,
        // the static image covers them, and top_animation draws on top.
        videoLayout.addView(top_animation);

    }

    /**
     * Deletes a file or folder tree depth-first, because a folder can only be deleted once it is
     * empty. It stops at the first child that fails and returns false. On an exception it still
     * tries to delete the path itself and returns false. A path that does not exist gives false.
     */
    public static boolean deleteDir(File dir) {
        try {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;

                    }

                }
            }
            return dir.delete();
        } catch (Exception e) {
            e.printStackTrace();
            dir.delete();
            return false;
        }

    }


    /**
     * Root path of external storage, read when the activity object is constructed.
     */
    String rootFilePath = Environment
            .getExternalStorageDirectory().getPath();

    /**
     * Runs the commands in list from index i one after another, each to completion, and recurses
     * with the next index after a success. After the last one, for example the mux of a
     * trim-then-mux pair, it closes the loading dialog, records out as linkVideo and
     * MANAGER_DATA.LINK_VIDEO, and plays it. A cancel or a failure only logs and stops the chain,
     * so loadMedia is not reached.
     */
    public void execFFmpegBinarySave(int i, ArrayList<String[]> list, String out) {
        try {
            // i++ passes the command at i and leaves i at the next index, so i == list.size()
            // means the last command has just run.
            int rc = FFmpeg.execute(list.get(i++));
            if (rc == Config.RETURN_CODE_SUCCESS) {
                if (i == list.size()) {
                    DialogLoading.dimissedDialog();
                    linkVideo = out;
                    MANAGER_DATA.LINK_VIDEO = linkVideo;
                    loadMedia(out);

                } else {
                    execFFmpegBinarySave(i, list, out);
                }

            } else if (rc == Config.RETURN_CODE_CANCEL) {
                Log.i(Config.TAG, "Async command execution cancelled by user.");
            } else {
                Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", rc));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Points the existing player at a new clip on the current surface; nothing happens without a
     * surface. allow_running is cleared during the reset so the frame loop does not move overlays
     * in the meantime. The completion listener starts the clip again, so the preview loops.
     */
    public void loadMedia(String stringPath) {

        if (surface != null) {
            try {
                allow_running = false;
                mediaPlayer.reset();
                mediaPlayer.setSurface(surface);
                mediaPlayer.setDataSource(stringPath);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare() is synchronous and opens the file at once, so the clip must exist by
                // now; execFFmpegBinarySave calls this only after its last command succeeds.
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        allow_running = true;
                        mp.start();
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        allow_running = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Detaches the surface before releasing the player and nulls the field, so a second call does
     * nothing.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        releaseMediaPlayer();
        super.onDestroy();
    }

    /**
     * Called from initLayoutVideoAndCofirmButton before the TextureView exists, so the player is
     * there when the surface callback arrives.
     */
    private void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Starts or restarts the preview whenever a surface appears. Both branches clear the temp
     * output folder, rebuild the slot views, trim the effect video to duration_video and mux the
     * audio in. The two commands then go to execFFmpegBinarySave. The first branch uses
     * MANAGER_DATA.LINK_MUSIC and add_audio.mp4; the flag_no branch uses link_new_audio and
     * new_audio.mp4.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // The Surface wrapper is kept for loadMedia and released in onSurfaceTextureDestroyed.
        surface = new Surface(surfaceTexture);
        resetLayoutAgain();

        if (!flag_no) {

            // The temp output folder is cleared first, so both outputs are written fresh.
            File current_trim_audio = new File(AppUtil.getPath_Out_Video_Temp());
            deleteDir(current_trim_audio);

            prepear_data_effect();
            String in = AppUtil.getPath_source_video_ex();
            String out_temp = AppUtil.getPath_Out_Video_Temp("add_audio.mp4");
            String out_trim = AppUtil.getPath_Out_Video_Temp("tri,_audio.mp4");
            String out_temp_name_audio = MANAGER_DATA.LINK_MUSIC;
            // A music path that is not an existing file falls back to the effect's own audio, and
            // MANAGER_DATA.LINK_MUSIC is updated to match; an existing file shows its name in the
            // music row.
            if (!Util.checkExitFile(out_temp_name_audio)) {
                out_temp_name_audio = AppUtil.getPath_source_audio(MANAGER_DATA.name_effect);
                MANAGER_DATA.LINK_MUSIC = out_temp_name_audio;
            } else {
                String name = new File(out_temp_name_audio).getName();
                // A name longer than 20 characters is cut to 19 characters plus .., so a
                // 25-character name shows as 21 characters.
                if (name.length() > 20) {
                    name = name.substring(0, 19) + "..";
                }
                name_music.setText(name);
            }

            // Splitting on spaces gives the argument array that FFmpeg.execute takes, for example
            // -ss 0 -i <video> -to 15.0 -c copy <out> for a 15000 ms effect. With a start of 0,
            // this -to ends at the same time as the -t used in the other builds.
            String seek = "-ss 0";
            String input = "-i " + in;
            String duration = "-to " + ((float) MANAGER_DATA.duration_video / 1000);
            String codec = "-c copy";
            String command = seek + " " + input + " " + duration + " " + codec + " " + out_trim;
            String[] arrayCut_full_video = command.split(" ");
            // -shortest ends the output at the shorter of the trimmed video and the audio, and
            // -codec copy keeps both streams as they are.
            String command_add_audio = "-i " + out_trim + " -i " + out_temp_name_audio + " -codec copy -shortest" + " -s " + MANAGER_DATA.video_size_X + "x" + MANAGER_DATA.video_size_Y + " " + out_temp;
            String[] arrayAdd_audio = command_add_audio.split(" ");
            ArrayList<String[]> list = new ArrayList<>();
            list.add(arrayCut_full_video);
            list.add(arrayAdd_audio);
            if (!isFinishing())
                DialogLoading.getNewIntast(MainActivity.this, "Creating..", false).show();
            execFFmpegBinarySave(0, list, out_temp);

        } else {
            // New-music branch: it stops the current playback, shows the delete button, sets
            // flag_no, and builds new_audio.mp4 from link_new_audio.
            if (mediaPlayer != null)
                mediaPlayer.stop();
            icon_delete_music.setVisibility(View.VISIBLE);
            String out_temp = AppUtil.getPath_Out_Video_Temp("new_audio.mp4");
            File current_trim_audio = new File(AppUtil.getPath_Out_Video_Temp());
            deleteDir(current_trim_audio);
            prepear_data_effect();
            String in = AppUtil.getPath_source_video_ex();
            String out_trim = AppUtil.getPath_Out_Video_Temp("trim_audio.mp4");
            flag_no = true;

            String out_temp_name_audio = link_new_audio;
            // This is the same fallback as above, applied to link_new_audio, which ends up holding
            // the path actually used.
            if (!Util.checkExitFile(out_temp_name_audio)) {
                out_temp_name_audio = AppUtil.getPath_source_audio(MANAGER_DATA.name_effect);
                MANAGER_DATA.LINK_MUSIC = out_temp_name_audio;
                link_new_audio=out_temp_name_audio;
            } else {
                String name = new File(out_temp_name_audio).getName();
                if (name.length() > 20) {
                    name = name.substring(0, 19) + "..";
                }
                name_music.setText(name);
            }
            link_new_audio = out_temp_name_audio;
            MANAGER_DATA.LINK_MUSIC = out_temp_name_audio;
            String[] arrayAdd_audio = {"-i", out_trim, "-i", out_temp_name_audio, "-codec", "copy", "-shortest", "-s", MANAGER_DATA.video_size_X + "x" + MANAGER_DATA.video_size_Y, out_temp};
            String seek = "-ss 0:0:0";
            String input = "-i " + in;
            String duration = "-t " + ((float) MANAGER_DATA.duration_video / 1000);
            String codec = "-c copy";
            String command = seek + " " + input + " " + duration + " " + codec + " " + out_trim;
            String[] arrayCut_full_video = command.split(" ");
            ArrayList<String[]> list = new ArrayList<>();
            list.add(arrayCut_full_video);
            list.add(arrayAdd_audio);


            if (!isFinishing())
                DialogLoading.getNewIntast(MainActivity.this, "Creating..", false).show();
            execFFmpegBinarySave(0, list, out_temp);
        }
        // After flag_no is reset, a later surface takes the first branch with
        // MANAGER_DATA.LINK_MUSIC, which the new-music branch has already set to the chosen song.
        flag_no = false;

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player lets go of the Surface, which is released here; returning true tells the
        // TextureView to release the SurfaceTexture itself.
        if (mediaPlayer != null)
            mediaPlayer.setSurface(null);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    /**
     * Handles four results by request code: the music pick, the crop, the photo pick and the
     * template download.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == KEY_SElECT_MUSIC) {

            if (resultCode == RESULT_OK) {
                // A picked song rebuilds the preview at once while a surface exists. Without a
                // surface, flag_no stays true, so the next onSurfaceTextureAvailable takes its
                // new-music branch with link_new_audio.
                link_new_audio = data.getStringExtra("new_music");
                String name = data.getStringExtra("name_music");
                if (name.length() > 20) {
                    name = name.substring(0, 19) + "..";
                }
                name_music.setText(name);

                flag_no = true;
                // This rebuild leaves flag_no true, so the next surface also takes the new-music
                // branch.
                if (surface != null) {
                    if (mediaPlayer != null)
                        mediaPlayer.stop();
                    icon_delete_music.setVisibility(View.VISIBLE);
                    resetLayoutAgain();
                    String out_temp = AppUtil.getPath_Out_Video_Temp("new_audio.mp4");
                    File current_trim_audio = new File(AppUtil.getPath_Out_Video_Temp());
                    deleteDir(current_trim_audio);
                    prepear_data_effect();
                    String in = AppUtil.getPath_source_video_ex();
                    String out_trim = AppUtil.getPath_Out_Video_Temp("trim_audio.mp4");
                    flag_no = true;

                    String out_temp_name_audio = link_new_audio;
                    if (!Util.checkExitFile(out_temp_name_audio)) {
                        out_temp_name_audio = AppUtil.getPath_source_audio(MANAGER_DATA.name_effect);
                        MANAGER_DATA.LINK_MUSIC = out_temp_name_audio;
                        link_new_audio=out_temp_name_audio;
                    } else {
                        if (name.length() > 20) {
                            name = name.substring(0, 19) + "..";
                        }
                        name_music.setText(name);
                    }
                    MANAGER_DATA.LINK_MUSIC = out_temp_name_audio;
                    String[] arrayAdd_audio = {"-i", out_trim, "-i", out_temp_name_audio, "-codec", "copy", "-shortest", "-s", MANAGER_DATA.video_size_X + "x" + MANAGER_DATA.video_size_Y, out_temp};
                    String seek = "-ss 0:0:0";
                    String input = "-i " + in;
                    String duration = "-t " + ((float) MANAGER_DATA.duration_video / 1000);
                    String codec = "-c copy";
                    String command = seek + " " + input + " " + duration + " " + codec + " " + out_trim;
                    String[] arrayCut_full_video = command.split(" ");
                    ArrayList<String[]> list = new ArrayList<>();
                    list.add(arrayCut_full_video);
                    list.add(arrayAdd_audio);


                    if (!isFinishing())
                        DialogLoading.getNewIntast(MainActivity.this, "Creating..", false).show();
                    execFFmpegBinarySave(0, list, out_temp);
                }


            }
            if (resultCode == RESULT_CANCELED) {
                CANCEL_CHOICE = true;
            }
        }
        // A finished crop replaces the slot's path, rebuilds the thumbnail strip in slot order and
        // reloads the slot's bitmap. Glide's listener stores that bitmap under
        // index_current_select_crop as it stands when the load completes.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == AppCompatActivity.RESULT_OK) {
                Uri resultUri = result.getUri();
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            layoutBoder_Ani.removeAllViews();
                            numberSelectText.setVisibility(View.INVISIBLE);
                            // set needs the slot index to exist in list_photo_link; otherwise it
                            // throws inside the try.
                            MANAGER_DATA.list_photo_link.set(index_current_select_crop, resultUri.getPath());
                            for (int i1 = 0; i1 < MANAGER_DATA.list_photo_link.size(); i1++) {
                                addButtonBorder_Ani_BitmapSdcard(layoutBoder_Ani, MANAGER_DATA.list_photo_link.get(i1), i1);
                            }
                            Glide.with((Activity) MainActivity.this)
                                    .asBitmap()
                                    .load(resultUri.getPath()).listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(@NonNull Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    MANAGER_DATA.list_bitmap_photo_link.set(index_current_select_crop, resource);
                                    return false;
                                }
                            })
                                    .submit();

                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }

        // The photo pick rebuilds the strip from MANAGER_DATA.list_photo_link rather than from the
        // result intent. Thumbnails are added from the last slot to the first, and each one keeps
        // its own slot index for cropping.
        if (requestCode == KEY_SELECT_PHOTO) {
            if (resultCode == RESULT_OK) {
                layoutBoder_Ani.removeAllViews();
                numberSelectText.setVisibility(View.INVISIBLE);

                for (int i = MANAGER_DATA.list_photo_link.size() - 1; i >= 0; i--) {
                    addButtonBorder_Ani_BitmapSdcard(layoutBoder_Ani, MANAGER_DATA.list_photo_link.get(i), i);
                }
            }
        }
        // Follows the same load path as onCreate once DownloadActivity reports success; a
        // cancelled download closes this screen.
        if (requestCode == KEY_DOWNLOAD) {
            if (resultCode == RESULT_OK) {
                if (Util.checkExitFile(AppUtil.getPath_source_effect(name_effect) + "/infor.txt")) {
                    MANAGER_DATA.init();
                    new loadBitmapPhoto(name_effect).execute();
                }
            }
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }
}
