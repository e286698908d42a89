/*
 * Downloads a zip archive from a URL on a background thread and saves it in the effects source
 * folder as the given name plus ".ip". It shows the percentage done on a ProgressBar and a
 * TextView, then extracts the archive into that folder and deletes the archive. The UI thread and
 * doInBackground share the flags finishdownload and flag_cancel: cancelDow sets the cancel flag,
 * which stops the read loop at its next chunk, and the partial files are then removed.
 * onPostExecute closes the DownloadActivity with RESULT_OK and the name when finishdownload is
 * set, and otherwise shows a toast and returns RESULT_CANCELED.
 */
package com.video.newslideshow.thread;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.video.newslideshow.DownloadActivity;
import com.video.newslideshow.lib.AppUtil;
import com.video.newslideshow.lib.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileDataFace2 extends AsyncTask<Void, String, Void> {
	ProgressBar dialog;
	TextView percentTextView;
	boolean finishdownload;
	DownloadActivity mContext;
	boolean flag_cancel = false;
	String name;
	String urlString;

	public DownloadFileDataFace2(DownloadActivity context,
			ProgressBar pbarLoadData, TextView percentTextView,
			String urlString, String name) {
		this.dialog = pbarLoadData;
		this.urlString = urlString;
		this.mContext = context;
		this.name = name;
		this.percentTextView = percentTextView;
		AppUtil.createAllFolderIfNotExit();
		finishdownload = false;

	}

	/**
	 * True once all bytes have been read, before extraction has finished.
	 */
	public boolean isFinish() {
		return finishdownload;
	}

	/**
	 * cancel(true) also interrupts the worker thread; the flag makes the loop exit at its next
	 * chunk even if the blocking read is not interrupted.
	 */
	public void cancelDow() {
		finishdownload = false;
		flag_cancel = true;
		cancel(true);
	}

	public void onPreExecute() {
		super.onPreExecute();
		finishdownload = false;
	}

	@Override
	public Void doInBackground(Void... params) {
		int count;
		InputStream input = null;
		OutputStream output = null;

		try {
			// Only spaces are escaped, so any other character in the URL must already be encoded.
			urlString = urlString.replace(" ", "%20");
			URL url = new URL(urlString);
			URLConnection conexion = url.openConnection();
			conexion.connect();
			// Returns -1 when the server sends no length; the progress calculation below then
			// skips every update.
			int lenghtOfFile = conexion.getContentLength();

			input = new BufferedInputStream(conexion.getInputStream(), 8192 * 4);
			Util.createDirIfNotExistsFullPaht(AppUtil.getPath_source_effect());
			// The archive is saved with an .ip extension and extracted once complete
			String path_zip = AppUtil.getPath_source_effect() + "/"
					+ name + ".ip";
			output = new FileOutputStream(path_zip);

			// Each read fills at most 1 MB, and the cancel flags are checked once per chunk.
			byte data[] = new byte[1024 * 1024];

			long total = 0;
			

			while ((count = input.read(data)) != -1) {
				if(finishdownload)
					break;
				if(flag_cancel)
					break;
				total += count;

				// Percentage of the reported length; for example, 512 KB of 2048 KB gives 25.
				// Skipped when the server sends no length.
				if (lenghtOfFile > 0)
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

				output.write(data, 0, count);
			}
			
			output.flush();
			output.close();
			input.close();
			// Reaching the end of the stream counts as complete; a cancel leaves finishdownload
			// false, so the cleanup below deletes the name's folder and the partial archive.
			if (!flag_cancel)
				finishdownload = true;
			if (!finishdownload) {
				Util.deleteDir(new File(AppUtil
						.getPath_source_effect(name)));
				Util.deleteDir(new File(path_zip));
				return null;
			}
			// This marker makes onProgressUpdate leave the bar unchanged and show the text
			// "unzip..99%".
			publishProgress("unzip..99");
			Util.unzip(path_zip, AppUtil.getPath_source_effect());
			// the archive is removed once it has been extracted
			Util.deleteDir(new File(path_zip));

		} catch (Exception e) {
			// Any failure while connecting, reading or extracting lands here, so onPostExecute
			// takes the failure branch and removes the name's folder.
			finishdownload = false;
			return null;
		} finally {
			// closes the streams that a failure left open too
			Util.closeStreams(output, input);
		}
		return null;
	}

	/**
	 * A value that does not parse as a number fills the bar to 100; the text always shows the raw
	 * value followed by "%".
	 */
	public void onProgressUpdate(String... progress) {
		try {
			if(!progress[0].equals("unzip..99"))
				dialog.setProgress(Integer.parseInt(progress[0]));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			dialog.setProgress(100);
		} catch (Exception e) {
			e.printStackTrace();
			dialog.setProgress(100);
		}
		percentTextView.setText(progress[0] + "%");

	}

	/**
	 * On success, returns the name under "parent_link". Otherwise it shows a toast, deletes the
	 * name's folder on the UI thread and again on a new thread, and returns RESULT_CANCELED.
	 */
	public void onPostExecute(Void result) {
		try {
			if (finishdownload) {
				Intent intent = new Intent();
				mContext.setResult(Activity.RESULT_OK, intent);
				intent.putExtra("parent_link", name);
				mContext.finish();
			} else {
				Toast.makeText(mContext,
						"Can't connect, Check your connect internet",
						Toast.LENGTH_SHORT).show();
				final String path_source_effect = AppUtil
						.getPath_source_effect(name);
				Util.deleteDir(new File(path_source_effect));
				new Thread() {
					public void run() {
						Util.deleteDir(new File(path_source_effect));
					}
				}.start();
				mContext.setResult(Activity.RESULT_CANCELED, new Intent());
				mContext.finish();
			}
		} catch (Exception e) {
			Log.e("xx", e.getMessage());
		}
	}
}
