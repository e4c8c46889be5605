/*
 * Fetches a JSON ad configuration from an address built from a prefix plus the package name. When
 * that configuration marks itself enabled, the AdMob banner is replaced with a custom banner that
 * rotates through several house ads. The constructor looks up the views and starts ConfigLoadTask
 * at once: its background step downloads the JSON, parses it and fetches the icon bitmaps, and its
 * UI-thread step swaps the views and starts a Handler loop. AdConfig keeps every entry in parallel
 * arrays split from ",,,"-joined JSON strings, and selectItem copies one entry into the current
 * fields that refreshViews and the loop read. The outer config field is written by the background
 * fetch and read on the UI thread.
 */
package nortalia.davidoyedepo.dailysermons;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public final class AdBanner {
    private Activity activity;
    private LinearLayout bannerLayout, adLayout;

    private Handler handler;
    private AdConfig config;
    public String configUrl = " ";
    private TextView titleView;
    private TextView descriptionView;
    private ImageView iconView, iconDownloadView;
    private AdView adView;
    public String logTag = getClass().getSimpleName();

    public class ConfigLoadTask extends AsyncTask<Void, Void, AdConfig> {

        protected AdConfig fetchConfig(Void... voids){
            // Cleared first so that a failure before the AdConfig is created (bad URL, connection
            // or read error) returns null, which leaves the AdMob banner showing.
            config = null;

            try {
                URL urlConfig = new URL(configUrl);

                HttpURLConnection configConn = (HttpURLConnection)urlConfig.openConnection();
                InputStream in = configConn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                String line = null;
                String json = "";
                while ((line = reader.readLine()) != null) {
                    json += line + "\n";
                }
                reader.close();
                configConn.disconnect();

                if (config == null) {
                    config = new AdConfig();
                }

                // parseJson catches its own errors, so once this line is reached a non-null config
                // is returned even for bad JSON; its status then stays empty and isEnabled is
                // false.
                config.parseJson(json);
            } catch (Exception e) {

                Log.i(logTag, e.toString());
            }

            return config;
        }

        protected void onConfigLoaded(AdConfig result){
            super.onPostExecute(result);

            // The custom banner is shown only when the fetch produced a config whose status is
            // exactly "true"; here config and result are the same object. Otherwise the AdMob view
            // made visible in onPreExecute stays.
            if (result != null) {
                if (config.isEnabled()) {
                    config = result;
                    adView.setVisibility(View.GONE);
                    adLayout.setVisibility(View.VISIBLE);

                    // Uses the entry that selectItem(0) chose during parsing, and takes the
                    // config's delay as the rotation interval.
                    refreshViews();

                    if (config.iconBitmap != null) {
                        iconView.setImageBitmap(config.iconBitmap);
                    }

                    if (config.iconDownloadBitmap != null) {
                        iconDownloadView.setImageBitmap(config.iconDownloadBitmap);
                    }

                    // The URL is read at click time, so a click opens the entry on screen at that
                    // moment, not the one shown when the listener was set.
                    adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent browserIntent
                                    = new Intent(Intent.ACTION_VIEW, Uri.parse(config.currentUrl));

                            activity.startActivity(browserIntent);
                        }
                    });

                    // The handler is created here, on the UI thread, so stopUpdates does nothing
                    // until a config has loaded; post runs the first rotation straight away.
                    handler = new Handler();
                    handler.post(updateRunnable);
                }
            }

        }

        @Override
        protected AdConfig doInBackground(Void... params) {
            return fetchConfig(params);
        }

        @Override
        protected void onPostExecute(AdConfig adConfig) {
            onConfigLoaded(adConfig);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            adView.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the current entry's texts and colors onto the views and sets updateIntervalMs from
     * the config's delay. Color.parseColor throws IllegalArgumentException for a color string it
     * cannot parse.
     */
    public void refreshViews() {
        titleView.setText(config.currentTitle);
        descriptionView.setText(config.currentDescription);
        updateIntervalMs = config.delay;

        adLayout.setBackgroundColor(Color.parseColor(config.backgroundColor));
        titleView.setTextColor(Color.parseColor(config.titleColor));
        descriptionView.setTextColor(Color.parseColor(config.descriptionColor));
    }

    private int updateCount = 0;
    /**
     * Default interval in milliseconds, used by postDelayed until refreshViews replaces it with
     * the config's delay.
     */
    private int updateIntervalMs = 100000;
    /**
     * Each run moves to the next entry and reposts itself after updateIntervalMs. The first run
     * happens as soon as the config loads, so count 1 replaces entry 0 at once. With 3 titles and
     * 2 background colors, counts 1, 2, 3 show titles 1, 2, 0 and colors 1, 0, 1, because each
     * array wraps by its own length.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateCount++;
            config.selectItem(updateCount);
            refreshViews();
            iconView.setImageBitmap(config.iconBitmap);
            iconDownloadView.setImageBitmap(config.iconDownloadBitmap);
            Log.i(logTag, "update Ads " + updateCount);
            handler.postDelayed(this, updateIntervalMs);
        }
    };

    public void stopUpdates() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    /**
     * Must run after the activity's content view is set, since every view is found by id here; the
     * AdMob view always comes from R.id.adView, not from a parameter. The config address is
     * urlPrefix followed directly by packageName, with nothing inserted between them.
     */
    public AdBanner(Activity activity, String urlPrefix, int bannerId, int layoutId, int iconViewId, int titleViewId, int descriptionViewId, int iconDownloadViewId, String packageName) {
        this.activity = activity;

        bannerLayout = activity.findViewById(bannerId);
        adLayout = activity.findViewById(layoutId);

        iconView = activity.findViewById(iconViewId);
        titleView = activity.findViewById(titleViewId);
        descriptionView = activity.findViewById(descriptionViewId);
        iconDownloadView = activity.findViewById(iconDownloadViewId);
        adView = activity.findViewById(R.id.adView);

        configUrl = urlPrefix + packageName;

        ConfigLoadTask task = new ConfigLoadTask();
        task.execute();
    }

    public class AdConfig {
        public String[] icons, iconDownloadPaths, titles, descriptions, urls, backgroundColors, titleColors, descriptionColors;
        public int delay;
        public Bitmap iconBitmap, iconDownloadBitmap;
        public Bitmap[] iconBitmaps, iconDownloadBitmaps;
        /**
         * String.split reads this as a regular expression, but commas are not special, so it
         * matches three literal commas; trailing empty pieces are dropped, so "a,,,b,,," gives two
         * entries.
         */
        private final String separator = ",,,";
        public String status = "";

        // current entries
        public String currentIcon = "";
        public String currentIconDownload = "";
        public String currentTitle = "";
        public String currentDescription = "";
        public String currentUrl = "";

        public String backgroundColor, titleColor, descriptionColor;

        /**
         * Leaves its result in iconBitmap instead of returning it. A failed download only logs, so
         * parseJson clears iconBitmap first to record null for that entry.
         */
        private void downloadIcon(String path) {
            try {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setDoInput(true);
                conn.connect();

                InputStream input = conn.getInputStream();
                iconBitmap = BitmapFactory.decodeStream(input);
                input.close();
                conn.disconnect();

            } catch (Exception ex) {
                Log.i(logTag, "ImageAds: " + ex.toString());
            }
        }

        private void downloadIconDownload(String path) {
            try {
                URL url = new URL(path);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream input = conn.getInputStream();
                iconDownloadBitmap = BitmapFactory.decodeStream(input);
                input.close();
                conn.disconnect();

            } catch (Exception ex) {
                Log.i(logTag, "ImageDownloadAds:" + ex.toString());
            }
        }

        /**
         * Each array wraps by its own length, so arrays of different sizes combine freely: index 4
         * with 3 titles and 2 urls picks title 1 and url 0.
         */
        public void selectItem(int index) {
            currentIcon = icons[index % icons.length];
            currentIconDownload = iconDownloadPaths[index % iconDownloadPaths.length];
            currentTitle = titles[index % titles.length];
            currentDescription = descriptions[index % descriptions.length];
            currentUrl = urls[index % urls.length];
            backgroundColor = backgroundColors[index % backgroundColors.length];
            titleColor = titleColors[index % titleColors.length];
            descriptionColor = descriptionColors[index % descriptionColors.length];
            iconBitmap = iconBitmaps[index % iconBitmaps.length];
            iconDownloadBitmap = iconDownloadBitmaps[index % iconDownloadBitmaps.length];
        }

        public void parseJson(String json) {
            try {
                JSONObject root = new JSONObject(json);
                delay = root.getInt("time_delay");

                icons = root.getString("path_icon").split(separator);
                iconDownloadPaths = root.getString("path_icon_download").split(separator);
                titles = root.getString("title").split(separator);
                descriptions = root.getString("description").split(separator);
                urls = root.getString("url_chplay_app").split(separator);
                backgroundColors = root.getString("background_color").split(separator);
                titleColors = root.getString("title_color").split(separator);
                descriptionColors = root.getString("description_color").split(separator);

                // each entry's icons, so that a turn shows the icons of the entry it shows;
                // a path that an earlier entry names is downloaded once
                iconBitmaps = new Bitmap[icons.length];
                for (int i = 0; i < icons.length; i++) {
                    // indexOf finds the first entry with an equal path; for paths x, y, x, entry 2
                    // gets first = 0 and takes entry 0's bitmap.
                    int first = Arrays.asList(icons).indexOf(icons[i]);
                    if (first < i) {
                        iconBitmaps[i] = iconBitmaps[first];
                        continue;
                    }
                    iconBitmap = null;
                    downloadIcon(icons[i]);
                    iconBitmaps[i] = iconBitmap;
                }
                iconDownloadBitmaps = new Bitmap[iconDownloadPaths.length];
                for (int i = 0; i < iconDownloadPaths.length; i++) {
                    int first = Arrays.asList(iconDownloadPaths).indexOf(iconDownloadPaths[i]);
                    if (first < i) {
                        iconDownloadBitmaps[i] = iconDownloadBitmaps[first];
                        continue;
                    }
                    iconDownloadBitmap = null;
                    downloadIconDownload(iconDownloadPaths[i]);
                    iconDownloadBitmaps[i] = iconDownloadBitmap;
                }
                selectItem(0);


                // Read last, so a failure anywhere above leaves status empty and isEnabled false,
                // which keeps the custom banner hidden.
                status = root.getString("status");
            } catch (Exception ex) {
                Log.i(logTag, "" + ex.toString());
            }
        }

        /**
         * The match is exact and case-sensitive, so "True" or "1" count as disabled.
         */
        public boolean isEnabled() {
            return "true".equals(status);
        }
    }


}
