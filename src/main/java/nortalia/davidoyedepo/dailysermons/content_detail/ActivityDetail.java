/*
 * Shows one content entry: a title, an HTML body in a WebView, an optional audio player with a
 * seek bar and a play/pause toggle, and ads. onCreate reads the launching Intent's extras and
 * wires the views, then onResume starts loading the audio through the shared MediaPlayerManager
 * each time the screen comes to the front. MediaLoadTask prepares the stream off the main thread,
 * then sets up the duration, seek bar and toggle. A Runnable on the main-thread Handler moves the
 * seek bar once per second until onPause or a pause tap removes it, and the seeking and paused
 * flags stop it from fighting a drag or restarting behind a paused screen.
 */
package nortalia.davidoyedepo.dailysermons.content_detail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import nortalia.davidoyedepo.dailysermons.R;
import nortalia.davidoyedepo.dailysermons.AdBanner;
import nortalia.davidoyedepo.dailysermons.Utils;

/**
 * Description: Java class for media player or display HTML.
 */
public class ActivityDetail extends AppCompatActivity {

    private String tag = getClass().getSimpleName();
    private Context context;
    private WebView contentView;
    /**
     * Created on the main thread, so progressUpdater runs there and may touch views directly.
     */
    private Handler handler = new Handler();
    /**
     * True while the user drags the seek bar, so progressUpdater leaves the thumb alone.
     */
    private boolean seeking;
    private SeekBar seekBar;
    private MediaPlayerManager player;
    private LinearLayout mp3Layout;

    private ImageView backButton;
    private String title;
    private String subtitle;
    private String date;
    private String author;
    private String duration;
    private String audioUrl;
    private String videoUrl;
    private String contentHtml;
    private TextView titleView;
    private TextView currentTimeView;
    private TextView durationView;
    private ImageView likeButton;
    private AdBanner adBanner;
    private ImageView playPauseButton;
    private String adsUrl;
    private String bannerId;
    /**
     * Set in onPause and cleared in onResume. MediaLoadTask reads it so that a load finishing
     * after the screen has gone does not start the updater.
     */
    private boolean paused;

    private void initViews() {
        context = this;

        // get "intent" data
        title = getIntent().getStringExtra(Utils.EXTRA_TITLE_DETAIL);
        subtitle = getIntent().getStringExtra(Utils.EXTRA_SUBTITLE_DETAIL);
        date = getIntent().getStringExtra(Utils.EXTRA_PUBDATE_DETAIL);
        author = getIntent().getStringExtra(Utils.EXTRA_AUTHOR_DETAIL);
        duration = getIntent().getStringExtra(Utils.EXTRA_DURATION_DETAIL);
        audioUrl = getIntent().getStringExtra(Utils.EXTRA_MP3_PATH_DETAIL);
        videoUrl = getIntent().getStringExtra(Utils.EXTRA_MP4_PATH_DETAIL);
        contentHtml = getIntent().getStringExtra(Utils.EXTRA_CONTENT_DETAIL);
        adsUrl = getIntent().getStringExtra(Utils.EXTRA_URL_ADS);
        bannerId = getIntent().getStringExtra(Utils.EXTRA_BANNER_ID);

        backButton = findViewById(R.id.ivBack);
        likeButton = findViewById(R.id.ivLike);
        titleView = findViewById(R.id.tvTitle);
        currentTimeView = findViewById(R.id.tvCurrent);
        durationView = findViewById(R.id.tvDuration);
        contentView = findViewById(R.id.wv);
        mp3Layout = findViewById(R.id.llMp3);
        seekBar = findViewById(R.id.sb);
        playPauseButton = findViewById(R.id.ivPlayPause);

        contentView.getSettings().setJavaScriptEnabled(true);

        // Only an exact empty string selects the placeholder page showing the launcher icon; a
        // null extra takes the other branch.
        if ("".equals(contentHtml)) {
            contentView.loadDataWithBaseURL("", "<html><img style=\"width:100%; height:100%\" src=\"file:///android_res/mipmap/ic_launcher.png\"/></html>",
                    "text/html", "UTF-8", "");
        } else {
            contentView.loadDataWithBaseURL("", contentHtml, "text/html", "UTF-8", "");
        }

        titleView.setText(title);

        // button back
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // button like: open the app's store page
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getApplicationContext().getPackageName(); // getPackageName() from Context or Activity object
                // Opens this app's own store listing through the market: scheme; NEW_TASK starts
                // the store in its own task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void initAds() {
        // initialize the Google Mobile Ads SDK
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));

        // Loads a banner into the layout's adView with a default request; this is separate from
        // the AdBanner built in onResume.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void startPlayback() {
        // The manager and its player are process-wide, so playback outlives this activity.
        // Returning with the same audio URL makes play return at once without restarting.
        player = MediaPlayerManager.getInstance();
        new MediaLoadTask(context).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews runs, or its findViewById calls would find
        // nothing.
        setContentView(R.layout.activity_detail);

        initViews();
        initAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // Stops the once-a-second loop; the audio itself keeps playing.
        handler.removeCallbacks(progressUpdater);

        if (adBanner != null) {
            adBanner.stopUpdates();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        // Only the exact empty string hides the audio controls. Any other value, null included,
        // starts a load on every resume.
        if ("".equals(audioUrl)) {
            mp3Layout.setVisibility(View.GONE);
        } else {
            startPlayback();
        }

        // add ad module
        if (adBanner == null) {
            // Built only once per activity instance, so later resumes reuse it; onPause calls
            // stopUpdates on it.
            adBanner = new AdBanner((Activity) context,
                    adsUrl,
                    R.id.llAds,
                    R.id.llMyAds,
                    R.id.imgMyAds,
                    R.id.tvMyAdsName,
                    R.id.tvMyAdsDescription,
                    R.id.imgDownloadAds,
                    getPackageName()
            );
        }
    }

    private Runnable progressUpdater = new Runnable() {
        public void run() {
            if (!seeking)
                seekBar.setProgress(player.getCurrentPosition());
            Log.e(tag, "" + player.getCurrentPosition());
            // Reposts itself, so a single post starts a loop that lasts until removeCallbacks is
            // called.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Non-static inner class, so it can use the activity's player, views and flags. onPreExecute
     * and onPostExecute run on the main thread, and doInBackground runs on a worker thread.
     */
    public class MediaLoadTask extends AsyncTask<Void, Void, Void> {

        private Context context;
        private ProgressDialog progressDialog;
        private boolean loaded;

        public MediaLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading ...");
            // Not cancelable, so the user is held on the dialog until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // play blocks while MediaPlayer.prepare loads the stream, which is why it runs here.
            // For the URL already loaded it returns true immediately.
            loaded = player.play(audioUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // On failure the dialog closes but the seek bar and toggle get no listeners, so those
            // controls do nothing.
            if (!loaded) {
                return;
            }

            durationView.setText(Utils.formatDuration(player.getDuration()));
            playPauseButton.setImageResource(player.isPlaying() ? R.drawable.pause_mp3 : R.drawable.play_mp3);

            // Duration and positions are in milliseconds, so progress is too. A 90,000 ms track
            // gives a max of 90000, and each updater tick moves the thumb by about 1000.
            seekBar.setMax(player.getDuration());
            seeking = false;
            // The loop starts only if audio is playing and the screen is still in front. If
            // onPause ran during the load, no loop is left running.
            if (player.isPlaying() && !paused) {
                handler.postDelayed(progressUpdater, 1000);
            }

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Fires for both drags and updater ticks, so the current-time label follows
                    // either one.
                    currentTimeView.setText(Utils.formatDuration(seekBar.getProgress()));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    seeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeks only when the thumb is released, not on each drag step, then lets the
                    // updater move the thumb again.
                    player.seekTo(seekBar.getProgress());
                    seeking = false;
                }
            });

            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon shows what the next tap will do, so pausing sets the play icon and
                    // stops the updater along with the audio.
                    if (player.isPlaying()) {
                        playPauseButton.setImageResource(R.drawable.play_mp3);
                        player.pause();
                        handler.removeCallbacks(progressUpdater);
                    } else {
                        playPauseButton.setImageResource(R.drawable.pause_mp3);
                        player.resume();
                        handler.postDelayed(progressUpdater, 1000);
                    }
                }
            });
        }
    }
}
