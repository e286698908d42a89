/*
 * Builds one URL-encoded query from the pairs, sending null values as empty, and sends it either
 * on the URL (GET or any other method) or as a form body (POST, in any case). Only a 2xx reply is
 * read. Its bytes are collected whole, decoded as UTF-8 and parsed, and the connection is released
 * in every case.
 */
package com.video.newslideshow.adapter;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends name/value pairs to a URL (query string for GET, form body for POST) and returns the reply
 * as a JSONObject, or null when the request or the parse fails.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params) {
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            boolean post = "POST".equalsIgnoreCase(method);
            if (!post && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both waits are 15 seconds; a timeout throws and ends in null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.toString().getBytes("UTF-8"));
                }
            }
            // Any status from 200 to 299 passes; redirects that aren't followed, client errors and
            // server errors all return null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
            }
            // A body that isn't a JSON object throws here, and the catch turns that into null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
