// Stand-in for Fast Android Networking's com.androidnetworking.common.ANRequest and its GET builder:
// a real HTTP GET on a background thread whose JSON object or error reaches the listener on the
// main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ANRequest {
    private final String url;

    public ANRequest(String url) {
        this.url = url;
    }

    /**
     * The priority is ignored in this stub, and each request gets its own new thread. The library
     * instead queues requests and orders them by priority.
     */
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                String body;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    int code = c.getResponseCode();
                    InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    c.disconnect();
                    body = out.toString("UTF-8");
                    if (code >= 400) {
                        result = new ANError("responseFromServerError", "HTTP " + code + ": " + body, null);
                    } else {
                        try {
                            result = new JSONObject(body);
                        } catch (Exception e) {
                            result = new ANError("parseError", e.toString(), e);
                        }
                    }
                } catch (Exception e) {
                    result = new ANError("connectionError", e.toString(), e);
                }
                final Object r = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (r instanceof JSONObject) listener.onResponse((JSONObject) r);
                        else listener.onError((ANError) r);
                    }
                });
            }
        }).start();
    }
}
