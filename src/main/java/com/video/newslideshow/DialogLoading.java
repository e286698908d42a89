package com.video.newslideshow;

import android.app.Activity;
import android.app.ProgressDialog;

import com.arthenica.mobileffmpeg.R;

public class DialogLoading {
    public static ProgressDialog progressStatus;

    public static ProgressDialog getNewIntast(Activity context, String boderName, boolean callback) {
        try {
            if (progressStatus != null && progressStatus.isShowing()) {
                progressStatus.dismiss();
                progressStatus = null;
            }
        } finally {
            progressStatus = null;
        }
        try {
            progressStatus = new ProgressDialog(context, R.style.AppTheme);
            progressStatus.setMessage(boderName);
            progressStatus.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (!progressStatus.isShowing() && !context.isFinishing()) {
                progressStatus.show();
                progressStatus.setCancelable(callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
