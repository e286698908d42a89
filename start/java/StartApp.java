/*
 * Walks the app's startup chain one activity at a time. For each activity, it waits for the next
 * started Intent and builds that activity from the Intent's class name, until a
 * ListDesignSlideshowActivity is reached. It then waits for a real theme in the static adapter and
 * idles the looper a while longer. Finally it prints the theme entries and draws the decor view
 * into a bitmap.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.video.newslideshow.Host;
import com.video.newslideshow.ListDesignSlideshowActivity;
import com.video.newslideshow.SplashActivity;
import com.video.newslideshow.adapter.InforBorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start example: runs the app as its host does. It starts the stand-in server, launches
 * SplashActivity, runs the main looper and clock, follows each activity started, and ends on the
 * theme list: it prints the themes it shows and saves a PNG of that screen.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (!(activity instanceof ListDesignSlideshowActivity)) {
            Activity current = activity;
            Intent[] started = new Intent[1];
            // waitFor gives false once its time runs out. A stalled chain then fails with the
            // stuck activity named, instead of looping forever.
            if (!Host.waitFor(() -> (started[0] = shadowOf(current).getNextStartedActivity()) != null)) {
                throw new AssertionError("nothing started after " + activity);
            }
            Intent next = started[0];
            System.out.println("host: " + activity.getClass().getSimpleName() + " started " + next.getComponent().getShortClassName());
            // Loading the component's class by name and narrowing it to Activity lets any activity
            // in the chain be built with the Intent that started it.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // Ad and color entries are not themes, so this waits for at least one real entry. Its
        // result is ignored, and the run goes on either way.
        Host.waitFor(() -> ListDesignSlideshowActivity.dataAdapter.stream().anyMatch(StartApp::isTheme));
        // Forty rounds of 50 ms on the looper clock, with 25 ms real sleeps, give background loads
        // time to post their results back to the main thread.
        for (int i = 0; i < 40; i++) { // let the icons load
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        System.out.println("Themes on the theme list:");
        for (InforBorder item : ListDesignSlideshowActivity.dataAdapter) {
            if (isTheme(item)) System.out.println("  " + item.name + " (" + item.source_link + ", " + item.like + " likes)");
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the PNG holds the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory and lies under target.
        File png = new File("target/theme_list.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }

    private static boolean isTheme(InforBorder item) {
        return !item.source_link.equals("ad") && !item.source_link.equals("color");
    }
}
