/*
 * Calls LoadInforFaceAni.onPostExecute directly with five fake themes and checks the list it
 * fills. The expected result is the themes in order, with one "ad" entry inserted at index two. It
 * runs once on an empty list and once on a list holding five "color" placeholders. Both runs must
 * end with the same six links, so the placeholders do not survive the fill.
 */
package com.video.newslideshow.thread;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.video.newslideshow.ListDesignSlideshowActivity;
import com.video.newslideshow.ListDesignSlideshowActivityTest;
import com.video.newslideshow.adapter.InforBorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoadInforFaceAniTest {

    @Test
    public void keepsEveryThemeOfALongListWithAnAdAtIndexTwo() throws Exception {
        StubServer.ensureStarted();
        // The task is built on a live, loaded list activity, which loadedList supplies.
        ListDesignSlideshowActivity activity = ListDesignSlideshowActivityTest.loadedList();
        for (int placeholders : new int[]{0, 5}) { // an empty list, and one of "color" placeholders
            ArrayList<InforBorder> list = new ArrayList<>();
            for (int i = 0; i < placeholders; i++) list.add(new InforBorder("color", "color"));
            LoadInforFaceAni task = new LoadInforFaceAni(activity, list, new FrameLayout(activity), true);
            // adsList is replaced before the call, so the result comes only from the five themes
            // built below.
            task.adsList = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                HashMap<String, String> theme = new HashMap<>();
                // Every other key is an empty string, so only the link tells the themes apart.
                for (String key : new String[]{"icon", "lock", "youtube", "text_name", "download_count", "size_mb", "like_photo", "music"}) theme.put(key, "");
                theme.put("link", "t" + i);
                task.adsList.add(theme);
            }
            // Runs on the test thread with a null result. The list filled is the one given to the
            // constructor.
            task.onPostExecute(null);
            List<String> links = new ArrayList<>();
            for (InforBorder item : list) links.add(item.source_link);
            assertEquals(List.of("t0", "t1", "ad", "t2", "t3", "t4"), links);
        }
    }
}
