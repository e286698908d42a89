/*
 * Drives the theme list screen against the server started by StubServer. A loaded New tab lists
 * two themes, the third tab lists them in reverse order, and a tapped row starts the preview with
 * that theme's extras. When the connection is refused, a lost panel shows, and its retry child
 * loads the list once the URL is restored. Several other test classes reuse names(), tap() and
 * loadedList() to reach a loaded list and click rows.
 */
package com.video.newslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.video.newslideshow.adapter.InforBorder;
import com.video.newslideshow.lib.AppConst;
import com.video.newslideshow.lib.AppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ListDesignSlideshowActivityTest {

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        // KIND_LOAD is static and outlives each test, and a tab click leaves it at another value.
        // Setting it to LOAD_NEW here and in tearDown makes every test start on the New tab.
        AppConst.KIND_LOAD = AppConst.LOAD_NEW;
    }

    @After
    public void tearDown() {
        AppConst.KIND_LOAD = AppConst.LOAD_NEW;
    }

    /**
     * Copies the names in adapter order, so comparing the result with a List checks the order as
     * well as the content.
     */
    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (InforBorder item : ListDesignSlideshowActivity.dataAdapter) names.add(item.name);
        return names;
    }

    /** Lays the list out and taps the row at pos, as a user would. */
    static void tap(RecyclerView list, int pos) {
        // A RecyclerView binds no rows until it has been measured and laid out. Without this pass,
        // the holder lookup below finds nothing. No window lays the list out in this test, so the
        // size is fixed by hand.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /** Starts the theme list and waits until the New tab's themes are in. */
    public static ListDesignSlideshowActivity loadedList() throws InterruptedException {
        ListDesignSlideshowActivity activity = Robolectric.buildActivity(ListDesignSlideshowActivity.class).setup().get();
        // The New tab serves two themes. The wait also runs the main looper, which lets the load's
        // callback fill the adapter.
        assertTrue(Host.waitFor(() -> ListDesignSlideshowActivity.dataAdapter.size() == 2));
        return activity;
    }

    @Test
    public void listsEachTabsThemesAndOpensTheTappedPreview() throws Exception {
        ListDesignSlideshowActivity activity = loadedList();
        assertEquals(List.of("Golden Stars", "Lovely Hearts"), names());
        // The example video file is on disk by the time the list has loaded.
        assertTrue(new File(AppUtil.getPath_source_video_ex()).isFile());
        // The third tab changes KIND_LOAD at once, but the list reloads asynchronously. That is
        // why the reversed order is waited for rather than asserted directly.
        activity.tabs[2].performClick();
        assertEquals(AppConst.LOAD_FAVEROTE, AppConst.KIND_LOAD);
        assertTrue(Host.waitFor(() -> names().equals(List.of("Lovely Hearts", "Golden Stars"))));

        // After the reorder, row 1 is Golden Stars, so every extra checked below belongs to
        // theme_stars.
        tap(activity.recyclerView, 1);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewVideoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("theme_stars", preview.getStringExtra("source_link"));
        assertEquals("theme_stars.png", preview.getStringExtra("icon_link"));
        assertEquals("Golden Stars", preview.getStringExtra("name"));
        assertEquals("Sine 330", preview.getStringExtra("music"));
        assertEquals("87", preview.getStringExtra("download"));
    }

    @Test
    public void showsTheLostPanelWhenTheServerIsDownAndTryAgainLists() throws Exception {
        // The URL is static. It is saved here and restored in finally even if the wait fails,
        // since otherwise every later test would point at the dead port.
        String server = AppConst.URL_SEVER;
        AppConst.URL_SEVER = "http://127.0.0.1:1"; // nothing listens there, and it bypasses the proxy
        ListDesignSlideshowActivity activity;
        try {
            activity = Robolectric.buildActivity(ListDesignSlideshowActivity.class).setup().get();
            assertTrue(Host.waitFor(() -> activity.layoutLost.getVisibility() == View.VISIBLE));
        } finally {
            AppConst.URL_SEVER = server;
        }
        // The failed load leaves the adapter empty.
        assertEquals(0, ListDesignSlideshowActivity.dataAdapter.size());
        // Child 1 of the lost panel acts as the retry control. With the URL restored, the retry
        // reaches the server, fills the list and hides the panel again.
        activity.layoutLost.getChildAt(1).performClick();
        assertTrue(Host.waitFor(() -> ListDesignSlideshowActivity.dataAdapter.size() == 2));
        assertEquals(View.INVISIBLE, activity.layoutLost.getVisibility());
    }
}
