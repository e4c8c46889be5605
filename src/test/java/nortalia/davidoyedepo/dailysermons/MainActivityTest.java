/*
 * Robolectric tests for the main screen. They check the header texts and the two-group list with
 * its row icons, and the start-up refresh against the local content server, which either stores
 * the key or shows an error toast. They also check that list items open through the interstitial
 * when one is loaded, and that the header icons open store, share and social pages. Tests that
 * need the server call startServer first. They poll with waitFor because the app's refresh
 * completes off the main thread. The base class stops the server after each test.
 */
package nortalia.davidoyedepo.dailysermons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import nortalia.davidoyedepo.dailysermons.list_content.ActivityListItem;
import nortalia.davidoyedepo.dailysermons.util.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {

    @Test
    public void showsConfigNameDescriptionAndGroupsWithIcons() throws Exception {
        // setupActivity runs create, start and resume, so texts and the list adapter are in place.
        // No server is started here, so these are the texts shown before any refresh has
        // succeeded.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("Daily Sermons", ((TextView) activity.findViewById(R.id.tvNameApp)).getText().toString());
        assertEquals("A sermon and a prayer for every day.",
                ((TextView) activity.findViewById(R.id.tvDescription)).getText().toString());

        ExpandableListView list = activity.findViewById(R.id.lvExp);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Group 1's header view is inflated fresh because convertView is null; it is read through
        // its header TextView id.
        TextView header = (TextView) adapter.getGroupView(1, true, null, list).findViewById(R.id.lblListHeader);
        assertEquals("Messages", header.getText().toString());
        // Expected icon per row, indexed [group][child]. getCreatedFromResId gives the drawable
        // resource each ImageView was loaded from.
        int[][] icons = {{R.drawable.text, R.drawable.bible}, {R.drawable.mp3, R.drawable.mp4}};
        for (int group = 0; group < 2; group++) {
            assertEquals(2, adapter.getChildrenCount(group));
            for (int child = 0; child < 2; child++) {
                ImageView icon = adapter.getChildView(group, child, false, null, list).findViewById(R.id.ivIconDetail);
                assertEquals(icons[group][child], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
        // Group 1, child 0 is the same row that flat position 4 reaches in the interstitial test
        // below.
        TextView item = adapter.getChildView(1, 0, false, null, list).findViewById(R.id.lblListItem);
        assertEquals("Audio Sermons", item.getText().toString());
    }

    @Test
    public void refreshUpdatesDescriptionAndStoresKey() throws Exception {
        // The server is keyed with KEY. It accepts a hash only if it equals four concatenated md5
        // hex digests of that key, and then replies with the key plus the app texts.
        startServer(KEY);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        PreferenceStore prefs = new PreferenceStore(activity);
        // Polls until loadHash returns a value, which this test takes as the refresh having
        // finished.
        waitFor(() -> prefs.loadHash(null) != null);

        // The stored hash is the Base64 form of the key the server sent back, so decoding it gives
        // KEY.
        assertEquals(KEY, new CryptoUtil().decodeBase64(prefs.loadHash(null)));
        // Both description fields are expected to be replaced by the texts from the server's
        // reply.
        assertEquals("New sermons every morning: read the day's message or listen to it.",
                ((TextView) activity.findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("Messages of faith, healing and prosperity for every day of the year.",
                ((TextView) activity.findViewById(R.id.tvDescriptionAuthor)).getText().toString());
    }

    @Test
    public void refusedHashShowsToastAndClearsKey() throws Exception {
        // The server uses a different key, and the test expects the app's hash to be refused.
        startServer("AnotherKey123456");
        // Only create() runs, and "stale" is saved before waitFor first idles the main looper.
        // This lets the test check that the refusal removes a key already stored.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        PreferenceStore prefs = new PreferenceStore(activity);
        prefs.saveHash("stale");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Error. Please try again to open app, thank you!", ShadowToast.getTextOfLatestToast());
        // A refused refresh must leave no key behind.
        assertNull(prefs.loadHash(null));
    }

    @Test
    public void itemOpensListThroughReadyInterstitialElseDirectly() {
        // The activity is expected to have loaded the interstitial during setup, as checked below.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        ExpandableListView list = activity.findViewById(R.id.lvExp);

        assertTrue(MainActivity.interstitialAd.isLoaded());
        // With both groups expanded, flat positions run: 0 is group 0's header, 1 and 2 its
        // children, 3 is group 1's header, 4 and 5 its children. So 4 is "Audio Sermons".
        list.performItemClick(null, 4, 0);
        // Nothing starts yet. InterstitialAd.show() only posts onAdClosed to the main looper, and
        // the list screen is started from there.
        assertNull(shadow.peekNextStartedActivity());
        // Idling runs the posted onAdClosed, which starts the list screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(ActivityListItem.class.getName(), intent.getComponent().getClassName());
        assertEquals("Audio Sermons", intent.getStringExtra(Utils.EXTRA_NAME_DETAIL));
        assertEquals("mp3", intent.getStringExtra(Utils.EXTRA_ICON_DETAIL));
        assertEquals("mp3", intent.getStringExtra(Utils.EXTRA_TYPE_DETAIL));
        // Both addresses end in an empty query value.
        assertEquals("http://127.0.0.1:47310/site/content?token=", intent.getStringExtra(Utils.EXTRA_URL_DETAIL));
        assertEquals("http://127.0.0.1:47310/ads?package_name=", intent.getStringExtra(Utils.EXTRA_URL_ADS));

        // show() clears the loaded flag, so isLoaded being true again means closing the ad loaded
        // another.
        assertTrue(MainActivity.interstitialAd.isLoaded()); // closing the ad loaded the next one
        // A new InterstitialAd that was never loaded reports isLoaded false, so the next click
        // must start the screen at once, without idling.
        MainActivity.interstitialAd = new InterstitialAd(activity);
        list.performItemClick(null, 1, 0);
        // Flat position 1 is group 0's first child.
        assertEquals("Daily Devotional", shadow.getNextStartedActivity().getStringExtra(Utils.EXTRA_NAME_DETAIL));
    }

    @Test
    public void iconsOpenStoreShareAndSocialPages() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.ivLike).performClick();
        // Like opens the store page for the app's own package id.
        assertEquals("market://details?id=nortalia.davidoyedepo.dailysermons", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.ivMore).performClick();
        assertEquals("market://search?q=pub:Nortalia", shadow.getNextStartedActivity().getDataString());
        // Share is expected to send an ACTION_SEND carrying the web store link rather than a
        // market URI.
        activity.findViewById(R.id.ivShare).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=nortalia.davidoyedepo.dailysermons",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Icons and expected pages pair up by index.
        int[] icons = {R.id.ivFacebook, R.id.ivTwitter, R.id.ivWiki, R.id.ivInstagram};
        String[] pages = {"https://www.facebook.com/", "https://twitter.com/",
                "https://en.wikipedia.org/wiki/Sermon", "https://www.instagram.com/"};
        for (int i = 0; i < icons.length; i++) {
            activity.findViewById(icons[i]).performClick();
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(ActivitySocialNetwork.class.getName(), intent.getComponent().getClassName());
            // The social screen is built from the captured intent, so the URL it loads comes from
            // extras set by the main screen.
            ActivitySocialNetwork page = Robolectric.buildActivity(ActivitySocialNetwork.class, intent).setup().get();
            assertEquals(pages[i], shadowOf((WebView) page.findViewById(R.id.wbSocialNetwork)).getLastLoadedUrl());
        }
    }
}
