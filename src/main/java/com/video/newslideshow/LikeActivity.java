/*
 * Shows the items of ListDesignSlideshowActivity.dataAdapter whose source_link
 * ReadInfor.read_Data_Like reports as liked, in a two-column staggered grid, or an empty-state
 * view when there are none. The list is built once in onCreate, after Init has found the views and
 * created arrayList, so it does not change while the activity stays open. onClickItem maps a grid
 * position back to arrayList and opens PreviewVideoActivity with that item's fields as extras.
 */
package com.video.newslideshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.Melvalia.VideoEditor.Magic.Music.R;
import com.video.newslideshow.adapter.InforBorder;
import com.video.newslideshow.adapter.LikeViewAdapter;
import com.video.newslideshow.lib.AppConst;
import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.ReadInfor;
import com.video.newslideshow.lib.Util;

import java.util.ArrayList;

public class LikeActivity extends AppCompatActivity {
    ImageView iv_back;
    RecyclerView rv_like_effect;
    LikeViewAdapter likeViewAdapter;
    ArrayList<InforBorder> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);
        Init();
        Declaration();
    }

    private void Init() {
        iv_back = findViewById(R.id.iv_back);
        rv_like_effect = findViewById(R.id.rv_like_effect);
        arrayList = new ArrayList<>();
    }

    private void Declaration() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A null or empty shared list goes straight to the empty state, as does a list in which no
        // item is liked.
        if (ListDesignSlideshowActivity.dataAdapter!=null && ListDesignSlideshowActivity.dataAdapter.size()>0) {
           for (InforBorder item : ListDesignSlideshowActivity.dataAdapter) {
               // Filtering keeps the shared list's order, and arrayList holds references to the
               // same InforBorder objects.
               if (ReadInfor.read_Data_Like(this, item.source_link)) {
                   arrayList.add(item);
               }
           }
            rv_like_effect.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            rv_like_effect.setItemAnimator(new DefaultItemAnimator());
            rv_like_effect.setClipToPadding(false);
            rv_like_effect.setHasFixedSize(true);
            rv_like_effect.setItemViewCacheSize(20);
            rv_like_effect.setNestedScrollingEnabled(false);
            if (arrayList.size() > 0) {
                likeViewAdapter = new LikeViewAdapter(this, arrayList);
                rv_like_effect.setAdapter(likeViewAdapter);
            } else {
                rv_like_effect.setVisibility(View.GONE);
                View ll_no_like = findViewById(R.id.ll_no_like);
                ll_no_like.setVisibility(View.VISIBLE);
            }
        } else {
            rv_like_effect.setVisibility(View.GONE);
            View ll_no_like = findViewById(R.id.ll_no_like);
            ll_no_like.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Positions past the end of arrayList are ignored, so a stale position cannot throw here.
     */
    public void onClickItem(int pos) {
        if (pos >= arrayList.size()) {
            return;
        }
        // An item whose source_link is the literal "color" only shows a toast and opens nothing.
        if (arrayList.get(pos).source_link.equals("color")) {
            Toast.makeText(this, "Can't connect! Please check you connect internet", Toast.LENGTH_SHORT).show();
        } else {
            String urlpreview = arrayList.get(pos).source_link;
            // With STATUS_PURCHASE set, the preview opens at once; both branches pass the same six
            // extras: download, like, source_link, icon_link, name and music.
            if (AppConst.STATUS_PURCHASE) {
                Intent intent = new Intent(this, PreviewVideoActivity.class);
                intent.putExtra("download", arrayList.get(pos).download);
                intent.putExtra("like", arrayList.get(pos).like);
                intent.putExtra("source_link", arrayList.get(pos).source_link);
                intent.putExtra("icon_link", arrayList.get(pos).icon_link);
                intent.putExtra("name", arrayList.get(pos).name);
                intent.putExtra("music", arrayList.get(pos).music);
                startActivity(intent);
                return;
            }
            // Without purchase, the example folder for this source_link is checked for video.mp4
            // and then infor.txt before the same preview intent is started.
            String path_save_preview = AppUtil.getPath_source_effect_video_example(arrayList.get(pos).source_link) + "/video.mp4";
            String path_save_preview_infor = AppUtil.getPath_source_effect_video_example(arrayList.get(pos).source_link) + "/infor.txt";
            if (Util.checkExitFile(path_save_preview)) {
                Util.checkExitFile(path_save_preview_infor);
            }
            Intent intent = new Intent(this, PreviewVideoActivity.class);
            intent.putExtra("download", arrayList.get(pos).download);
            intent.putExtra("like", arrayList.get(pos).like);
            intent.putExtra("source_link", arrayList.get(pos).source_link);
            intent.putExtra("icon_link", arrayList.get(pos).icon_link);
            intent.putExtra("name", arrayList.get(pos).name);
            intent.putExtra("music", arrayList.get(pos).music);
            startActivity(intent);
            return;
        }
    }
}
