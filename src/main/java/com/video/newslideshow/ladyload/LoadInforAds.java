/*
 * Fetches the ad table from the server in the background with a GET through JSONParser, drops this
 * app's own entry, and fills the static adsList that AllProductsActivity reads on clicks.
 * doInBackground returns null after a finished parse, even when success is not 1, and "" when the
 * parse throws. In onPostExecute, a non-empty list with show set reveals the grid, hides the
 * loader and installs a new LazyAdapter built from icon URLs and names. Otherwise a "" result
 * shows a toast. The one-argument constructor leaves the views null and show false, so it only
 * fills the list, apart from that error toast.
 */
package com.video.newslideshow.ladyload;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.video.newslideshow.adapter.JSONParser;
import com.video.newslideshow.lib.AppConst;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforAds extends AsyncTask<String, String, String> {

    /**
     * These names are the JSON fields of each table_ads row and also the keys of the maps in
     * adsList.
     */
    public static final String tag_link = "link";
    public static final String TAG_TABLE_ADS = "table_ads";

    public static final String TAG_SUCCESS = "success";
    public static final String TAG_NAME = "name";
    public static final String TAG_IMAGE = "image";
    public static final String TAG_PID = "pid";

    JSONParser jParser = new JSONParser();
    JSONArray table_ads = null;

    /**
     * Static, so each constructor rewrites it; both set the same path under AppConst.URL_SEVER.
     */
    private static String url_all_products;
    Activity context;

    GridView gridView;
    FrameLayout layoutLoad;
    boolean show;
    LazyAdapter adapter;

    /**
     * Shared with AllProductsActivity, which indexes it by grid position, so its order must match
     * the adapter arrays.
     */
    public static ArrayList<HashMap<String, String>> adsList;


    public LoadInforAds(Activity context) {
        this.context = context;
        url_all_products = AppConst.URL_SEVER + "/public_html/android_ads/get_all_ads.php";
    }

    public LoadInforAds(Activity context, GridView gridView, FrameLayout layoutLoad, boolean show, LazyAdapter adapter) {
        this.context = context;
        this.gridView = gridView;
        this.layoutLoad = layoutLoad;
        this.show = show;
        this.adapter = adapter;
        url_all_products = AppConst.URL_SEVER + "/public_html/android_ads/get_all_ads.php";
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(String... params) {
        // Replaced at the start of every run, so entries from an earlier run never carry over.
        adsList = new ArrayList<HashMap<String, String>>();
        try {
            // getting JSON string from URL
            JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", new ArrayList<>());

            // With no response the list stays empty, so onPostExecute leaves the loader showing
            // and tells of the error.
            if (json == null) return "";
            Log.d("All Products: ", json.toString());

            int success = json.getInt(TAG_SUCCESS);

            // For any other value, the toast is posted here and null is returned, so onPostExecute
            // does not show a second one.
            if (success == 1) {
                table_ads = json.getJSONArray(TAG_TABLE_ADS);
                String packageAppName = context.getPackageName();

                // getString throws on a missing field and ends the loop with "". Rows already
                // added stay in adsList, and onPostExecute still shows them when show is set.
                for (int i = 0; i < table_ads.length(); i++) {
                    JSONObject c = table_ads.getJSONObject(i);

                    String pid = c.getString(TAG_PID);
                    String name = c.getString(TAG_NAME);
                    String image = c.getString(TAG_IMAGE);
                    String link = c.getString(tag_link);

                    // Skipping this app's own package means the list index can differ from the
                    // table_ads index; e.g. a self entry at row 0 puts row 1 at adsList index 0.
                    if (!link.equals(packageAppName)) {
                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put(TAG_PID, pid);
                        map.put(TAG_NAME, name);
                        map.put(TAG_IMAGE, image);
                        map.put(tag_link, link);

                        // adding HashList to ArrayList
                        adsList.add(map);
                    }
                }
            } else {
                // a toast can only be shown from the UI thread
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            return "";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
        // null marks a finished request, whether or not the server reported success.
        return null;
    }

    @Override
    public void onPostExecute(String file_url) {
        try {
            // The entries check comes first, so a partial list left by an exception is shown
            // rather than the error toast.
            if (show == true && adsList.size() != 0) {
                gridView.setVisibility(View.VISIBLE);
                layoutLoad.setVisibility(View.INVISIBLE);

                String[] links = new String[adsList.size()];
                String[] name = new String[adsList.size()];
                for (int i = 0; i < adsList.size(); ++i) {
                    // The icon URL is the server, a fixed path and the image field, e.g. "a.png"
                    // becomes URL_SEVER + "/public_html/android_ads/image/icon/a.png".
                    links[i] = AppConst.URL_SEVER + "/public_html/android_ads/image/icon/" + adsList.get(i).get(TAG_IMAGE);
                    name[i] = adsList.get(i).get(TAG_NAME);
                }
                // sizex is 32% of the width and sizey is 1.31 times that, e.g. 311 and 407 for a
                // width of 972.
                adapter = new LazyAdapter(context, links, name, (int) (AllProductsActivity.witdhScreen * 0.32), (int) (AllProductsActivity.witdhScreen * 0.32 * 1.31));
                gridView.setAdapter(adapter);
            } else if ("".equals(file_url)) {
                Toast.makeText(context, "Load Error", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
        }
    }
}
