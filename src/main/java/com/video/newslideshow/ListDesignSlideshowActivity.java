/*
 * Measures the screen into shared static sizes, copies the editor's template clip from assets when
 * it is missing, and builds a title, three tabs, a two-column grid, a hidden connection-error
 * panel and a bottom bar. Each tab and the retry button call loadKind. loadKind records the kind
 * in AppConst.KIND_LOAD, recolours the tabs, cancels any running LoadInforFaceAni, empties the
 * shared dataAdapter list and starts a new load into it. The grid's adapter reads that same list,
 * so refreshList redraws it. onClickItem turns a grid position into a PreviewVideoActivity launch
 * carrying that theme's fields.
 */
package com.video.newslideshow;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.video.newslideshow.adapter.InforBorder;
import com.video.newslideshow.adapter.LikeViewAdapter;
import com.video.newslideshow.ladyload.AllProductsActivity;
import com.video.newslideshow.lib.AppConst;
import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.Util;
import com.video.newslideshow.thread.LoadInforFaceAni;

import java.util.ArrayList;

/**
 * The server's themes in a two-column grid, in three tabs (new, trending, oldest first). A tap opens
 * the theme's preview; the bottom bar leads to the liked themes, my videos and more apps.
 */
public class ListDesignSlideshowActivity extends AppCompatActivity {
    /**
     * Read by the other screens to size their views; witdhScreen holds the shorter side.
     */
    public static int witdhScreen;
    /**
     * Holds the longer side after the swap in onCreate; both sizes stay 0 until this screen's
     * onCreate has run.
     */
    public static int heightScreen;
    /**
     * The themes shown, read by LikeActivity. LoadInforFaceAni fills it in place.
     */
    public static ArrayList<InforBorder> dataAdapter = new ArrayList<>();

    FrameLayout layoutRoot;
    FrameLayout layoutLost;
    RecyclerView recyclerView;
    LikeViewAdapter adapter;
    LoadInforFaceAni loadInforFaceAni;
    /**
     * Kept in step with KIND_TABS: tabs[i] loads KIND_TABS[i], and loadKind colours the tab whose
     * kind matches.
     */
    TextView[] tabs = new TextView[3];
    static final int[] KIND_TABS = {AppConst.LOAD_NEW, AppConst.LOAD_TRENDING, AppConst.LOAD_FAVEROTE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        // The swap keeps the sizes portrait even when measured in landscape: a 1920x1080 reading
        // becomes width 1080 and height 1920.
        if (witdhScreen > heightScreen) {
            int v = witdhScreen;
            witdhScreen = heightScreen;
            heightScreen = v;
        }
        // the editor's preview trims this template clip
        if (!Util.checkExitFile(AppUtil.getPath_source_video_ex())) {
            // The copy runs only when the clip is missing, so later launches skip it while the
            // file exists.
            Util.doCopyAssets(this, getAssets(), "video_ex", AppUtil.getPath_source_video_ex_no_child());
        }

        layoutRoot = new FrameLayout(this);
        layoutRoot.setBackgroundColor(Color.WHITE);
        setContentView(layoutRoot);
        initViews();
        // Starts with whatever kind AppConst.KIND_LOAD already holds, so the last chosen tab
        // reopens while the process lives.
        loadKind(AppConst.KIND_LOAD);
    }

    /**
     * An equal-weight cell: width 0 with weight 1, so three buttons in one row each take a third
     * of it.
     */
    private TextView createButton(String text, LinearLayout parent) {
        TextView button = new TextView(this);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        button.setTextColor(Color.parseColor("#282828"));
        button.setText(text);
        parent.addView(button);
        return button;
    }

    private void initViews() {
        // The title and tab bars are each 6% of the height; at 1920 px that is 115 px, so the tabs
        // start at 115 and the grid at 230.
        int heightBar = (int) (heightScreen * 0.06);
        FrameLayout layoutTitle = Util.createLayerTop(this, 0, 0, witdhScreen, heightBar);
        layoutRoot.addView(layoutTitle);
        TextView textTitle = Util.createTextViewCenter(this, 0, 0, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textTitle.setTextColor(Color.parseColor("#282828"));
        textTitle.setText("SLIDESHOW THEMES");
        layoutTitle.addView(textTitle);

        LinearLayout layoutTabs = new LinearLayout(this);
        FrameLayout.LayoutParams paramsTabs = new FrameLayout.LayoutParams(witdhScreen, heightBar);
        paramsTabs.topMargin = heightBar;
        layoutTabs.setLayoutParams(paramsTabs);
        layoutRoot.addView(layoutTabs);
        String[] names = {"New", "Trending", "Favorite"};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = createButton(names[i], layoutTabs);
            // Copied into a final local because the anonymous listener cannot capture the changing
            // loop index.
            final int kind = KIND_TABS[i];
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadKind(kind);
                }
            });
        }

        int heightBottom = (int) (heightScreen * 0.08);
        // The grid fills the space the two top bars and the 8% bottom bar leave: at 1920 px, 1920
        // - 230 - 153 = 1537 px.
        FrameLayout.LayoutParams paramsList = new FrameLayout.LayoutParams(witdhScreen, heightScreen - 2 * heightBar - heightBottom);
        paramsList.topMargin = 2 * heightBar;
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutParams(paramsList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter is given the static list itself, so whatever LoadInforFaceAni adds appears
        // once refreshList runs.
        adapter = new LikeViewAdapter(this, dataAdapter);
        recyclerView.setAdapter(adapter);
        layoutRoot.addView(recyclerView);

        // shown by LoadInforFaceAni when nothing loads
        layoutLost = new FrameLayout(this);
        // Copies the grid's size and top margin so the error panel covers exactly the grid area.
        layoutLost.setLayoutParams(new FrameLayout.LayoutParams(paramsList));
        layoutLost.setBackgroundColor(Color.WHITE);
        layoutLost.setVisibility(View.INVISIBLE);
        layoutRoot.addView(layoutLost);
        TextView textLost = Util.createTextViewCenter(this, 0, -(int) (heightScreen * 0.05), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textLost.setTextColor(Color.parseColor("#282828"));
        textLost.setText("Can't connect! Please check your internet connection");
        layoutLost.addView(textLost);
        TextView textTry = Util.createTextViewCenter(this, 0, (int) (heightScreen * 0.05), (int) (witdhScreen * 0.4), heightBar);
        textTry.setGravity(Gravity.CENTER);
        textTry.setTextColor(Color.WHITE);
        textTry.setBackgroundColor(Color.parseColor("#cf7318"));
        textTry.setText("Try again");
        textTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the current kind, not a fixed tab.
                loadKind(AppConst.KIND_LOAD);
            }
        });
        layoutLost.addView(textTry);

        LinearLayout layoutBottom = Util.createLayerLineroButton(this, 0, 0, witdhScreen, heightBottom);
        layoutBottom.setBackgroundColor(Color.parseColor("#f2f2f2"));
        layoutRoot.addView(layoutBottom);
        createButton("Liked", layoutBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ListDesignSlideshowActivity.this, LikeActivity.class));
            }
        });
        createButton("My Video", layoutBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ListDesignSlideshowActivity.this, MyVideoActivity2.class));
            }
        });
        createButton("More Apps", layoutBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ListDesignSlideshowActivity.this, AllProductsActivity.class));
            }
        });
    }

    /**
     * Empties the list and loads the themes of the given kind into it.
     */
    void loadKind(int kind) {
        // Stored globally, so the next onCreate reopens this kind.
        AppConst.KIND_LOAD = kind;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(KIND_TABS[i] == kind ? Color.parseColor("#cf7318") : Color.parseColor("#282828"));
        }
        layoutLost.setVisibility(View.INVISIBLE);
        // a load still running for another tab must not add its themes to this one
        if (loadInforFaceAni != null) {
            loadInforFaceAni.cancel(true);
        }
        // Clearing and redrawing before the new task starts shows an empty grid instead of the
        // previous tab's themes while loading.
        dataAdapter.clear();
        refreshList();
        loadInforFaceAni = new LoadInforFaceAni(this, dataAdapter, layoutLost, true);
        loadInforFaceAni.execute();
    }

    public void refreshList() {
        // Posted to the UI thread so background tasks can call this; adapter notifications must
        // run on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void onClickItem(int pos) {
        // Out-of-range positions and "ad" entries are ignored; the size check runs first so get
        // cannot throw.
        if (pos >= dataAdapter.size() || dataAdapter.get(pos).source_link.equals("ad")) {
            return;
        }
        InforBorder item = dataAdapter.get(pos);
        // An entry whose source_link is "color" gets the connection toast instead of a preview.
        if (item.source_link.equals("color")) {
            Toast.makeText(this, "Can't connect! Please check you connect internet", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each field travels as a string extra; PreviewVideoActivity parses "like" as an integer
        // and falls back to 0.
        Intent intent = new Intent(this, PreviewVideoActivity.class);
        intent.putExtra("download", item.download);
        intent.putExtra("like", item.like);
        intent.putExtra("source_link", item.source_link);
        intent.putExtra("icon_link", item.icon_link);
        intent.putExtra("name", item.name);
        intent.putExtra("music", item.music);
        startActivity(intent);
    }
}
