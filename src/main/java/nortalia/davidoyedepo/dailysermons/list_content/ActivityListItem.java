/*
 * Shows a list of content entries fetched from a remote service for the category passed in the
 * launching Intent, along with a banner ad and an AdBanner ad area. onCreate reads the Intent
 * extras, wires the back and rate buttons and starts the ads SDK, then runs LoadContentTask. The
 * task fetches a hash token and uses it to request an encrypted payload, which it decrypts and
 * Base64-decodes into a JSON array of ContentItem objects stored in the activity's items field. On
 * the UI thread the task binds that list to a ContentListAdapter and opens ActivityDetail for a
 * tapped row, or shows a toast when loading failed.
 */
package nortalia.davidoyedepo.dailysermons.list_content;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import nortalia.davidoyedepo.dailysermons.AdBanner;
import nortalia.davidoyedepo.dailysermons.PreferenceStore;
import nortalia.davidoyedepo.dailysermons.R;
import nortalia.davidoyedepo.dailysermons.Utils;
import nortalia.davidoyedepo.dailysermons.util.CryptoUtil;
import nortalia.davidoyedepo.dailysermons.content_detail.ActivityDetail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ActivityListItem extends AppCompatActivity {
  /**
   * Created in the first onResume and kept for later resumes, so it is null before then; onPause
   * checks for that.
   */
  private AdBanner adsBanner;
  private Context activity;
  private String adsUrl;
  private String apiUrl;
  private ImageView backButton;
  private String contentType;
  private ImageView likeButton;
  /**
   * Written by LoadContentTask on the background thread and read in onPostExecute, where null
   * means the load failed.
   */
  private List<ContentItem> items;
  private ListView listView;
  private PreferenceStore prefs;
  private String icon;

  /**
   * Uses the runtime class's simple name, so a subclass logs under its own name.
   */
  private String tag;
  private TextView titleView;
  private String title;
  private CryptoUtil cipher;

  public ActivityListItem() {
    tag = getClass().getSimpleName();
  }

  private void initViews() {
    // Must run after setContentView because the findViewById calls below need the inflated layout;
    // activity, cipher, prefs, apiUrl and contentType set here are handed to LoadContentTask in
    // onCreate.
    activity = this;
    cipher = new CryptoUtil();
    prefs = new PreferenceStore(activity);
    // Each extra is null if the launching Intent did not supply it.
    title = getIntent().getStringExtra(Utils.EXTRA_NAME_DETAIL);
    icon = getIntent().getStringExtra(Utils.EXTRA_ICON_DETAIL);
    apiUrl = getIntent().getStringExtra(Utils.EXTRA_URL_DETAIL);
    adsUrl = getIntent().getStringExtra(Utils.EXTRA_URL_ADS);
    contentType = getIntent().getStringExtra(Utils.EXTRA_TYPE_DETAIL);

    backButton = findViewById(R.id.ivBack);
    likeButton = findViewById(R.id.ivLike);

    titleView = findViewById(R.id.tvTitle);
    titleView.setText(title);

    listView = findViewById(R.id.lv);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View arg0) {
        finish();
      }
    });

    likeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View arg0) {
        // Opens the store listing for this app's own package through the market scheme, in a new
        // task.
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
    });
  }

  private void loadAds() {
    // Starts the ads SDK with the string resource, then requests an ad for the AdView in the
    // layout.
    MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));
    AdView adView = findViewById(R.id.adView);
    adView.loadAd(new AdRequest.Builder().build());
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_list_item);
    initViews();
    loadAds();
    // Runs after initViews so the constructor receives the cipher and prefs created there.
    new LoadContentTask(activity, cipher, prefs, apiUrl, contentType).execute();
  }

  @Override protected void onPause() {
    super.onPause();
    if (adsBanner != null) {
      adsBanner.stopUpdates();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Keeps one AdBanner per activity instance; later resumes reuse the banner that onPause
    // stopped.
    if (adsBanner == null) {
      adsBanner = new AdBanner((Activity) activity, adsUrl, R.id.llAds, R.id.llMyAds, R.id.imgMyAds,
          R.id.tvMyAdsName, R.id.tvMyAdsDescription, R.id.imgDownloadAds, getPackageName());
    }
  }

  /**
   * Being an inner class, it writes the outer items field, logs with the outer tag, and uses the
   * outer listView, adsUrl, getString and getPackageName.
   */
  public class LoadContentTask extends AsyncTask<Void, Void, Void> {

    private String baseUrl;
    private Context context;
    private ProgressDialog progressDialog;
    private PreferenceStore prefs;
    private CryptoUtil cipher;
    private String contentType;

    public LoadContentTask(Context context, CryptoUtil cipher, PreferenceStore prefs, String url,
        String type) {
      this.context = context;
      this.cipher = cipher;
      this.prefs = prefs;
      this.baseUrl = url;
      this.contentType = type;
    }

    @Override protected void onPreExecute() {
      super.onPreExecute();
      // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
      progressDialog = new ProgressDialog(context);
      progressDialog.setMessage("Please wait ...");
      progressDialog.setCancelable(false);
      progressDialog.show();
    }

    @Override protected Void doInBackground(Void... params) {
      // tagHash stays empty if the token request does not return 200, and the content URL is then
      // built without a token.
      String tagHash = "", url = baseUrl;
      try {
        // Fetch the hash token first, then request the encrypted content list with it
        URL myurl = new URL(getString(R.string.url_md5));
        HttpURLConnection httpsConn = (HttpURLConnection) myurl.openConnection();
        httpsConn.connect();
        if (httpsConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
          BufferedReader reader = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
          String response = "", line;
          while ((line = reader.readLine()) != null) {
            response += line;
          }
          reader.close();
          tagHash = response;
        }
        httpsConn.disconnect();
        // The token is appended straight after baseUrl, so baseUrl must already end where the
        // token value belongs; for example, baseUrl "…?hash=" with token "t" and type "audio"
        // becomes "…?hash=t&type=audio&package_name=" plus this app's package.
        url += tagHash + "&type=" + contentType + "&package_name=" + getPackageName();
        URL myurl2 = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) myurl2.openConnection();
        connection.connect();
        // Stays empty on a non-200 status, so the JSON parse below throws and the load is treated
        // as failed.
        String response = "";
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
          BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
          String line;
          while ((line = reader.readLine()) != null) {
            // readLine drops line terminators, so a multi-line body is joined into one line.
            response += line;
          }
          reader.close();

          Log.e(tag, "response: " + response);

          // The key is read from the preference store and Base64-decoded. The decrypted text is
          // itself Base64 and is decoded again to give the JSON text.
          String decrypted = cipher.decrypt(response, cipher.decodeBase64(prefs.loadHash("ABC123")));
          response = cipher.decodeBase64(decrypted);
        }
        connection.disconnect();

        // An empty response fails to parse, which marks the load as failed
        JSONArray json = new JSONArray(response);
        // The list is only built once the array has parsed. A failure in either request, in the
        // decryption or in any element goes to the catch block, which sets items to null.
        items = new ArrayList<ContentItem>();
        for (int i = 0; i < json.length(); i++) {
          ContentItem item = new ContentItem(json.getJSONObject(i));
          items.add(item);
        }
      } catch (Exception e) {
        Log.e(tag, e.toString());
        items = null;
      }
      return null;
    }

    @Override protected void onPostExecute(Void results) {
      super.onPostExecute(results);
      // Dismissed before the branch so the dialog closes on both success and failure.
      progressDialog.dismiss();
      if (items != null) {
        ContentListAdapter adapter = new ContentListAdapter(context, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            // The adapter returns items by list index, so the position maps straight to the tapped
            // ContentItem.
            ContentItem selectedItem = (ContentItem) adapter.getAdapter().getItem(position);

            Intent detailIntent = new Intent(context, ActivityDetail.class);
            detailIntent.putExtra(Utils.EXTRA_TITLE_DETAIL, selectedItem.title);
            detailIntent.putExtra(Utils.EXTRA_SUBTITLE_DETAIL, selectedItem.subtitle);
            detailIntent.putExtra(Utils.EXTRA_PUBDATE_DETAIL, selectedItem.pubDate);
            detailIntent.putExtra(Utils.EXTRA_AUTHOR_DETAIL, selectedItem.author);
            detailIntent.putExtra(Utils.EXTRA_DURATION_DETAIL, selectedItem.duration);
            detailIntent.putExtra(Utils.EXTRA_MP3_PATH_DETAIL, selectedItem.mp3Path);
            detailIntent.putExtra(Utils.EXTRA_MP4_PATH_DETAIL, selectedItem.mp4Path);
            detailIntent.putExtra(Utils.EXTRA_CONTENT_DETAIL, selectedItem.summary);
            // Passes the ads URL on so the detail screen can use the same ad source.
            detailIntent.putExtra(Utils.EXTRA_URL_ADS, adsUrl);
            startActivity(detailIntent);
          }
        });
      } else {
        Toast.makeText(context, "Some thing is wrong!!!\n Please contact to developer. Thank you!",
            Toast.LENGTH_LONG).show();
      }
    }
  }
}
