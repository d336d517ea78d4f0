/*
 * Launch screen that either forwards a stream request to play or, after a delay, opens
 * MainActivity, and refreshes ad settings either way. onCreate first loads the last saved values
 * into the public static fields. fetchConfig then asks Firebase Remote Config for fresh values,
 * and when the fetch finishes it overwrites the fields and writes them back to this activity's
 * preferences for the next launch. Other classes that read these statics may see the stored values
 * until that callback has run.
 */
package com.privatia.xienplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.privatia.xienplayer.stuf.helloapp;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class splash extends AppCompatActivity {

    String useragent,url;
boolean openMain=true;


    public static int LIST_AD_DELTA = 0;
    public static boolean interstitial = false;
    public static int UNITY_PALYER = 0;
    public static boolean MYADS = false;
    public static String MYADS_IMG = null, MYADS_UR = null;


    FirebaseRemoteConfig mFirebaseRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    openMain=true;
        // When the launching intent has a "url" extra, all incoming extras are passed on to play
        // and this activity finishes. finish() does not return from onCreate, so the rest of the
        // setup still runs.
        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            if (b.getString("url") != null) {
                openMain=false;
                url = b.getString("url");
                // The key is spelled "useragnet", and senders must use that exact spelling.
                if (b.getString("useragnet") != null) {
                    useragent = b.getString("useragnet");
                } else {
                    useragent = null;
                }
                Intent i = new Intent(this, play.class);
                Bundle bn = new Bundle();
                bn.putString("url", url);
                bn.putString("useragnet", useragent);
                i.putExtras(b);
                startActivity(i);
                finish();
            }
        }


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        natvadschekwiw();

        // getPreferences uses a file private to this activity, so these keys are only reachable
        // through splash. The defaults apply on a first launch, before any fetch has stored
        // values.
        LIST_AD_DELTA = getPreferences(MODE_PRIVATE).getInt("LIST_AD_DELTA", 0);
        interstitial = getPreferences(MODE_PRIVATE).getBoolean("interstitial", false);
        UNITY_PALYER = getPreferences(MODE_PRIVATE).getInt("UNITY_PALYER", 0);
        MYADS = getPreferences(MODE_PRIVATE).getBoolean("MYADS", false);
        MYADS_IMG = getPreferences(MODE_PRIVATE).getString("MYADS_IMG", null);
        MYADS_UR = getPreferences(MODE_PRIVATE).getString("MYADS_UR", null);


        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.rc_defaults);



        fetchConfig();

      // openMain is false after a forward to play, so MainActivity is not also opened.
      if(openMain) {
          Handler handler = new Handler();
          // The task runs on the main thread after 3500 ms and starts MainActivity without
          // finishing splash.
          handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                  Intent mInHome = new Intent(splash.this, MainActivity.class);
                  startActivity(mInHome);


              }
          }, 3500);
      }
    }


    private void fetchConfig() {
        // A cache expiration of zero treats cached values as stale, so each launch asks the
        // server, subject to Firebase throttling.
        long cacheExpiration = 0;
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Task successful. Activate the fetched data.
                            mFirebaseRemoteConfig.activateFetched();
                        }

                        // This runs whether or not the fetch succeeded; on failure the getters
                        // return the previously active values or the rc_defaults values. Both
                        // numeric keys must hold decimal integer strings, or parseInt throws
                        // NumberFormatException.
                        LIST_AD_DELTA = Integer.parseInt(mFirebaseRemoteConfig.getString("LIST_AD_DELTA"));
                        interstitial = mFirebaseRemoteConfig.getBoolean("interstitial");
                        UNITY_PALYER = Integer.parseInt(mFirebaseRemoteConfig.getString("UNITY_PALYER"));

                        MYADS = mFirebaseRemoteConfig.getBoolean("MYADS");
                        MYADS_IMG = mFirebaseRemoteConfig.getString("MYADS_IMG");
                        MYADS_UR = mFirebaseRemoteConfig.getString("MYADS_UR");


                        // Each setting is saved with its own edit and a synchronous commit, so the
                        // stored values match the statics once this callback returns.
                        getPreferences(MODE_PRIVATE).edit().putInt("LIST_AD_DELTA", LIST_AD_DELTA).commit();
                        getPreferences(MODE_PRIVATE).edit().putBoolean("interstitial", interstitial).commit();
                        getPreferences(MODE_PRIVATE).edit().putInt("UNITY_PALYER", UNITY_PALYER).commit();

                        getPreferences(MODE_PRIVATE).edit().putBoolean("MYADS", MYADS).commit();
                        getPreferences(MODE_PRIVATE).edit().putString("MYADS_IMG", MYADS_IMG).commit();
                        getPreferences(MODE_PRIVATE).edit().putString("MYADS_UR", MYADS_UR).commit();
                    }
                });

    }

    void toast(String nn) {
        Toast.makeText(this.getApplicationContext(), nn, Toast.LENGTH_LONG).show();
    }

    /**
     * Marks the first launch as done by storing false under FirstTimeLaunch in this activity's
     * preferences.
     */
    void clearFirstTimeLaunch() {
        getPreferences(Context.MODE_PRIVATE).edit().putBoolean("FirstTimeLaunch", false).commit();
        getPreferences(Context.MODE_PRIVATE).getBoolean("FirstTimeLaunch", true);
    }


    // Reports the app when the package name differs from the expected one
    void natvadschekwiw() {
        // compareTo is nonzero for any difference, so the package name must equal the four decoded
        // pieces joined in this order.
        if (getPackageName().compareTo(helloapp.deco(instance.ml) + helloapp.deco(play.ljd) + helloapp.deco(Mychain.kdf) + helloapp.deco(plistadapter.lmhgme)) !=
                0) {
            // The request sends the fixed app name and the actual package name as query
            // parameters.
            new setapp().execute("?appname=xienplayer" + "&packeg=" + getPackageName());
        }

    }


}
