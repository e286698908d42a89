/*
 * Splash screen that starts the Google and Audience Network ad SDKs, records the screen size and
 * fetches a JSON ad configuration before moving on. Declaration stores each known key of the
 * response through SaveSharedPref and, depending on the stored flags, either loads an interstitial
 * in InitAd or calls GotoNext directly. The interstitial's close and failure callbacks also call
 * GotoNext, as do the offline and request-error paths. GotoNext opens ListDesignSlideshowActivity
 * and finishes this activity.
 */
package com.video.newslideshow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.Melvalia.VideoEditor.Magic.Music.R;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.video.newslideshow.adclass.SaveSharedPref;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity
{
    /**
     * Screen size, swapped in Init so witdhScreen holds the shorter side; static so it can be read
     * without this instance.
     */
    public static int witdhScreen;
    public static int heightScreen;
    ImageView iv_loader;
    String TAG="_splash_activity_";
    Context context;
    /**
     * Created in InitAd; its listener decides when the splash moves on.
     */
    private InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Init();
        Declaration();
    }
    /**
     * Must run before Declaration: it sets context, which the request callbacks pass to
     * SaveSharedPref, and it starts both ad SDKs before any ad is requested.
     */
    private void Init()
    {
        context=this;
        MobileAds.initialize(this);
        AudienceNetworkAds.initialize(this);
        iv_loader=findViewById(R.id.iv_loader);
        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        if(witdhScreen>heightScreen){
            int v = witdhScreen;
            witdhScreen = heightScreen;
            heightScreen = v;
        }
        if( Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Glide shows the loader drawable in iv_loader while the configuration request runs.
        Glide.with(this).load(getResources().getDrawable(R.drawable.loader)).into(iv_loader);


    }
    /**
     * Each branch reaches GotoNext: directly, after the interstitial closes or fails to load,
     * after a parse exception, on a request error, or after the offline delay.
     */
    private void Declaration() {

        if(isNetworkConnected()){
            // The config address comes from the ad_config string resource; the request is only
            // sent when a network is connected.
            AndroidNetworking.get(getResources().getString(R.string.ad_config))
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "onResponse: "+response);
                            try {
                                // Only keys present in the response are written, so a missing key
                                // keeps whatever value an earlier run stored.
                                if (response.has("admob_banner")){
                                    SaveSharedPref.SetAdMobBanner(context,response.getString("admob_banner"));
                                }
                                if (response.has("admob_inter")){
                                    SaveSharedPref.SetAdMobInter(context,response.getString("admob_inter"));
                                }
                                if (response.has("admob_reward")){
                                    SaveSharedPref.SetAdMobReward(context,response.getString("admob_reward"));
                                }
                                if (response.has("admob_app_open")){
                                    SaveSharedPref.SetAdMobAppOpen(context,response.getString("admob_app_open"));
                                }
                                if (response.has("admob_native")){
                                    SaveSharedPref.SetAdMobNative(context,response.getString("admob_native"));
                                }
                                if (response.has("admob_native_template_id")){
                                    SaveSharedPref.SetAdMobNativeTemplateId(context,response.getString("admob_native_template_id"));
                                }
                                if (response.has("facebook_banner")){
                                    SaveSharedPref.SetFbBanner(context,response.getString("facebook_banner"));
                                }
                                if (response.has("facebook_rectangle")){
                                    SaveSharedPref.SetFbRectangle(context,response.getString("facebook_rectangle"));
                                }
                                if (response.has("facebook_inter")){
                                    SaveSharedPref.SetFbInter(context,response.getString("facebook_inter"));
                                }
                                if (response.has("facebook_native")){
                                    SaveSharedPref.SetFbNative(context,response.getString("facebook_native"));
                                }
                                if (response.has("ad_show_sequance")){
                                    SaveSharedPref.SetAdShowSequence(context,response.getString("ad_show_sequance"));
                                }
                                if (response.has("is_add_show")){
                                    SaveSharedPref.SetIsAdShow(context,response.getString("is_add_show"));
                                }
                                if (response.has("is_livemode")){
                                    SaveSharedPref.SetIsLiveMode(context,response.getString("is_livemode"));
                                }
                                if (response.has("is_splash_ad_show")){
                                    SaveSharedPref.SetIsSplashAdShow(context,response.getString("is_splash_ad_show"));
                                }

                                // The interstitial loads only when is_add_show and
                                // is_splash_ad_show are both "true" and ad_show_sequance is not
                                // "2", all compared without case; "TRUE", "True" and sequence "1"
                                // load it, while sequence "2" goes straight on. The flags are read
                                // back from SaveSharedPref, so stored values from earlier runs
                                // count.
                                if (SaveSharedPref.GetIsAdShow(context).equalsIgnoreCase("true")) {
                                    if (SaveSharedPref.GetIsSplashAdShow(context).equalsIgnoreCase("true")) {
                                        if (!SaveSharedPref.GetAdShowSequence(context).equalsIgnoreCase("2")) {
                                            InitAd();
                                        }
                                        else {
                                            GotoNext();
                                        }
                                    }
                                    else {
                                        GotoNext();
                                    }
                                } else {
                                    GotoNext();
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                                // A JSON or storage exception still leads to the next screen.
                                GotoNext();
                            }
                        }
                        @Override
                        public void onError(ANError anError) {
                            Log.d(TAG, "onError: "+anError.getErrorDetail());
                            GotoNext();
                        }
                    });
        }
        else
        {
            Log.d(TAG, "onCreate:no internet ");
            // Offline, the splash waits 1.5 s before GotoNext, which adds its own 2 s, about 3.5 s
            // in all.
            new Handler().postDelayed(new Runnable(){

                @Override
                public void run() {
                    GotoNext();
                }}, 1500);
        }



    }
    private void InitAd() {
        interstitialAd = new InterstitialAd(this);
        // Ad unit id is the value stored from the admob_inter key.
        interstitialAd.setAdUnitId(SaveSharedPref.GetAdMobInter(context));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);

        if (interstitialAd.getAdListener()==null) {
            // The ad is shown as soon as it loads; both a load failure and closing the ad continue
            // to the next screen, so dismissing the ad does not leave the user on the splash.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(TAG, "onAdLoaded: ");
                    interstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    Log.d(TAG, "onAdFailedToLoad: ");
                    GotoNext();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.d(TAG, "onAdClosed: ");
                    GotoNext();
                }
            });
        }
    }
    /**
     * Navigation is delayed 2 s. finish() marks the activity as finishing, so when several calls
     * are queued only the first one starts the next screen; an instance destroyed meanwhile, as on
     * rotation, starts none.
     */
    private void GotoNext() {

        new Handler().postDelayed(new Runnable(){

            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()){
                    startActivity(new Intent(SplashActivity.this,ListDesignSlideshowActivity.class));
                    finish();
                }

            }}, 2000);
    }
    /**
     * Scale, fade-in and an 1800-degree rotation (five turns) run together for 1 s; passing false
     * lets each keep its own interpolator. The scale pivots at the view's top-left corner, and
     * RotateAnimation without pivot arguments also turns around that corner. Only the scale has
     * fillAfter set.
     */
    public void scaleView(View v)
    {
        AnimationSet animationSet = new AnimationSet(false);

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0.0F);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(1000);
        RotateAnimation rotate = new RotateAnimation(0, 1800);
        rotate.setDuration(1000);

        AlphaAnimation fadeIn = new AlphaAnimation(0.0f , 1.0f );
        fadeIn.setDuration(1000);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(rotate);
        v.startAnimation(animationSet);
    }
    @Override
    public void onBackPressed() {
    }
    private boolean isNetworkConnected()
    {
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is checked
        // before isConnected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
