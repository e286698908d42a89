/*
 * Exercises the theme preview screen. It opens the screen from a tapped list row, downloads and
 * plays a theme's example video, fails that download on a dead URL, and toggles a like both
 * locally and on the server. openPreview goes through the real list, so the preview gets exactly
 * the extras a user's tap would give. serverLikes reads the count straight from the theme API with
 * JSONParser, which lets the tests compare the server's count with what the screen shows.
 */
package com.video.newslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.Melvalia.VideoEditor.Magic.Music.MainActivity;
import com.video.newslideshow.adapter.JSONParser;
import com.video.newslideshow.lib.AppConst;
import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.ReadInfor;
import com.video.newslideshow.lib.Util;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PreviewVideoActivityTest {

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        AppConst.KIND_LOAD = AppConst.LOAD_NEW;
    }

    /** The theme list's tap on the row of link: the preview started with that theme's extras. */
    private PreviewVideoActivity openPreview(String link) throws InterruptedException {
        ListDesignSlideshowActivity list = ListDesignSlideshowActivityTest.loadedList();
        // Only the two served themes are expected here. Any link other than theme_stars is looked
        // up as Lovely Hearts.
        int pos = ListDesignSlideshowActivityTest.names().indexOf(link.equals("theme_stars") ? "Golden Stars" : "Lovely Hearts");
        ListDesignSlideshowActivityTest.tap(list.recyclerView, pos);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
    }

    private static int serverLikes(String link) throws Exception {
        // A POST with style 1 gives a JSON object whose table_magic_slideshow array holds one
        // object per theme, each with its link and like_photo count.
        JSONArray themes = new JSONParser().makeHttpRequest(AppUtil.getURL_SEVER_THEME_LIB_ANI_PHP(), "POST",
                List.of(new BasicNameValuePair("style", "1"))).getJSONArray("table_magic_slideshow");
        for (int i = 0; i < themes.length(); i++) {
            if (themes.getJSONObject(i).getString("link").equals(link)) return themes.getJSONObject(i).getInt("like_photo");
        }
        // A link missing from the array fails the test instead of yielding a count.
        throw new AssertionError(link);
    }

    @Test
    public void downloadsUnzipsAndPlaysTheExampleVideo() throws Exception {
        // Deleting the example folder forces a fresh download rather than reusing files from an
        // earlier run.
        Util.deleteDir(new File(AppUtil.getPath_source_effect_video_example("theme_hearts")));
        PreviewVideoActivity preview = openPreview("theme_hearts");
        String video = AppUtil.getPath_source_video_exmaple("theme_hearts");
        // The wait ends once the video view has been given the example path, and the next line
        // checks that this file has content.
        assertTrue(Host.waitFor(() -> video.equals(shadowOf(preview.videoView).getVideoPath())));
        assertTrue(new File(video).length() > 0);
        assertTrue(AppUtil.getURL_SEVER_DATA_LIB_THEME_ANIMATION_VIDEO_EX("theme_hearts").startsWith("https://"));
        assertFalse(new File(AppUtil.getPath_source_effect() + "/theme_hearts.ip").exists());
        // An invisible progress bar shows the loading has finished.
        assertEquals(View.INVISIBLE, preview.progressBar.getVisibility());
        EditorJobsTest.text(preview, "USE THIS THEME").performClick();
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("theme_hearts", editor.getStringExtra("source_link"));
        assertEquals("Lovely Hearts", editor.getStringExtra("name"));
    }

    @Test
    public void aFailedExampleDownloadShowsTheToastAndKeepsNoFiles() throws Exception {
        Util.deleteDir(new File(AppUtil.getPath_source_effect_video_example("theme_stars")));
        String server = AppConst.URL_SEVER;
        AppConst.URL_SEVER = "http://127.0.0.1:1"; // nothing listens there, and it bypasses the proxy
        try {
            // The intent is built by hand, with only source_link set, because the list cannot load
            // while the URL points at the dead port.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewVideoActivity.class).putExtra("source_link", "theme_stars");
            PreviewVideoActivity preview = Robolectric.buildActivity(PreviewVideoActivity.class, intent).setup().get();
            // Here the progress bar going invisible marks that the failed download has been
            // handled, and the toast and file checks follow from that point.
            assertTrue(Host.waitFor(() -> preview.progressBar.getVisibility() == View.INVISIBLE));
        } finally {
            AppConst.URL_SEVER = server;
        }
        assertEquals("Can't connect, Check your connect internet", ShadowToast.getTextOfLatestToast());
        // Neither the .ip file nor the example video is left on disk after the failure.
        assertFalse(new File(AppUtil.getPath_source_effect() + "/theme_stars.ip").exists());
        assertFalse(new File(AppUtil.getPath_source_video_exmaple("theme_stars")).exists());
    }

    @Test
    public void likeTogglesTheServerCountAndTheLikedList() throws Exception {
        // The starting count is read first, so every later expectation is relative to it and does
        // not depend on likes from earlier runs.
        int likes = serverLikes("theme_stars");
        PreviewVideoActivity preview = openPreview("theme_stars");
        // The click records the like locally and updates the label at once, since the next two
        // assertions run without waiting. Only the server's count needs a wait.
        preview.textLike.performClick();
        assertTrue(ReadInfor.read_Data_Like(preview, "theme_stars"));
        assertTrue(preview.textLike.getText().toString().endsWith(" " + (likes + 1)));
        // serverLikesQuietly gives -1 when a request fails, so the wait polls again instead of
        // aborting on an exception.
        assertTrue(Host.waitFor(() -> likes + 1 == serverLikesQuietly("theme_stars")));

        LikeActivity liked = Robolectric.buildActivity(LikeActivity.class).setup().get();
        // Exactly one liked theme is expected, which holds only if no other like was stored before
        // this test.
        assertEquals(1, liked.arrayList.size());
        assertEquals("theme_stars", liked.arrayList.get(0).source_link);
        ListDesignSlideshowActivityTest.tap(liked.rv_like_effect, 0);
        assertEquals("theme_stars", shadowOf(liked).getNextStartedActivity().getStringExtra("source_link"));

        preview.textLike.performClick();
        assertFalse(ReadInfor.read_Data_Like(preview, "theme_stars"));
        assertTrue(Host.waitFor(() -> likes == serverLikesQuietly("theme_stars")));
        liked = Robolectric.buildActivity(LikeActivity.class).setup().get();
        assertEquals(0, liked.arrayList.size());

        // The like task is created first but run last, after the unlike has run. The final
        // assertion expects the server to be back at the starting count once both have run.
        UpdateLikeCount like = new UpdateLikeCount("theme_stars", 1); // a like whose request starts after an unlike is made
        new UpdateLikeCount("theme_stars", 0).doInBackground();
        like.doInBackground();
        // Both doInBackground calls run directly on the test thread, so their requests are
        // finished before this read and no wait is needed.
        assertEquals(likes, serverLikes("theme_stars"));
    }

    private static int serverLikesQuietly(String link) {
        try {
            return serverLikes(link);
        } catch (Exception e) {
            return -1;
        }
    }
}
