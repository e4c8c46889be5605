/*
 * Drives the main screen. It decodes a bundled config into a ContentData and shows that data's
 * name, description and grouped items in an expandable list, and its buttons lead to store pages,
 * sharing and in-app web views. After the views are built, DataLoadTask posts a hash to
 * appInfo.urlHash and lays the decoded reply over appInfo, refreshing the description texts and
 * saving a hash in PreferenceStore. An interstitial ad is loaded at start and reloaded after each
 * close, and a list tap shows it first when one is ready before opening ActivityListItem. In
 * onCreate, the ad object is created before loadAd uses it.
 */
package nortalia.davidoyedepo.dailysermons;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import nortalia.davidoyedepo.dailysermons.content.ContentData;
import nortalia.davidoyedepo.dailysermons.content.ContentListAdapter;
import nortalia.davidoyedepo.dailysermons.util.AppConfig;
import nortalia.davidoyedepo.dailysermons.util.CryptoUtil;
import nortalia.davidoyedepo.dailysermons.list_content.ActivityListItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends android.support.v7.app.AppCompatActivity {
    private PreferenceStore prefs;
    private Context context;
    private TextView appNameView;
    private TextView descriptionView, descriptionAuthorView;
    private ImageView likeIcon, facebookIcon, twitterIcon,wikiIcon, instagramIcon, shareIcon, moreIcon;
    private ExpandableListView expandableList;
    private CryptoUtil cryptoUtil;

    private HashMap<ContentData.ContentGroup, List<ContentData.ContentGroup.ContentItem>> childrenMap;
    private List<ContentData.ContentGroup> groups;
    private ContentListAdapter listAdapter;
    private ContentData appInfo;
    private String logTag = getClass().getSimpleName();
    /**
     * Static, so one ad object is shared by every MainActivity instance; each onCreate replaces it
     * through initInterstitialAd.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Gets its own references to context, CryptoUtil and PreferenceStore, yet still reads and
     * writes the activity's appInfo and description views.
     */
    public class DataLoadTask extends AsyncTask<Void, Void, AppConfig> {
        private PreferenceStore prefs;
        private CryptoUtil cryptoUtil;
        private Context context;
        private ProgressDialog progressDialog;

        public DataLoadTask(Context context, CryptoUtil cryptoUtil, PreferenceStore prefs){
            this.context = context;
            this.cryptoUtil = cryptoUtil;
            this.prefs = prefs;
        }

        protected AppConfig fetchData(Void... voids){
            try {
                // Posts to the address taken from the bundled config; the body is a URL-encoded
                // form with a single hash_value field.
                URL connUrl = new URL(appInfo.urlHash);
                String data = "";
                HttpURLConnection conn = (HttpURLConnection)connUrl.openConnection();
                // Reads time out after 10 s and connecting after 15 s; either timeout throws into
                // the catch below, and the method returns null.
                conn.setReadTimeout(10000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The field's value is cryptoUtil.md5(appInfo.hashValue) written four times in a
                // row.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("hash_value",
                                cryptoUtil.md5(appInfo.hashValue)+cryptoUtil.md5(appInfo.hashValue)+
                                cryptoUtil.md5(appInfo.hashValue)+cryptoUtil.md5(appInfo.hashValue));
                String query = builder.build().getEncodedQuery();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                // Only a 200 reply is read; any other status falls through to return null, as an
                // exception does.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));

                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        // Lines are joined without separators, so a base64 reply split across
                        // lines comes back as one string before decoding.
                        data += inputLine;
                    }
                    in.close();
                    conn.disconnect();

                    Log.e(logTag, "response: "+ data);

                    return new AppConfig(cryptoUtil.decodeBase64(data));
                }
            }catch (Exception exception){
                Log.i(logTag, exception.toString());
            }

            return null;
        }

        /**
         * Runs on the UI thread, and the dialog is dismissed first so it closes whatever the
         * outcome.
         */
        protected void handleResult(AppConfig result){
            super.onPostExecute(result);
            progressDialog.dismiss();

            if (result!=null){
                // The hash is saved before the null checks below, so it is saved even when
                // result.hashValue is null.
                prefs.saveHash(cryptoUtil.encodeBase64(result.hashValue));

                // Each reply field replaces appInfo's value only when present, so a partial reply
                // keeps the bundled values for the fields it lacks.
                if (result.hashValue != null){
                    appInfo.hashValue = result.hashValue;
                }

                if (result.description != null){
                    appInfo.description = result.description;
                }

                if (result.authorDescription != null){
                    appInfo.authorDescription = result.authorDescription;
                }

                if (result.developerName != null){
                    appInfo.developerName = result.developerName;
                }

                // Only the two description views are refreshed; the app name and the list keep the
                // bundled data.
                descriptionView.setText(appInfo.description);
                descriptionAuthorView.setText(appInfo.authorDescription);
            }else {
                Toast.makeText(context, "Error. Please try again to open app, thank you!" , Toast.LENGTH_LONG).show();
                // Storing null through SharedPreferences.Editor removes the saved key, so a later
                // loadHash returns its default.
                prefs.saveHash(null);
            }
        }

        @Override
        protected AppConfig doInBackground(Void... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(AppConfig appConfig) {
            handleResult(appConfig);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the screen stays blocked until handleResult dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait ...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }

    private void initViews(){
        appNameView = findViewById(R.id.tvNameApp);

        descriptionView = findViewById(R.id.tvDescription);
        descriptionAuthorView = findViewById(R.id.tvDescriptionAuthor);

        likeIcon = findViewById(R.id.ivLike);
        facebookIcon = findViewById(R.id.ivFacebook);
        twitterIcon = findViewById(R.id.ivTwitter);
        wikiIcon = findViewById(R.id.ivWiki);
        instagramIcon = findViewById(R.id.ivInstagram);
        shareIcon = findViewById(R.id.ivShare);
        moreIcon = findViewById(R.id.ivMore);

        expandableList = findViewById(R.id.lvExp);

        cryptoUtil = new CryptoUtil();
        prefs = new PreferenceStore(context);

        // The asset holds base64 text, and ContentData is built from its decoded form;
        // readConfigAsset returns null when the asset cannot be read.
        String readConfig = Utils.readConfigAsset(MainActivity.this);

        appInfo  = new ContentData(cryptoUtil.decodeBase64(readConfig));

        appNameView.setText(appInfo.appName);
        descriptionView.setText(appInfo.description);

        groups = appInfo.groups;
        childrenMap = appInfo.itemsByGroup;

        listAdapter = new ContentListAdapter(MainActivity.this, groups, childrenMap);

        expandableList.setAdapter(listAdapter);

        // Every group starts expanded, so all items are visible without taps.
        for(int i = 0; i < appInfo.groups.size(); i++){
            expandableList.expandGroup(i);
        }

        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // When an interstitial is ready, show it and open the item once it is closed
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                    // This listener stays attached until the next such click replaces it; it calls
                    // loadAd itself because it takes the place of the listener from
                    // initInterstitialAd.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadAd();

                            // The item is looked up only when the ad closes, using the positions
                            // captured at click time.
                            ContentData.ContentGroup.ContentItem contentItem = (ContentData.ContentGroup.ContentItem)parent.getExpandableListAdapter().getChild(groupPosition,childPosition);

                            Intent intent =
                                    new Intent(context, ActivityListItem.class);

                            intent.putExtra(Utils.EXTRA_NAME_DETAIL, contentItem.name);
                            intent.putExtra(Utils.EXTRA_ICON_DETAIL, contentItem.icon);
                            intent.putExtra(Utils.EXTRA_URL_DETAIL, contentItem.url);
                            intent.putExtra(Utils.EXTRA_URL_ADS, appInfo.urlAds);
                            intent.putExtra(Utils.EXTRA_TYPE_DETAIL, contentItem.type);

                            startActivity(intent);
                        }
                    });
                } else {
                    ContentData.ContentGroup.ContentItem contentItem = (ContentData.ContentGroup.ContentItem)parent.getExpandableListAdapter().getChild(groupPosition,childPosition);

                    Intent intent =
                            new Intent(context, ActivityListItem.class);

                    intent.putExtra(Utils.EXTRA_NAME_DETAIL, contentItem.name);
                    intent.putExtra(Utils.EXTRA_ICON_DETAIL, contentItem.icon);
                    intent.putExtra(Utils.EXTRA_URL_DETAIL, contentItem.url);
                    intent.putExtra(Utils.EXTRA_URL_ADS, appInfo.urlAds);
                    intent.putExtra(Utils.EXTRA_TYPE_DETAIL, contentItem.type);

                    startActivity(intent);
                }

                // Returning false reports the click as not consumed.
                return false;
            }
        });

        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market scheme opens this app's own listing, built from its package name, in
                // the installed store app.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToMarket);
            }
        });

        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four social buttons sends a different appInfo address to the same
                // web-view screen through EXTRA_SOCIAL_NETWORK_URL.
                Intent intentSocialNetwork = new Intent(context, ActivitySocialNetwork.class);
                intentSocialNetwork.putExtra(Utils.EXTRA_SOCIAL_NETWORK_URL, appInfo.facebook);
                startActivity(intentSocialNetwork);
            }
        });

        twitterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSocialNetwork = new Intent(context, ActivitySocialNetwork.class);
                intentSocialNetwork.putExtra(Utils.EXTRA_SOCIAL_NETWORK_URL, appInfo.twitter);
                startActivity(intentSocialNetwork);
            }
        });

        wikiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSocialNetwork = new Intent(context, ActivitySocialNetwork.class);
                intentSocialNetwork.putExtra(Utils.EXTRA_SOCIAL_NETWORK_URL, appInfo.wiki);
                startActivity(intentSocialNetwork);
            }
        });

        instagramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSocialNetwork = new Intent(context, ActivitySocialNetwork.class);
                intentSocialNetwork.putExtra(Utils.EXTRA_SOCIAL_NETWORK_URL, appInfo.instagram);
                startActivity(intentSocialNetwork);
            }
        });

        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the web store link for this package as plain text through any app that
                // accepts ACTION_SEND.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                startActivity(shareIntent);
            }
        });

        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // developerName is read at click time, so a name delivered by DataLoadTask is used
                // once the load has finished.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:"+ appInfo.developerName));
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goToMarket);
            }
        });

        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user retry the server load, which shows the blocking progress dialog
                // again.
                loadData();
            }
        });
    }

    private void loadAd(){
        // Each load needs a new request, so one is built on every call; this runs at start and
        // after each close, so an ad can be ready for the next tap.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadData(){
        DataLoadTask task = new DataLoadTask(context, cryptoUtil, prefs);
        task.execute();
    }

    /**
     * The listener set here reloads after each close until a list tap swaps in its own listener,
     * which also reloads.
     */
    public void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        // Set the adUnitId (defined in values/strings.xml)
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initInterstitialAd();
        loadAd();

        // Set before initViews, which passes it to PreferenceStore and to the activities started
        // from click handlers; set any later, those would get null.
        context = this;
        initViews();
        loadData();

    }
}
