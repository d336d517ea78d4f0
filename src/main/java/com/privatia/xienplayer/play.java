/*
 * Plays one video stream full screen with ExoPlayer and decides whether to show an ad when the
 * viewer leaves. The stream URL and user agent come from the launching intent; URLs containing
 * "m3u" are played as HLS, and any other URL goes through the generic extractor. Once started,
 * updatePlayer re-posts itself every 200 ms on mainHandler to keep the buttons, loading panel,
 * time text and seek bar in step with the player, and hideControls hides the overlay 3 s after
 * play starts or after a touch. On exit, killPlayer releases the player and reads the persisted
 * "unitycont" countdown and splash.UNITY_PALYER. It either shows a Unity or AdMob ad, whose
 * callbacks finish the activity, or lowers the countdown and finishes at once.
 */
package com.privatia.xienplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privatia.xienplayer.stuf.helloapp;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.concurrent.TimeUnit;

public class play extends AppCompatActivity
        implements SimpleExoPlayer.VideoListener, View.OnClickListener {

    /**
     * Default stream, replaced in onCreate by the "url" extra whenever the intent carries extras.
     */
    String url = "http://htv.mada.ps:8888/ajyal/livestream2/index.m3u8";
    String useragent = "hellosamaam LibVLC/3.0.0-git";
    private SeekBar seekBar;
    private SurfaceView mSurfaceView;
    private RelativeLayout loadingPanel;
    private LinearLayout root;
    private ImageButton btn_pause, btn_play, btn_replay, btn_back;
    private View decorView;
    private int uiImmersiveOptions;
    private TextView txt_Duration, txt_title;
    private Handler mainHandler;
    MediaSource videoSource;
    SimpleExoPlayer player;
    InterstitialAd mInterstitialAd;
    FirebaseRemoteConfig mFirebaseRemoteConfig;
    public static String ljd = "ZXZnay54";
    /**
     * Plays left before the next ad; static, so it keeps its value between instances in one
     * process, and onCreate reloads it from preferences except on first launch.
     */
    public static int unitycont = 0;
    public static String ldfdfh = "I2MDMzNTU4MTU=";
    public static String qkefh = "U1NTY4MjIyMTk=";

    /**
     * Polls the player rather than listening for events; because each run re-posts itself, polling
     * only stops through removeCallbacks in killPlayer or onDestroy.
     */
    private Runnable updatePlayer = new Runnable() {
        @Override
        public void run() {

            switch (player.getPlaybackState()) {
                case ExoPlayer.STATE_IDLE:
                    if (player.getPlayWhenReady()) {
                        btn_pause.setVisibility(View.VISIBLE);
                        btn_replay.setVisibility(View.GONE);
                    }
                    loadingPanel.setVisibility(View.GONE);
                    break;

                case ExoPlayer.STATE_BUFFERING:
                    loadingPanel.setVisibility(View.VISIBLE);
                    break;
                case ExoPlayer.STATE_READY:
                    if (player.getPlayWhenReady()) {
                        btn_pause.setVisibility(View.VISIBLE);
                        btn_replay.setVisibility(View.GONE);
                    }
                    loadingPanel.setVisibility(View.GONE);
                    break;
                case ExoPlayer.STATE_ENDED:
                    btn_replay.setVisibility(View.VISIBLE);
                    btn_pause.setVisibility(View.GONE);
                    btn_play.setVisibility(View.GONE);
                    loadingPanel.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            String totDur;
            String curDur;
            // A negative duration means the length is unknown, as for a live stream, so no
            // position is shown.
            if (player.getDuration() < 0) {
                totDur = "live";
                txt_Duration.setText(totDur);
            } else {
                // Splits milliseconds into hours and the remainders of minutes and seconds, e.g.
                // 3725000 ms gives 1 h, 62 - 60 = 2 min, 3725 - 3720 = 5 s, shown as "01.02.05".
                totDur = String.format("%02d.%02d.%02d", TimeUnit.MILLISECONDS.toHours(player.getDuration()),
                        TimeUnit.MILLISECONDS.toMinutes(player.getDuration()) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(player.getDuration())),
                        TimeUnit.MILLISECONDS.toSeconds(player.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(player.getDuration()))
                );
                curDur = String.format("%02d.%02d.%02d", TimeUnit.MILLISECONDS.toHours(player.getCurrentPosition()),
                        TimeUnit.MILLISECONDS.toMinutes(player.getCurrentPosition()) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(player.getCurrentPosition())),
                        TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(player.getCurrentPosition()))
                );
                txt_Duration.setText(curDur + "/" + totDur);
            }
            // The seek bar works in milliseconds, so the progress read in onStopTrackingTouch can
            // go straight to seekTo.
            seekBar.setMax((int) player.getDuration());
            seekBar.setProgress((int) player.getCurrentPosition());
            mainHandler.postDelayed(updatePlayer, 200);
        }
    };
    UnityAdsListener adlst = new UnityAdsListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id has to be set before requestNewInterstitial loads anything into this
        // object.
        mInterstitialAd.setAdUnitId(helloapp.deco(instance.hi + chainadapter.wdsmig));

        // Remote config is fetched only while UNITY_PALYER is 0; the fetch completes later and may
        // overwrite UNITY_PALYER and the other splash settings, which affects later ad decisions
        // but not the checks that run below in this onCreate.
        if (splash.UNITY_PALYER == 0) {
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);
            mFirebaseRemoteConfig.setDefaults(R.xml.rc_defaults);
            fetchConfig();
        }


        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            // The user agent is read under the key "useragnet"; a missing key yields null, which
            // is replaced by the default agent further down.
            url = b.getString("url");
            useragent = b.getString("useragnet");
        } else {
            // Without extras the splash screen is started, but this onCreate still goes on and
            // plays the default url.
            startActivity(new Intent(this, splash.class));
        }

        // A countdown that has dropped below zero (see killPlayer's else branch) is brought back
        // to 0, which makes this launch an ad launch.
        if (getPreferences(MODE_PRIVATE).getInt("unitycont", 0) < 0) {
            getPreferences(MODE_PRIVATE).edit().putInt("unitycont", 0).commit();
        }
        // On first launch the stored countdown is set to 0 and the static unitycont is not
        // reloaded, so it keeps its current value.
        if (FirstTimeLaunch()) {
            getPreferences(MODE_PRIVATE).edit().putBoolean("FirstTimeLaunch", false).commit();
            getPreferences(MODE_PRIVATE).edit().putInt("unitycont", 0).commit();
        } else {
            unitycont = getPreferences(MODE_PRIVATE).getInt("unitycont", 0);
        }

        // ads are only loaded when the countdown of plays has reached zero
        if (unitycont == 0 && splash.UNITY_PALYER != 0) {
            UnityAds.initialize(play.this, "YOUR_UNITY_GAME_ID", adlst);
            requestNewInterstitial();

        }

        // Hides the status and navigation bars, and sticky immersive mode lets them come back only
        // briefly after a swipe; the flags are applied at decorView below.
        uiImmersiveOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        mSurfaceView = findViewById(R.id.surface_view);
        SimpleExoPlayerView exoPlayerView = findViewById(R.id.player);
        loadingPanel = findViewById(R.id.loadingVPanel);
        txt_Duration = findViewById(R.id.txt_Duration);

        seekBar = findViewById(R.id.seekbar);
        // Seeking happens only when the finger lifts, so dragging the thumb does not seek on every
        // progress change.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar.getProgress());
            }
        });

        root = findViewById(R.id.root);
        root.setVisibility(View.VISIBLE);
        btn_play = findViewById(R.id.play);
        btn_play.setOnClickListener(this);

        btn_pause = findViewById(R.id.pause);
        btn_pause.setOnClickListener(this);

        btn_replay = findViewById(R.id.replay);
        btn_replay.setOnClickListener(this);
        btn_back = findViewById(R.id.backbtn);
        btn_back.setOnClickListener(this);
        decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiImmersiveOptions);
        mainHandler = new Handler();


        // One bandwidth meter is shared by track selection and the data source, so adaptive
        // selection works from the transfer speeds measured while loading.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        // Built on every onCreate. killPlayer releases it, and onDestroy when back was not used.
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        exoPlayerView.setPlayer(player);
        if (useragent == null)
            useragent = Util.getUserAgent(this, "XienPlayer");
        DataSource.Factory dataSourceFactory =
                new DefaultDataSourceFactory(this, useragent, bandwidthMeter);
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Any "m3u" substring selects HLS, which covers ".m3u8" playlists.
        if (url.contains("m3u"))
            videoSource = new HlsMediaSource(Uri.parse(url), dataSourceFactory, null, null);
        else
            videoSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);

        // Preparing and setting play-when-ready starts playback as soon as enough is buffered.
        player.prepare(videoSource);
        player.setPlayWhenReady(true);

        if (player == null)
            Log.v("xpalyer", "player is null");
        else
            Log.v("xpalyer", "player not null");

        // Starts the 200 ms polling and the first 3 s hide timer.
        execute();
        // Closing an interstitial loads the next one and ends the activity; this is how the ad
        // branch of killPlayer finishes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // There is no return after killPlayer, but the later checks test other ids, so they do
        // nothing for the back button.
        if (id == R.id.backbtn)
            killPlayer();

        // Pausing only acts while playing and swaps the pause button for play.
        if (id == R.id.pause) {
            if (player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
                btn_pause.setVisibility(View.GONE);
                btn_play.setVisibility(View.VISIBLE);
            }
        }
        if (id == R.id.play) {
            if (!player.getPlayWhenReady()) {
                player.setPlayWhenReady(true);
                btn_pause.setVisibility(View.VISIBLE);
                btn_play.setVisibility(View.GONE);
                // Resuming restarts the 3 s timer, because hideAllControls leaves the overlay
                // visible while paused.
                mainHandler.postDelayed(hideControls, 3000);

            }
        }

        if (id == R.id.replay) {
            // Replay prepares the same source again from the start; execute shows the loading
            // panel until the next poll clears it.
            player.prepare(videoSource);
            player.setPlayWhenReady(true);
            execute();
            btn_pause.setVisibility(View.VISIBLE);
            btn_replay.setVisibility(View.GONE);
        }

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void onRenderedFirstFrame() {
    }

    /**
     * Does nothing when the player is null, so no polling or hide timer is scheduled.
     */
    private void execute() {
        if (player != null) {
            loadingPanel.setVisibility(View.VISIBLE);
            mainHandler.postDelayed(updatePlayer, 200);
            mainHandler.postDelayed(hideControls, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both runnables are removed before release so no queued run touches a released player.
        mainHandler.removeCallbacks(updatePlayer);
        mainHandler.removeCallbacks(hideControls);
        player.release();
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity first; killPlayer then releases the player and
        // may still show an ad over it.
        super.onBackPressed();
        killPlayer();
    }

    private Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            hideAllControls();
        }
    };

    private void hideAllControls() {
        // Hides the overlay only when nothing is loading, playback is on and the overlay is
        // showing; while paused or buffering the controls stay visible.
        if (loadingPanel.getVisibility() == View.GONE && player.getPlayWhenReady() && root.getVisibility() == View.VISIBLE)
            root.setVisibility(View.GONE);
    }

    private void showControls() {
        if (root.getVisibility() == View.GONE)
            root.setVisibility(View.VISIBLE);
        // The pending hide is removed first so only the latest touch's 3 s timer hides the
        // controls.
        mainHandler.removeCallbacks(hideControls);
        mainHandler.postDelayed(hideControls, 3000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            // Only a finger lift counts, so one tap schedules one hide rather than one for each
            // move event.
            case MotionEvent.ACTION_UP:
                showControls();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void killPlayer() {
        if (player != null) {
            player.release();
            mainHandler.removeCallbacks(updatePlayer);
            // show an ad when the countdown is at zero and reset it, otherwise count down and close
            if (UnityAds.isReady() && unitycont == 0 && splash.UNITY_PALYER != 0) {
                if (splash.UNITY_PALYER != 0)
                    getPreferences(MODE_PRIVATE).edit().putInt("unitycont", splash.UNITY_PALYER - 1).commit();
                UnityAds.show(play.this);
            } else if (mInterstitialAd.isLoaded() && unitycont == 0 && splash.UNITY_PALYER != 0) {
                if (splash.UNITY_PALYER != 0)
                    getPreferences(MODE_PRIVATE).edit().putInt("unitycont", splash.UNITY_PALYER - 1).commit();
                mInterstitialAd.show();
            } else {
                // At a countdown of 0 with no ad ready, this stores -1, which onCreate's check
                // turns back into 0.
                if (splash.UNITY_PALYER != 0)
                    getPreferences(MODE_PRIVATE).edit().putInt("unitycont", unitycont - 1).commit();
                finish();
            }
        }
    }

    /**
     * Whether a Unity ad completes, is skipped or fails, the activity ends, so the player screen
     * never returns after a Unity ad.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {
        }

        @Override
        public void onUnityAdsStart(String s) {
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            Log.v("UnityAdslog", finishState.toString());
            finish();
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.v("UnityAdslog", unityAdsError.toString());
            finish();
        }
    }

    void toast(String mes) {
        Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_LONG).show();
    }

    boolean FirstTimeLaunch() {
        // The flag is missing until onCreate writes false, so it reads true only until the first
        // launch has been handled.
        return getPreferences(MODE_PRIVATE).getBoolean("FirstTimeLaunch", true);
    }

    private void fetchConfig() {
        // Results are cached for 300 seconds, the unit fetch() takes.
        long cacheExpiration = 5 * 60;
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(play.this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.v("remot config", "wiiyy khdemch");
                            mFirebaseRemoteConfig.activateFetched();
                        } else {
                            Log.v("remot config", "wiiiw mkhdemch");
                        }
                        // Values are read whether the fetch succeeded or not, so on failure they
                        // come from earlier activated values or rc_defaults; Integer.parseInt
                        // throws NumberFormatException if a numeric key holds text.
                        splash.LIST_AD_DELTA = Integer.parseInt(mFirebaseRemoteConfig.getString("LIST_AD_DELTA"));
                        splash.interstitial = mFirebaseRemoteConfig.getBoolean("interstitial");
                        splash.UNITY_PALYER = Integer.parseInt(mFirebaseRemoteConfig.getString("UNITY_PALYER"));
                        splash.MYADS = mFirebaseRemoteConfig.getBoolean("MYADS");
                        splash.MYADS_IMG = mFirebaseRemoteConfig.getString("MYADS_IMG");
                        splash.MYADS_UR = mFirebaseRemoteConfig.getString("MYADS_UR");
                    }
                });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        // Loading is asynchronous; killPlayer only shows the ad once isLoaded reports true.
        mInterstitialAd.loadAd(adRequest);
    }

}
