/*
 * Shows a VideoView under a title bar and either plays a given file straight away or, with the
 * encode extra, first builds the video and then plays it. onCreate starts an EncodeTask. Its
 * background step calls prepareFrames once, then calls drawFrame for each key frame onto one
 * reused bitmap and writes each result as a numbered JPEG, and FFmpeg joins these into an MP4.
 * lastFace, alphaSlot and overlay carry state from one key frame to the next, so drawFrame must
 * run in key-frame order after prepareFrames. The task feeds the progress bar and text, and
 * onPostExecute stores pathOut and plays the result.
 */
package com.video.newslideshow;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.video.newslideshow.lib.AppConst;
import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.FaceData;
import com.video.newslideshow.lib.ReadInfor;
import com.video.newslideshow.lib.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * With encode false it plays the file KEY_LINK_VIDEO names. With encode true it renders every key
 * frame of the open theme (MANAGER_DATA) as the editor's preview composes it, encodes the frames
 * at 30 a second with KEY_LINK_VIDEO's sound into the Music_Magic folder, and then plays the
 * result.
 */
public class SaveActivityMediaEncoder extends AppCompatActivity {
    int width, height;
    FrameLayout layoutRoot;
    VideoView videoView;
    ProgressBar progressBar;
    TextView percentText;
    EncodeTask encodeTask;
    /** The finished video, or null while encoding. */
    public String pathOut;

    // composition state carried from one key frame to the next, as the preview's views keep it
    FaceData[] lastFace;
    float[] alphaSlot;
    int[] ratioX, ratioY;
    Bitmap overlay, staticImage;
    final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API 26 is the orientation left to the system; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // sized as the theme list measured the screen, like the editor's other screens
        width = ListDesignSlideshowActivity.witdhScreen;
        height = ListDesignSlideshowActivity.heightScreen;
        layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.WHITE);
        setContentView(layoutRoot);

        Util.createTitleBar(this, layoutRoot, width, height, "MY VIDEO");

        videoView = new VideoView(this);
        // The video view starts below the title bar, which takes the top 6% of the height, and
        // fills the rest; a height of 2000 gives a 120 px bar and a 1880 px view.
        FrameLayout.LayoutParams paVideo = new FrameLayout.LayoutParams(width, height - (int) (height * 0.06));
        paVideo.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        paVideo.topMargin = (int) (height * 0.06);
        videoView.setLayoutParams(paVideo);
        layoutRoot.addView(videoView);

        String linkVideo = getIntent().getStringExtra("KEY_LINK_VIDEO");
        // Without the encode extra (default false) the link is played as it is, and no progress
        // views or task are made.
        if (!getIntent().getBooleanExtra("encode", false)) {
            play(linkVideo);
            return;
        }
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        FrameLayout.LayoutParams paBar = new FrameLayout.LayoutParams((int) (width * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        paBar.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(paBar);
        progressBar.setMax(100);
        layoutRoot.addView(progressBar);
        percentText = Util.createTextViewCenter(this, 0, (int) (height * 0.04), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        percentText.setTextColor(Color.parseColor("#282828"));
        percentText.setText("Creating.. 0%");
        layoutRoot.addView(percentText);
        // Kept in a field so onDestroy can cancel it.
        encodeTask = new EncodeTask(linkVideo);
        encodeTask.execute();
    }

    public void play(String path) {
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(path);
        videoView.start();
    }

    /** Reads the slots' ratios and the theme's static image, and resets the carried state. */
    public void prepareFrames() {
        // infor.txt in the theme's folder holds the per-slot ratios, read with slots numbered from
        // 1, and says whether a static image exists.
        String infor = AppUtil.getPath_source_effect(MANAGER_DATA.name_effect) + "/infor.txt";
        int n = MANAGER_DATA.arrayObject.size();
        lastFace = new FaceData[n];
        alphaSlot = new float[n];
        // Opacity starts full, and a slot keeps its last given alpha until a later key frame sets
        // another.
        Arrays.fill(alphaSlot, 1f);
        ratioX = new int[n];
        ratioY = new int[n];
        for (int i = 0; i < n; i++) {
            ratioX[i] = ReadInfor.readRatioImageX(i + 1, infor);
            ratioY[i] = ReadInfor.readRatioImageY(i + 1, infor);
        }
        // Cleared so each run has no overlay until the first d<k> file is found.
        overlay = null;
        staticImage = null;
        if (ReadInfor.is_have_static_image(infor))
            staticImage = BitmapFactory.decodeFile(AppUtil.getPath_source_effect_static_image(MANAGER_DATA.name_effect));
    }

    /**
     * Draws key frame k at video size: the photos by their key frames, then the static image, then
     * the overlay d<k>.png or .jpg (the last one found stays), then the watermark.
     */
    public void drawFrame(Canvas canvas, int k) {
        int w = MANAGER_DATA.video_size_X, h = MANAGER_DATA.video_size_Y;
        canvas.drawColor(Color.BLACK);
        // Slots past the number of photos are not drawn.
        for (int i = 0; i < lastFace.length && i < MANAGER_DATA.list_bitmap_photo_link.size(); i++) {
            ArrayList<FaceData> data = MANAGER_DATA.arrayObject.get(i);
            // a slot without this key frame stays as it was, like the preview's view
            if (k < data.size())
                lastFace[i] = data.get(k);
            FaceData f = lastFace[i];
            Bitmap photo = MANAGER_DATA.list_bitmap_photo_link.get(i);
            // A slot with no key frame reached yet, or with no photo, is skipped.
            if (f == null || photo == null)
                continue;
            if (f.alpha != -1)
                alphaSlot[i] = f.alpha / 100.0f;
            // the photo fills the video's shorter side, the other side follows the slot's ratio
            float ratio = (float) ratioX[i] / ratioY[i];
            int sizeX, sizeY;
            // For example, a 720x1280 video and a 3:4 slot give ratio 0.75, so sizeX is 720 and
            // sizeY is 960. With size 50 the box is 360x480, and a centre of (360, 640) puts its
            // top-left corner at (180, 400).
            if (w < h) {
                sizeX = w;
                sizeY = (int) (w / ratio);
            } else {
                sizeY = h;
                sizeX = (int) (h * ratio);
            }
            int viewX = (int) (sizeX * f.size / 100), viewY = (int) (sizeY * f.size / 100);
            int left = (int) (f.pos_x - viewX / 2), top = (int) (f.pos_y - viewY / 2);
            // save and restore keep each slot's rotation from reaching later slots and layers.
            canvas.save();
            // Turns by f.rotate degrees about the centre of the slot's box.
            canvas.rotate(f.rotate, left + viewX / 2f, top + viewY / 2f);
            paint.setAlpha((int) (alphaSlot[i] * 255));
            // The photo keeps its aspect ratio inside the box, as fitCenter places it.
            canvas.drawBitmap(photo, null, fitCenter(photo, left, top, viewX, viewY), paint);
            canvas.restore();
        }
        // Everything above the photos is drawn fully opaque, whatever alpha the last slot left on
        // the shared paint.
        paint.setAlpha(255);
        if (staticImage != null)
            canvas.drawBitmap(staticImage, null, fitCenter(staticImage, 0, 0, w, h), paint);
        // Overlays are looked up as data/d0, data/d1 and so on, PNG before JPG.
        String frame = AppUtil.getPath_source_effect(MANAGER_DATA.name_effect) + "/data/d" + k;
        if (Util.checkExitFile(frame + ".png"))
            overlay = BitmapFactory.decodeFile(frame + ".png");
        else if (Util.checkExitFile(frame + ".jpg"))
            overlay = BitmapFactory.decodeFile(frame + ".jpg");
        if (overlay != null)
            canvas.drawBitmap(overlay, null, fitCenter(overlay, 0, 0, w, h), paint);
        if (!AppConst.remove_watermark) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.WHITE);
            text.setAlpha(200);
            text.setTextSize(Math.min(w, h) * 0.05f);
            text.setTextAlign(Paint.Align.RIGHT);
            text.setShadowLayer(2, 1, 1, Color.BLACK);
            // The right-aligned text ends at 97% of the width, with its baseline 4% of the shorter
            // side above the bottom.
            canvas.drawText("Magic Slideshow", w * 0.97f, h - Math.min(w, h) * 0.04f, text);
        }
    }

    /** Where an ImageView's default FIT_CENTER puts bitmap b in a box. */
    static RectF fitCenter(Bitmap b, float left, float top, float boxW, float boxH) {
        // The smaller ratio makes the whole bitmap fit. A 200x100 bitmap in a 100x100 box gets
        // scale 0.5 and a 100x50 size, so it spans left to left+100 and top+25 to top+75.
        float scale = Math.min(boxW / b.getWidth(), boxH / b.getHeight());
        float dw = b.getWidth() * scale, dh = b.getHeight() * scale;
        return new RectF(left + (boxW - dw) / 2, top + (boxH - dh) / 2, left + (boxW + dw) / 2, top + (boxH + dh) / 2);
    }

    public class EncodeTask extends AsyncTask<Void, Integer, String> {
        String linkVideo;

        EncodeTask(String linkVideo) {
            this.linkVideo = linkVideo;
        }

        @Override
        public String doInBackground(Void... voids) {
            // Clearing the folder first keeps leftovers of an earlier run out of the numbered
            // sequence.
            File dir = new File(AppUtil.getPath_Out_Video_Temp(), "frames");
            Util.deleteDir(dir);
            dir.mkdirs();
            String out = AppUtil.getPath_Out_Video_final(".mp4");
            int rc = -1;
            try {
                prepareFrames();
                // One bitmap serves every frame; drawFrame paints black first, so no pixels carry
                // over.
                Bitmap frame = Bitmap.createBitmap(MANAGER_DATA.video_size_X, MANAGER_DATA.video_size_Y, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(frame);
                int total = MANAGER_DATA.NUMBER_KEY_FRAME;
                for (int k = 0; k < total && !isCancelled(); k++) {
                    drawFrame(canvas, k);
                    // %05d gives frame_00000.jpg, frame_00001.jpg and so on, the pattern the
                    // FFmpeg input below reads in order.
                    try (FileOutputStream fos = new FileOutputStream(new File(dir, String.format("frame_%05d.jpg", k)))) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                    }
                    // The frames fill 0 to 89%: total 300 and k 150 give 45. No update follows the
                    // encode, and the views are hidden when the task ends. With total 0 the loop
                    // never runs, so nothing divides by it.
                    publishProgress(k * 90 / total);
                }
                // -y overwrites out, and -framerate 30 reads the images at 30 a second, so 300 key
                // frames make 10 seconds.
                ArrayList<String> cmd = new ArrayList<>(Arrays.asList("-y", "-framerate", "30", "-i", dir + "/frame_%05d.jpg"));
                // the sound of the preview file; without one the video is silent
                if (linkVideo != null && Util.checkExitFile(linkVideo))
                    cmd.addAll(Arrays.asList("-i", linkVideo, "-map", "0:v:0", "-map", "1:a:0?", "-c:a", "aac", "-shortest"));
                cmd.addAll(Arrays.asList("-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p", out));
                // When cancelled, rc stays -1 and the result below is null.
                if (!isCancelled())
                    rc = FFmpeg.execute(cmd.toArray(new String[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The frames are removed after every run, whether it succeeded, failed or threw.
            Util.deleteDir(dir);
            // Any other outcome (a failed encode, an exception or a cancel) deletes whatever part
            // of out exists and returns null.
            if (rc == Config.RETURN_CODE_SUCCESS)
                return out;
            new File(out).delete();
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            percentText.setText("Creating.. " + values[0] + "%");
        }

        @Override
        public void onPostExecute(String out) {
            progressBar.setVisibility(View.GONE);
            percentText.setVisibility(View.GONE);
            // The bar and text are already hidden, so a failure leaves only the toast.
            if (out == null) {
                Toast.makeText(SaveActivityMediaEncoder.this, "Can't create video", Toast.LENGTH_SHORT).show();
                return;
            }
            // pathOut is set only after a successful encode.
            pathOut = out;
            play(out);
        }
    }

    @Override
    public void onDestroy() {
        if (encodeTask != null)
            encodeTask.cancel(false);
        super.onDestroy();
    }
}
