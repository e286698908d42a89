/*
 * Checks the other-apps grid. Once loaded, it holds the apps the server lists, leaving out the one
 * whose link is this app's own package. Tapping an item starts a VIEW intent whose data ends with
 * that app's id.
 */
package com.video.newslideshow.ladyload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.video.newslideshow.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AllProductsActivityTest {

    @Test
    public void listsTheOtherAppsAndOpensTheTappedOnesPage() throws Exception {
        StubServer.ensureStarted();
        AllProductsActivity activity = Robolectric.buildActivity(AllProductsActivity.class).setup().get();
        GridView grid = activity.gridView;
        // The test treats a non-null adapter as the end of loading.
        assertTrue(Host.waitFor(() -> grid.getAdapter() != null));
        // the server lists two apps; the one whose link is this app's own package is left out
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("com.example.photoframes", LoadInforAds.adsList.get(0).get(LoadInforAds.tag_link));
        // Position 0 is the only app left after filtering, and the test passes no view for the
        // click.
        grid.performItemClick(null, 0, 0);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("id=" + LoadInforAds.adsList.get(0).get(LoadInforAds.tag_link)));
    }
}
