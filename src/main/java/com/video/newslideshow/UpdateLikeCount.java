package com.video.newslideshow;

import android.os.AsyncTask;

import com.video.newslideshow.adapter.JSONParser;
import com.video.newslideshow.lib.AppConst;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Background POST that changes the like count for the given link on the server.
 */
public class UpdateLikeCount extends AsyncTask<String, String, String> {
    // JSON parser class
    JSONParser jsonParser = new JSONParser();

    /**
     * Each task keeps the URL its own constructor chose.
     */
    private String url_update_product;

    String name;
    int index;
    // JSON Node names
    private static final String TAG_SUCCESS = "success";

    // constructor
    public UpdateLikeCount(String name, int index) {
        this.name = name;
        // Index 1 selects the add endpoint; any other value selects the subtract one.
        if (index == 1)
            this.url_update_product = AppConst.URL_SEVER + "/public_html/android_ads/update_like_add_magic.php";
        else
            this.url_update_product = AppConst.URL_SEVER + "/public_html/android_ads/update_like_sub_magic.php";
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Updating like count
     */
    @Override
    public String doInBackground(String... args) {
        // The success value is read but not used. Failures are only logged, and the task always
        // returns null.
        try {
            ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("link", name));
            // sending the link through a POST request and reading the success tag
            jsonParser.makeHttpRequest(url_update_product,
                    "POST", params).getInt(TAG_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(String file_url) {
    }
}
