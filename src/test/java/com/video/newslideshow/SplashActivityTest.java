/*
 * Checks that the splash screen moves on to the theme list in two cases. With the server up, it
 * also stores the ad setting it receives. With no active network, the stored ad setting stays
 * empty.
 */
package com.video.newslideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.video.newslideshow.adclass.SaveSharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent nextAfterSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // A lambda cannot assign a local, so each poll writes its result into the one-element
        // array. The return value of waitFor is not checked, so next[0] is null if nothing was
        // started.
        Host.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void storesTheAdConfigAndOpensTheThemeList() throws Exception {
        StubServer.ensureStarted();
        Intent next = nextAfterSplash();
        assertEquals(ListDesignSlideshowActivity.class.getName(), next.getComponent().getClassName());
        // The ad setting is stored as a string, and this server's config gives "false".
        assertEquals("false", SaveSharedPref.GetIsAdShow(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void goesOnOffline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline to any code that asks
        // ConnectivityManager.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent next = nextAfterSplash();
        assertEquals(ListDesignSlideshowActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SaveSharedPref.GetIsAdShow(app).isEmpty());
    }
}
