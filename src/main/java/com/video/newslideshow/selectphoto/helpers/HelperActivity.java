/*
 * Asks for the permission to read images and calls permissionGranted() once it is held, either at
 * once or after the user answers the system prompt. checkPermission() picks READ_MEDIA_IMAGES on
 * SDK 33 and above and READ_EXTERNAL_STORAGE below, and is the entry point.
 * onRequestPermissionsResult() either reaches permissionGranted() or shows a refusal. The refusal
 * is placed in the view given to setView, so a subclass should call setView before checkPermission
 * to get the in-layout message rather than a toast.
 */
package com.video.newslideshow.selectphoto.helpers;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the permission to read images that the running SDK requires and calls
 * permissionGranted() once it is granted. A refusal shows a message in the view given to setView.
 */
public class HelperActivity extends AppCompatActivity {
    /**
     * Links the request made in checkPermission to its answer; answers carrying any other request
     * code are ignored.
     */
    private static final int REQUEST_READ_IMAGES = 1000;
    private View view;
    /**
     * Created on the first refusal and reused afterwards, so repeated refusals add no more views;
     * a later grant hides it.
     */
    private TextView refusedText;

    public void setView(View view) {
        this.view = view;
    }

    public void checkPermission() {
        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.READ_EXTERNAL_STORAGE";
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ_IMAGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_READ_IMAGES) {
            return;
        }
        // An empty grantResults, as when the prompt is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (refusedText != null) refusedText.setVisibility(View.GONE);
            permissionGranted();
        } else {
            showPermissionRefused();
        }
    }

    private void showPermissionRefused() {
        String message = "Permission to read your photos was refused, so no photos can be shown.";
        // A null container or one that cannot hold children falls back to a toast.
        if (!(view instanceof ViewGroup)) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            return;
        }
        if (refusedText == null) {
            refusedText = new TextView(this);
            refusedText.setText(message);
            refusedText.setTextColor(Color.parseColor("#282828"));
            refusedText.setGravity(Gravity.CENTER);
            // The centring in these params applies when the container is a FrameLayout.
            refusedText.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) view).addView(refusedText);
        }
        // Needed on every refusal, because a grant in between may have hidden the text.
        refusedText.setVisibility(View.VISIBLE);
    }

    /**
     * Called once reading images is allowed; subclasses load their images here.
     */
    public void permissionGranted() {
    }
}
