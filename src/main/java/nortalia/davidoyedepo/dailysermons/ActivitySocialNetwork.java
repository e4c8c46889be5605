/*
 * Shows the web page whose address arrives in the launching intent's social-network URL extra in a
 * full-screen WebView. JavaScript is on, while pop-up windows, multiple windows, zoom and both
 * scrollbars are turned off.
 */
package nortalia.davidoyedepo.dailysermons;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ActivitySocialNetwork extends android.support.v7.app.AppCompatActivity {
    private String logTag = getClass().getSimpleName();
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_social_network);

        webView = findViewById(R.id.wbSocialNetwork);

        Intent intentSocialNetwork = getIntent();
        String url = intentSocialNetwork.getStringExtra(Utils.EXTRA_SOCIAL_NETWORK_URL);

        Log.e(logTag, url);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setSupportZoom(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps each link the page follows inside this WebView instead of
                // handing it to a browser app.
                return false;
            }
        });
    }

}
