/*
 * Keeps one spinner progress dialog in a static field. getNewIntast dismisses any dialog already
 * showing and creates a new one. dimissedDialog closes it, and both leave the field null.
 */
package com.video.newslideshow;

import android.app.Activity;
import android.app.ProgressDialog;

import com.Melvalia.VideoEditor.Magic.Music.R;

public class DialogLoading {
    public static ProgressDialog progressStatus;

    public static ProgressDialog getNewIntast(Activity context, String message, boolean cancelable) {
        try {
            if (progressStatus != null && progressStatus.isShowing()) {
                progressStatus.dismiss();
                progressStatus = null;
            }
        } finally {
            // Runs even if dismiss throws, so the field never keeps the old dialog.
            progressStatus = null;
        }
        try {
            progressStatus = new ProgressDialog(context, R.style.AppTheme);
            progressStatus.setMessage(message);
            progressStatus.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // When the activity is finishing, the dialog is built but not shown, and it is still
            // returned.
            if (!progressStatus.isShowing() && !context.isFinishing()) {
                progressStatus.show();
                progressStatus.setCancelable(cancelable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the dialog constructor threw.
        return progressStatus;
    }

    public static void dimissedDialog() {
        try {
            if (progressStatus != null && progressStatus.isShowing()) {
                progressStatus.dismiss();
                progressStatus = null;
            }
        } finally {
            progressStatus = null;
        }
    }

}
