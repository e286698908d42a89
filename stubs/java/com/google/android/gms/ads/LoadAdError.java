// Stand-in for Google Mobile Ads' LoadAdError (not served by any registry): every load here ends
// with the no-fill error, handed to the listener on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }

    /** Stand-in helper: runs the failure callback with a no-fill error on the main thread. */
    public static void postNoFill(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.failed(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public interface Callback {
        void failed(LoadAdError error);
    }
}
