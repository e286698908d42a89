/*
 * Loads slideshow entries from a server in the background and merges them into a list owned by the
 * activity. doInBackground posts the current style, then parses the reply's array into adsList as
 * string maps keyed by the TAG constants. onPostExecute then runs on the UI thread: it fills
 * "color" placeholder rows of listData, appends the remaining entries, inserts ("ad", "ad") rows
 * at fixed positions and calls context.refreshList after each change. When nothing was parsed,
 * layoutLost is shown instead.
 */
package com.video.newslideshow.thread;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.video.newslideshow.DialogLoading;
import com.video.newslideshow.ListDesignSlideshowActivity;
import com.video.newslideshow.adapter.InforBorder;
import com.video.newslideshow.adapter.JSONParser;
import com.video.newslideshow.lib.AppConst;
import com.video.newslideshow.lib.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadInforFaceAni extends AsyncTask<String, String, String> {
	/**
	 * Receives refreshList calls after every change to listData.
	 */
	ListDesignSlideshowActivity context;
	boolean show;
	FrameLayout layoutLost;
	/**
	 * Shared with the activity and changed in place, so the activity sees every insert and
	 * replacement.
	 */
	ArrayList<InforBorder> listData;
	/**
	 * Rebuilt by doInBackground on each run and read afterwards by the post-execute methods;
	 * AsyncTask makes the background writes visible to the UI thread.
	 */
	public ArrayList<HashMap<String, String>> adsList;

	JSONParser jParser = new JSONParser();
	JSONArray table_ads = null;


	/**
	 * Each task keeps the list URL chosen when it was made.
	 */
	private String url_all_products;

	/**
	 * These names serve both as JSON keys in the reply and as keys of each adsList map.
	 */
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_TABLE_ADS = "table_magic_slideshow";
	public static final String TAG_PID = "id";
	public static final String TAG_NAME = "text_name";
	public static final String TAG_LINK = "link";
	public static final String TAG_ICON = "icon";
	public static final String TAG_LOCK = "lock";
	public static final String TAG_YOUTUBE = "youtube";
	public static final String TAG_DOWNLOAD = "download_count";
	public static final String TAG_MUSIC = "music";
	public static final String TAG_LIKE = "like_photo";
	public static final String TAG_SIZE = "size_mb";

	public LoadInforFaceAni(ListDesignSlideshowActivity context,
			ArrayList<InforBorder> _listData, FrameLayout layoutLost,
			boolean _show) {
		this.context = context;
		this.layoutLost = layoutLost;
		this.show = _show;
		this.listData = _listData;

		// The URL is fixed when the task is created, not when it runs.
		url_all_products = AppUtil.getURL_SEVER_THEME_LIB_ANI_PHP();
	}


	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}


	@Override
	public String doInBackground(String... args) {
		// A fresh list means a failed request leaves it empty, which the UI step then treats as
		// "nothing loaded".
		adsList = new ArrayList<HashMap<String, String>>();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("style",AppConst.CURRENT_STYLE+""));

			JSONObject json = jParser.makeHttpRequest(url_all_products, "POST", params);
			if(json==null){
				// adsList stays empty here, so onPostExecute makes layoutLost visible.
				return "";
			}

			Log.d("All Products: ", json.toString());
			// Checking for SUCCESS TAG
			int success = json.getInt(TAG_SUCCESS);

			// Any other success value leaves adsList empty.
			if (success == 1) {
				table_ads = json.getJSONArray(TAG_TABLE_ADS);

				for (int i = 0; i < table_ads.length(); i++) {
					JSONObject c = table_ads.getJSONObject(i);

					// getString throws JSONException when a key is missing; the catch below then
					// stops parsing, and the entries already added are kept.
					String id = c.getString(TAG_PID);
					String image = c.getString(TAG_ICON);
					String link = c.getString(TAG_LINK);
					String link_lock = c.getString(TAG_LOCK);
					String youtube = c.getString(TAG_YOUTUBE);

					String name = c.getString(TAG_NAME);
					String sumDowload = c.getString(TAG_DOWNLOAD);
					String size = c.getString(TAG_SIZE);
					String like = c.getString(TAG_LIKE);
					String music = c.getString(TAG_MUSIC);
					// Runs once for each entry, not once per response.
					AppUtil.createAllFolderIfNotExit();

					HashMap<String, String> map = new HashMap<String, String>();
					map.put(TAG_PID, id);
					map.put(TAG_ICON, image);
					map.put(TAG_LINK, link);
					map.put(TAG_LOCK, link_lock);
					map.put(TAG_YOUTUBE, youtube);

					map.put(TAG_NAME, name);
					map.put(TAG_DOWNLOAD, sumDowload);
					map.put(TAG_SIZE, size);
					map.put(TAG_LIKE, like);
					map.put(TAG_MUSIC, music);

					adsList.add(map);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Neither post-execute method uses this result; both read adsList.
		return null;
	}

	/**
	 * Dismisses the loading dialog first, then, for each entry, scans the whole list with the
	 * while loop and writes that entry into every "color" row it meets. The entry is then also
	 * appended.
	 */
	public void onPostExecute_test(String file_url) {
		try {
			DialogLoading.dimissedDialog();
			if(adsList.size()==0){
				layoutLost.setVisibility(View.VISIBLE);
			}
			else if(show) {
				layoutLost.setVisibility(View.INVISIBLE);
				for (int i = 0; i < adsList.size(); i++) {
					String link = adsList.get(i).get(TAG_LINK);
					String img = adsList.get(i).get(TAG_ICON);
					String lock = adsList.get(i).get(TAG_LOCK);
					String youtube = adsList.get(i).get(TAG_YOUTUBE);

					String text_name =adsList.get(i).get(TAG_NAME);
					String download_count =adsList.get(i).get(TAG_DOWNLOAD);
					String size_mb =adsList.get(i).get(TAG_SIZE);
					String like_photo =adsList.get(i).get(TAG_LIKE);
					String music =adsList.get(i).get(TAG_MUSIC);
					// a replaced slot is checked again before moving on
					int j = 0;
					while (j < listData.size()) {
						if(listData.get(j).source_link.equals("color")) {
							InforBorder inforBorder = new InforBorder(link, img, lock, youtube,text_name,download_count,size_mb,like_photo,music);
							listData.set(j, inforBorder);
							// && binds before ||, so an ad row goes in when j is 2, 10, 15, 20 and
							// so on.
							if(j==2 || j%5==0 && j>5) {
								listData.add(j, new InforBorder("ad", "ad"));
							}
							context.refreshList();
						} else {
							j++;
						}
					}
					InforBorder inforBorder = new InforBorder(link, img, lock, youtube,text_name,download_count,size_mb,like_photo,music);
					listData.add(inforBorder);
					// Tested on the size after the append: a list that has just grown to 10 rows
					// gets an ad as its 11th row.
					if(listData.size()==2 || listData.size()%5==0 && listData.size()>5 ) {
						listData.add(new InforBorder("ad", "ad"));
					}
					context.refreshList();

				}
				context.refreshList();
			}
		}catch (Exception e){e.printStackTrace();}
	}
	/**
	 * Example: with three entries and three "color" rows, passes 0 and 1 replace rows 0 and 1.
	 * Pass 2 replaces row 2, then an ad is inserted before it, giving e0, e1, ad, e2 with ads at
	 * 1. Pass 3 only refreshes.
	 */
	@Override
	protected void onPostExecute(String file_url) {
		try {

			// The bound is inclusive: the extra pass with i == adsList.size() only refreshes the
			// list once after the last entry. ads counts the ads put between "color" placeholders,
			// each of which moves the rows after it down by one.
			int ads = 0;
			for(int i = 0; i<=adsList.size(); i++) {
				// Ends the loop on the first pass. When show is false, the else branch also breaks
				// on the first pass, and listData is left unchanged.
				if(adsList.size()==0){
					layoutLost.setVisibility(View.VISIBLE);
					break;
				}
				else if(show) {
					layoutLost.setVisibility(View.INVISIBLE);
					if (i < adsList.size()) {
						String link = adsList.get(i).get(TAG_LINK);
						String img = adsList.get(i).get(TAG_ICON);
						String lock = adsList.get(i).get(TAG_LOCK);
						String youtube = adsList.get(i).get(TAG_YOUTUBE);

						String text_name =adsList.get(i).get(TAG_NAME);
						String download_count =adsList.get(i).get(TAG_DOWNLOAD);
						String size_mb =adsList.get(i).get(TAG_SIZE);
						String like_photo =adsList.get(i).get(TAG_LIKE);
						String music =adsList.get(i).get(TAG_MUSIC);

						// listData.size() - ads counts the non-ad rows. Once it exceeds the number
						// of entries, each entry is appended rather than placed.
						if(listData.size() - ads<=adsList.size()){
							// The size check stops get from reading past the end of the list.
							if (listData.size() > i + ads && listData.get(i + ads).source_link.equals("color")) {
								// Only "color" placeholders are replaced; with any other row at
								// i + ads this entry is appended.
								if(listData.get(i + ads).source_link.equals("color")) {
									InforBorder inforBorder = new InforBorder(link, img, lock, youtube,text_name,download_count,size_mb,like_photo,music);

									listData.set(i + ads, inforBorder);
									// && binds before ||, so ads go before entry 2, 10, 15, 20 and
									// so on; add(i + ads, ...) pushes the entry just set down one.
									if(i==2 || i%5==0 && i>5) {
										listData.add(i + ads, new InforBorder("ad", "ad"));
										// Later passes then look at i + ads, which skips the ad
										// rows inserted so far.
										ads++;
									}
									context.refreshList();
								}
							}else {
								InforBorder inforBorder = new InforBorder(link, img, lock, youtube,text_name,download_count,size_mb,like_photo,music);

								// Fallback when the row at i + ads is missing or is not a
								// placeholder. The ad row goes in at index i, and ads is not
								// increased.
								listData.add(inforBorder);
								if(i==2 || i%5==0 && i>5 ) {
									listData.add(i, new InforBorder("ad", "ad"));
								}
								context.refreshList();

							}
						}
						else {
							InforBorder inforBorder = new InforBorder(link, img, lock, youtube,text_name,download_count,size_mb,like_photo,music);

							listData.add(inforBorder);
							if(i==2 || i%5==0 && i>5 ) {
								listData.add(i, new InforBorder("ad", "ad"));
							}
							context.refreshList();
						}
					}else{
						// Only reached on the extra pass where i equals adsList.size().
						context.refreshList();
					}

				}else {break;}
			}
		}catch (Exception e){
			// Any failure stops the merge, and listData keeps the rows changed so far.
			Log.d("_load_in_for_face_ani_", "onPostExecute: "+e.toString());
			e.printStackTrace();}
	}
}
