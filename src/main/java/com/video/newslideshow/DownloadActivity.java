/*
 * Shows a theme's icon, a horizontal progress bar, a percent label and a cancel button, then
 * starts DownloadFileDataFace2 and hands it the bar and the label to update. The screen keeps that
 * one task in downloadFile. cancelDownload is the way out when the user leaves, so the cancel
 * button and back both stop the task before the screen closes.
 */
package com.video.newslideshow;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.Util;
import com.video.newslideshow.thread.DownloadFileDataFace2;

/**
 * Downloads and unzips a theme (extra linkvideo, its link) while showing its icon (extra linkicon)
 * and the percent done. DownloadFileDataFace2 finishes this screen with RESULT_OK when the theme
 * is unzipped; cancel or back stops the download and returns RESULT_CANCELED.
 */
public class DownloadActivity extends AppCompatActivity {
    /**
     * Set at the end of onCreate and null until then, which is why cancelDownload checks it before
     * cancelling.
     */
    DownloadFileDataFace2 downloadFile;
    int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is skipped only on API 26 (Android 8.0); every other version is held
        // in portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // sized as the theme list measured the screen, like the editor's other screens
        width = ListDesignSlideshowActivity.witdhScreen;
        height = ListDesignSlideshowActivity.heightScreen;
        FrameLayout layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.WHITE);
        setContentView(layoutRoot);

        String link = getIntent().getStringExtra("linkvideo");
        String icon = getIntent().getStringExtra("linkicon");

        // icon, progress bar, percent and cancel button stacked around the centre
        int sizeIcon = (int) (width * 0.4);
        // A square icon 40% of the screen width, offset upward from the centre: on a 1080x1920
        // screen it is 432 px wide with a y offset of -230 px.
        ImageView iconView = Util.createImageViewCenter(this, 0, -(int) (height * 0.12), sizeIcon, sizeIcon);
        layoutRoot.addView(iconView);
        // Without a linkicon extra the image view stays blank; the theme link is still needed to
        // build the icon's URL.
        if (icon != null)
            Glide.with((Activity) this).load(AppUtil.getURL_SEVER_ICON_LIB_THEME_ANIMATION(link, icon)).into(iconView);

        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        FrameLayout.LayoutParams paBar = new FrameLayout.LayoutParams((int) (width * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        paBar.gravity = Gravity.CENTER;
        paBar.topMargin = (int) (height * 0.1);
        progressBar.setLayoutParams(paBar);
        // A maximum of 100 makes the bar's value a percent, matching the "0%" text below.
        progressBar.setMax(100);
        layoutRoot.addView(progressBar);

        TextView percentText = Util.createTextViewCenter(this, 0, (int) (height * 0.15), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        percentText.setTextColor(Color.parseColor("#282828"));
        percentText.setText("0%");
        layoutRoot.addView(percentText);

        int sizeCancel = (int) (height * 0.05);
        ImageView cancelView = Util.createImageViewCenter(this, 0, (int) (height * 0.25), sizeCancel, sizeCancel);
        layoutRoot.addView(cancelView);
        Glide.with((Activity) this).load(Uri.parse("file:///android_asset/icon/icon_cancel.png")).into(cancelView);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDownload();
            }
        });

        // The theme link is used twice: it builds the data URL and is also passed on unchanged as
        // the last argument.
        downloadFile = new DownloadFileDataFace2(this, progressBar, percentText, AppUtil.getURL_SEVER_DATA_LIB_THEME_ANIMATION(link), link);
        downloadFile.execute();
    }

    public void cancelDownload() {
        if (downloadFile != null)
            downloadFile.cancelDow();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through cancelDownload instead of the default finish, so leaving by back also
        // stops the task and sets RESULT_CANCELED.
        cancelDownload();
    }
}
