/*
 * Checks the saved-video screens against a real output folder. An empty folder gives the "No Video
 * Create" toast. Two files are listed with the later-named path first, and tapping one starts the
 * player with encoding off. MyAlbumActivity lists the same files.
 */
package com.video.newslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivity2Test {

    @Test
    public void listsTheVideosNewestPathFirstAndATapPlaysIt() throws Exception {
        File folder = new File(AppUtil.getPath_Out_Video_final());
        // Emptying the folder first keeps the toast and the count of two independent of files left
        // by earlier runs.
        Util.deleteDir(folder);
        folder.mkdirs();
        Robolectric.buildActivity(MyVideoActivity2.class).setup();
        assertTrue(Host.waitFor(() -> "No Video Create".equals(ShadowToast.getTextOfLatestToast())));
        // The two names differ only in the year, so the 2025 file is the one expected in row 0.
        String older = folder + "/20240101_100000_000.mp4", newer = folder + "/20250101_100000_000.mp4";
        for (String path : new String[]{older, newer}) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                // Each file gets 64 zero bytes, so neither is empty.
                out.write(new byte[64]);
            }
        }
        // A fresh activity is built because the first one scanned the folder while it was still
        // empty.
        MyVideoActivity2 activity = Robolectric.buildActivity(MyVideoActivity2.class).setup().get();
        assertTrue(Host.waitFor(() -> activity.dataAdapter.size() == 2));
        assertEquals(newer, activity.dataAdapter.get(0).source_link);
        assertEquals(older, activity.dataAdapter.get(1).source_link);

        ListDesignSlideshowActivityTest.tap(activity.recyclerView, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivityMediaEncoder.class.getName(), play.getComponent().getClassName());
        assertEquals(older, play.getStringExtra("KEY_LINK_VIDEO"));
        // The default of true makes this assertion fail if the extra is missing, not only if it is
        // true.
        assertFalse(play.getBooleanExtra("encode", true));

        ActivityController<MyAlbumActivity> screen = Robolectric.buildActivity(MyAlbumActivity.class).setup(); // the other videos screen
        MyAlbumActivity album = screen.get();
        assertTrue(Host.waitFor(() -> album.dataAdapter.size() == 2));
        assertEquals(newer, album.dataAdapter.get(0).source_link);
        screen.pause().resume(); // back on it: the grid is told of the emptied list before the scan ends
        assertTrue(album.rv_my_album.hasPendingAdapterUpdates());
    }
}
