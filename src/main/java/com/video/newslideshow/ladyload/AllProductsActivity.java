/*
 * Builds a portrait, full-screen page entirely in code that lists other apps from a remote ad feed
 * in a two-column grid. onCreate takes 90% of the display size and keeps it in static fields that
 * the ad loader reads later. It then lays out a title bar, the grid, a spinning loader image and a
 * bottom bar with Exit, Rate and Back. Last, it resets the shared LoadInforAds.adsList and starts
 * LoadInforAds, which shows the grid and hides the loader once entries arrive. Tapping a cell
 * opens the Play Store page named by that entry's link field.
 */
package com.video.newslideshow.ladyload;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Melvalia.VideoEditor.Magic.Music.R;
import com.video.newslideshow.lib.Util;

import java.util.ArrayList;

public class AllProductsActivity extends AppCompatActivity {

    /**
     * Static so LoadInforAds can size its adapter from them; after onCreate's swap the width is
     * never larger than the height.
     */
    public static int witdhScreen, heightScreen;
    FrameLayout layoutRoot, layoutLoad;
    GridView gridView;
    LazyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.all_products);

        // The portrait lock is skipped only when the device runs API level O (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // landscape => portrait
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // init width of the screen
        Display display = getWindowManager().getDefaultDisplay();
        // Example: a 1080x1920 display gives 972 and 1728.
        witdhScreen = (int) (display.getWidth() * 0.9);
        heightScreen = (int) (display.getHeight() * 0.9);

        // Keeps the shorter side in witdhScreen even when the display reports landscape, so
        // 1728x972 becomes 972x1728.
        if (witdhScreen > heightScreen) {
            int temp = heightScreen;
            heightScreen = witdhScreen;
            witdhScreen = temp;
        }

        layoutRoot = findViewById(R.id.frameRoot);
        layoutRoot.setBackgroundColor(Color.WHITE);

        // The frame gets 10% of heightScreen, matching the title bar's height, and 80% of it as
        // size; with 1728 that is 172 and 1382.
        FrameLayout mainFrame = Util.createLayerTop(this, 0, (int) (heightScreen * 0.1), witdhScreen,
                (int) (heightScreen - heightScreen * 0.2));
        mainFrame.setBackgroundColor(Color.WHITE);
        layoutRoot.addView(mainFrame);

        gridView = new GridView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        gridView.setNumColumns(2);
        gridView.setLayoutParams(params);
        mainFrame.addView(gridView);

        // layout title
        FrameLayout layoutTitle = new FrameLayout(this);
        FrameLayout.LayoutParams paramTitle = new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.1));
        paramTitle.gravity = Gravity.TOP;
        layoutTitle.setLayoutParams(paramTitle);
        layoutTitle.setBackgroundResource(R.drawable.item_title_ad);
        layoutRoot.addView(layoutTitle);

        // title ad
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        TextView textAd = new TextView(this);
        textAd.setTextAppearance(this, android.R.style.TextAppearance_Large);
        textAd.setLayoutParams(params1);
        textAd.setText("PHOTO APP STUDIO");
        textAd.setTextColor(Color.parseColor("#7a7979"));
        layoutTitle.addView(textAd);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Nothing happens until the loader has filled the list, since position i indexes
                // adsList directly.
                if (LoadInforAds.adsList == null || LoadInforAds.adsList.size() == 0)
                    return;
                // Failing to start the Store intent, for example when nothing handles the URL,
                // shows a toast instead of crashing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // adsList keeps the same order as the arrays LoadInforAds gives the adapter,
                    // so cell i and entry i are the same app.
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + LoadInforAds.adsList.get(i).get(LoadInforAds.tag_link)));
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(AllProductsActivity.this, "Can't open Google Play", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The grid stays hidden until LoadInforAds finds at least one entry, then it becomes
        // visible and the loader is hidden.
        gridView.setVisibility(View.INVISIBLE);

        // layout load
        layoutLoad = new FrameLayout(this);
        layoutLoad.setLayoutParams(new FrameLayout.LayoutParams(witdhScreen, heightScreen));
        // The loader layer is added after the main frame, so it draws on top of the grid area.
        layoutRoot.addView(layoutLoad);

        ImageView imgLoad = new ImageView(this);
        layoutLoad.addView(imgLoad);

        // addView gave the image default FrameLayout params, so getLayoutParams is not null here;
        // the loader is a square 30% of the width, e.g. 291 for 972.
        imgLoad.getLayoutParams().width = (int) (witdhScreen * 0.3);
        imgLoad.getLayoutParams().height = (int) (witdhScreen * 0.3);

        // Two full turns about the image's centre every 4 seconds, repeating until the view goes
        // away.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(4000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        imgLoad.setAnimation(rotateAnimation);

        // bottom button bar
        FrameLayout layoutButton = new FrameLayout(this);
        FrameLayout.LayoutParams paramBtn = new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.1));

        paramBtn.topMargin = (int) (heightScreen * 0.88);
        paramBtn.leftMargin = 0;
        paramBtn.gravity = Gravity.BOTTOM;

        layoutButton.setLayoutParams(paramBtn);
        layoutButton.setBackgroundColor(Color.parseColor("#ebebeb"));
        layoutRoot.addView(layoutButton);

        TextView btnExit = new TextView(this);
        FrameLayout.LayoutParams paramsBtnExit = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsBtnExit.gravity = Gravity.CENTER_VERTICAL;
        // Exit sits at the left, Rate in the centre and Back at the right, each side inset by 10%
        // of the width.
        paramsBtnExit.leftMargin = (int) (witdhScreen * 0.1);
        btnExit.setText("Exit");
        btnExit.setLayoutParams(paramsBtnExit);
        btnExit.setTextAppearance(this, android.R.style.TextAppearance_Large);
        btnExit.setTextColor(Color.parseColor("#494949"));
        layoutButton.addView(btnExit);

        TextView txtRate = new TextView(this);
        FrameLayout.LayoutParams paramRate = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramRate.gravity = Gravity.CENTER;
        txtRate.setText("RATE");
        txtRate.setLayoutParams(paramRate);
        txtRate.setTextAppearance(this, android.R.style.TextAppearance_Large);
        txtRate.setTextColor(Color.parseColor("#494949"));
        layoutButton.addView(txtRate);

        TextView btnBack = new TextView(this);
        FrameLayout.LayoutParams paramsBtnBack = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsBtnBack.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        paramsBtnBack.rightMargin = (int) (witdhScreen * 0.1);
        btnBack.setText("Back");
        btnBack.setLayoutParams(paramsBtnBack);
        btnBack.setTextAppearance(this, android.R.style.TextAppearance_Large);
        btnBack.setTextColor(Color.parseColor("#494949"));
        layoutButton.addView(btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes only this page and returns to the one below it.
                AllProductsActivity.this.finish();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity together with the activities below it in the
                // task that share its affinity.
                finishAffinity();
            }
        });

        txtRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Rate opens the Store page of this app's own package.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            }
        });

        // adapter is still null here; LoadInforAds builds its own adapter and does not hand it
        // back to this field.
        LoadInforAds.adsList = new ArrayList<>();
        new LoadInforAds(this, gridView, layoutLoad, true, adapter).execute();

    }
}
