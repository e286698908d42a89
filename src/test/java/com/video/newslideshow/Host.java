package com.video.newslideshow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part in tests: runs the main looper and clock until a condition holds (45 s at most). */
public class Host {
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 900; i++) {
            if (done.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }
}
