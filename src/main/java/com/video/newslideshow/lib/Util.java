/*
 * Groups file helpers (existence checks, recursive delete, text read, unzip, asset copy), a name
 * generator that holds a small shared state, and builders that make views with layout params.
 * Every builder goes through inFrame or margins, which decide from the gravity bits which side
 * each offset becomes a margin on. createTitleBar puts the builders together into the bar that the
 * editor screens place at the top of their root FrameLayout.
 */
package com.video.newslideshow.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers and view builders. Each builder sets layout params of the given size with the
 * gravity its name says; the two offsets become the margins on that side (left or right, top or
 * bottom).
 */
public class Util {

    /**
     * Shared by createNameTime and guarded by its synchronized lock.
     */
    private static String lastTime = "";
    private static int sameTimeCount = 0;

    public static boolean checkExitFile(String path) {
        // A null path gives false, not an exception.
        return path != null && new File(path).exists();
    }

    public static boolean createDirIfNotExistsFullPaht(String path) {
        File file = new File(path);
        // True when the path already exists, even as a plain file, or when it and its parents are
        // created.
        return file.exists() || file.mkdirs();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean deleteDir(File dir) {
        // listFiles is null for a plain file or an unreadable folder, so these are only deleted.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first, since a folder must be empty before delete succeeds; only the
                // top-level result is returned.
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    /**
     * The whole text of the file, or null when it can't be read.
     */
    public static String readFileText(String path) {
        // Any failure, including a missing file, gives null, and the stream is closed either way.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Extracts every entry of the archive under folder, keeping the folders inside. A missing or
     * bad archive throws.
     */
    public static void unzip(String zipPath, String folder) throws IOException {
        File root = new File(folder);
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Each entry's path is kept under the folder: "a/b.txt" lands at folder/a/b.txt.
                File out = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here because an archive may list a file before its
                // folder, or give no folder entry at all.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
        }
    }

    /**
     * Copies each file of the assets folder into destFolder.
     */
    public static void doCopyAssets(Context context, AssetManager assetManager, String assetFolder, String destFolder) {
        createDirIfNotExistsFullPaht(destFolder);
        try {
            // Only the names directly in the folder are listed. One name that fails to copy is
            // printed and skipped, and the loop goes on.
            for (String name : assetManager.list(assetFolder)) {
                try (InputStream in = assetManager.open(assetFolder + "/" + name);
                     OutputStream out = new FileOutputStream(new File(destFolder, name))) {
                    copy(in, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A file name (no spaces) from the current time; a second call within the same millisecond
     * gets a counter suffix, so every call gives a new name.
     */
    public static synchronized String createNameTime() {
        // Millisecond precision with a fixed locale keeps the digits plain whatever the device
        // language is.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        sameTimeCount = time.equals(lastTime) ? sameTimeCount + 1 : 0;
        lastTime = time;
        // Calls within one millisecond give "<time>", "<time>_1", "<time>_2", and the count resets
        // when the time changes.
        return sameTimeCount == 0 ? time : time + "_" + sameTimeCount;
    }

    public static void setTextAppearance(TextView txt, Context context, int resId) {
        // Below API 23 only the form that takes a Context exists; from 23 on the one-argument form
        // is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            txt.setTextAppearance(context, resId);
        } else {
            txt.setTextAppearance(resId);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // A 64 KiB buffer; the loop ends only at end of stream, writing exactly the bytes each
        // read returned.
        byte[] buffer = new byte[64 * 1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    private static <T extends View> T margins(T view, ViewGroup.MarginLayoutParams lp, int gravity, int margin1, int margin2) {
        // margin1 becomes the right margin only when the horizontal gravity is exactly RIGHT;
        // LEFT, centred or none all use the left margin.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) lp.rightMargin = margin1;
        else lp.leftMargin = margin1;
        // In the same way, BOTTOM moves margin2 to the bottom margin, and any other vertical
        // gravity uses the top margin.
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) lp.bottomMargin = margin2;
        else lp.topMargin = margin2;
        view.setLayoutParams(lp);
        return view;
    }

    private static <T extends View> T inFrame(T view, int gravity, int margin1, int margin2, int width, int height) {
        // The gravity both places the view in its FrameLayout and chooses the margin sides.
        return margins(view, new FrameLayout.LayoutParams(width, height, gravity), gravity, margin1, margin2);
    }

    public static FrameLayout createFrameTop(Context context, int leftMargin, int topMargin, int width, int height) {
        return inFrame(new FrameLayout(context), Gravity.TOP, leftMargin, topMargin, width, height);
    }

    public static FrameLayout createFrameBottom(Context context, int leftMargin, int bottomMargin, int width, int height) {
        return inFrame(new FrameLayout(context), Gravity.BOTTOM, leftMargin, bottomMargin, width, height);
    }

    public static FrameLayout createFrameCenter(Context context, int leftMargin, int topMargin, int width, int height) {
        return inFrame(new FrameLayout(context), Gravity.CENTER, leftMargin, topMargin, width, height);
    }

    public static FrameLayout createLayerTop(Context context, int leftMargin, int topMargin, int width, int height) {
        return inFrame(new FrameLayout(context), Gravity.TOP, leftMargin, topMargin, width, height);
    }

    public static FrameLayout createLayerBottom(Context context, int leftMargin, int bottomMargin, int width, int height) {
        return inFrame(new FrameLayout(context), Gravity.BOTTOM, leftMargin, bottomMargin, width, height);
    }

    /**
     * A frame that goes into a (horizontal) LinearLayout row, centred vertically in it.
     */
    public static FrameLayout createLayerFrameContainofLine(Context context, int leftMargin, int topMargin, int width, int height) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // CENTER_VERTICAL has no horizontal or bottom bits, so the offsets become the left and top
        // margins.
        return margins(new FrameLayout(context), lp, Gravity.CENTER_VERTICAL, leftMargin, topMargin);
    }

    /**
     * A horizontal LinearLayout at the bottom of its FrameLayout parent.
     */
    public static LinearLayout createLayerLineroButton(Context context, int leftMargin, int bottomMargin, int width, int height) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return inFrame(layout, Gravity.BOTTOM, leftMargin, bottomMargin, width, height);
    }

    /**
     * Centred in its frame, so a frame larger than the image shows around it.
     */
    public static ImageView createImageView(Context context, int leftMargin, int topMargin, int width, int height) {
        return inFrame(new ImageView(context), Gravity.CENTER, leftMargin, topMargin, width, height);
    }

    public static ImageView createImageViewLeft(Context context, int leftMargin, int topMargin, int width, int height) {
        return inFrame(new ImageView(context), Gravity.CENTER_VERTICAL | Gravity.LEFT, leftMargin, topMargin, width, height);
    }

    public static ImageView createImageViewRight(Context context, int rightMargin, int topMargin, int width, int height) {
        // With RIGHT gravity the first offset is the right margin.
        return inFrame(new ImageView(context), Gravity.CENTER_VERTICAL | Gravity.RIGHT, rightMargin, topMargin, width, height);
    }

    public static ImageView createImageViewCenter(Context context, int leftMargin, int topMargin, int width, int height) {
        return inFrame(new ImageView(context), Gravity.CENTER, leftMargin, topMargin, width, height);
    }

    public static ImageView createImageViewLeftTOP(Context context, int leftMargin, int topMargin, int width, int height) {
        return inFrame(new ImageView(context), Gravity.TOP | Gravity.LEFT, leftMargin, topMargin, width, height);
    }

    public static ImageView createImageViewRightTop(Context context, int rightMargin, int topMargin, int width, int height) {
        return inFrame(new ImageView(context), Gravity.TOP | Gravity.RIGHT, rightMargin, topMargin, width, height);
    }

    public static TextView createTextView(Context context, int leftMargin, int topMargin, int width, int height) {
        return inFrame(new TextView(context), Gravity.TOP | Gravity.LEFT, leftMargin, topMargin, width, height);
    }

    public static TextView createTextViewCenter(Context context, int leftMargin, int topMargin, int width, int height) {
        return inFrame(new TextView(context), Gravity.CENTER, leftMargin, topMargin, width, height);
    }

    public static TextView createTextViewCENTERLEFT(Context context, int leftMargin, int topMargin, int width, int height) {
        return inFrame(new TextView(context), Gravity.CENTER_VERTICAL | Gravity.LEFT, leftMargin, topMargin, width, height);
    }

    /**
     * The white title bar of the editor's own screens: a back icon that acts as Back, and the title.
     */
    public static void createTitleBar(final Activity activity, FrameLayout layoutRoot, int width, int height, String text) {
        // The bar is 6% of the height, the same band SaveActivityMediaEncoder leaves above its
        // video view.
        FrameLayout layoutTitle = createLayerTop(activity, 0, 0, width, (int) (height * 0.06));
        layoutTitle.setBackgroundColor(Color.WHITE);
        layoutRoot.addView(layoutTitle);
        int sizeBack = (int) (height * 0.03);
        // The back icon is a square 3% of the height, 4% of the width in from the left, centred
        // vertically in the bar.
        ImageView back = createImageViewLeft(activity, (int) (width * 0.04), 0, sizeBack, sizeBack);
        Glide.with(activity).load(Uri.parse("file:///android_asset/icon/icon_back_dark.png")).into(back);
        layoutTitle.addView(back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so a tap acts exactly like the Back key.
                activity.onBackPressed();
            }
        });
        TextView title = createTextViewCenter(activity, 0, 0, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        title.setTextColor(Color.parseColor("#282828"));
        title.setText(text);
        layoutTitle.addView(title);
    }

    /**
     * Closes each stream that is open, as a download does in its finally block after a failure.
     */
    public static void closeStreams(Closeable... streams) {
        for (Closeable stream : streams) {
            try {
                // Null entries are skipped, and a failed close is printed without stopping the
                // others from closing.
                if (stream != null) stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
