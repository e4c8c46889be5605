/*
 * Robolectric tests for the list screen. They check that decrypted items appear with titles and
 * media icons, and that an unknown type or a missing key shows an error toast. They check that
 * tapping an item opens the detail screen with all extras, and that the house-ad banner rotates
 * the server's entries. Most tests use openAfterRefresh, which runs the main screen's refresh so
 * the key is stored, then clicks a flat list position and builds the list screen from the captured
 * intent. The server encrypts each list under its key, so the app needs that same key to show
 * anything.
 */
package nortalia.davidoyedepo.dailysermons.list_content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import nortalia.davidoyedepo.dailysermons.MainActivity;
import nortalia.davidoyedepo.dailysermons.PreferenceStore;
import nortalia.davidoyedepo.dailysermons.R;
import nortalia.davidoyedepo.dailysermons.ServerTestBase;
import nortalia.davidoyedepo.dailysermons.Utils;
import nortalia.davidoyedepo.dailysermons.content_detail.ActivityDetail;
import nortalia.davidoyedepo.dailysermons.util.CryptoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityListItemTest extends ServerTestBase {
    /**
     * The toast text the list screen is expected to show on any failure.
     */
    private static final String ERROR = "Some thing is wrong!!!\n Please contact to developer. Thank you!";

    /** Refreshes the key as MainActivity does at start, then opens the item at the list's flat position. */
    private ActivityListItem openAfterRefresh(int flatPosition) throws Exception {
        startServer(KEY);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        PreferenceStore prefs = new PreferenceStore(main);
        waitFor(() -> prefs.loadHash(null) != null);
        ((ExpandableListView) main.findViewById(R.id.lvExp)).performItemClick(null, flatPosition, 0);
        // Idling runs the onAdClosed that the interstitial posted, which starts the list screen.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityListItem list = Robolectric.buildActivity(ActivityListItem.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The adapter appears only after the list has been fetched and decrypted off the main
        // thread.
        waitFor(() -> ((ListView) list.findViewById(R.id.lv)).getAdapter() != null);
        return list;
    }

    @Test
    public void listsDecryptedItemsWithBoldStrippedAndMediaIcons() throws Exception {
        // Flat position 2 is group 0's second child, the row with the bible icon on the main
        // screen.
        ActivityListItem activity = openAfterRefresh(2);
        assertEquals("Bible Verses", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        ListView list = activity.findViewById(R.id.lv);
        ListAdapter adapter = list.getAdapter();
        String[] titles = {"Psalm 23", "Psalm 91, read aloud", "John 3, on video"};
        // Row icons follow each item's media type: text, mp3, mp4.
        int[] icons = {R.drawable.text, R.drawable.mp3, R.drawable.mp4};
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tvTitleNews)).getText().toString());
            ImageView icon = row.findViewById(R.id.ivIconNews);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void unknownTypeOrMissingKeyShowsError() throws Exception {
        startServer(KEY);
        // The key is stored directly, in the Base64 form the main screen's refresh stores, with no
        // main screen created.
        PreferenceStore prefs = new PreferenceStore(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.saveHash(new CryptoUtil().encodeBase64(KEY));
        // The test expects the server to have no list of type "video".
        open("video");
        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());

        // Saving null clears the key, so even a "text" list must fail.
        prefs.saveHash(null);
        open("text");
        // One toast per open, so two in total.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the list screen straight from extras. Counting toasts first makes waitFor wait for a
     * new toast rather than an earlier one.
     */
    private void open(String type) throws Exception {
        int shown = ShadowToast.shownToastCount();
        Intent intent = new Intent().putExtra(Utils.EXTRA_NAME_DETAIL, "List")
                .putExtra(Utils.EXTRA_URL_DETAIL, "http://127.0.0.1:47310/site/content?token=")
                .putExtra(Utils.EXTRA_URL_ADS, "http://127.0.0.1:47310/ads?package_name=")
                .putExtra(Utils.EXTRA_TYPE_DETAIL, type);
        Robolectric.buildActivity(ActivityListItem.class, intent).setup();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
    }

    @Test
    public void itemOpensDetailAndBackAndLikeWork() throws Exception {
        // Flat position 4 is group 1's first child, "Audio Sermons".
        ActivityListItem activity = openAfterRefresh(4);
        ListView list = activity.findViewById(R.id.lv);

        // Taps the second row (position 1, id 1).
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("Living by the Word", detail.getStringExtra(Utils.EXTRA_TITLE_DETAIL));
        assertEquals("Midweek service", detail.getStringExtra(Utils.EXTRA_SUBTITLE_DETAIL));
        assertEquals("Wed, 09 Dec 2026", detail.getStringExtra(Utils.EXTRA_PUBDATE_DETAIL));
        assertEquals("Daily Sermons", detail.getStringExtra(Utils.EXTRA_AUTHOR_DETAIL));
        assertEquals("45:30", detail.getStringExtra(Utils.EXTRA_DURATION_DETAIL));
        assertEquals("http://127.0.0.1:47310/media/living-by-the-word.mp3", detail.getStringExtra(Utils.EXTRA_MP3_PATH_DETAIL));
        // A missing mp4 path arrives as an empty string, not null.
        assertEquals("", detail.getStringExtra(Utils.EXTRA_MP4_PATH_DETAIL));
        assertEquals("<p>Notes of the message.</p>", detail.getStringExtra(Utils.EXTRA_CONTENT_DETAIL));
        assertEquals("http://127.0.0.1:47310/ads?package_name=", detail.getStringExtra(Utils.EXTRA_URL_ADS));

        assertLikeOpensStoreAndBackFinishes(activity);
    }

    /**
     * Native graphics mode gives decoded bitmaps real pixels, so getPixel can tell the two banner
     * images apart by colour.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bannerShowsServerEntriesInTurnAndTapOpensShownUrl() throws Exception {
        // Flat position 1 is group 0's first child.
        ActivityListItem activity = openAfterRefresh(1);
        View ownBanner = activity.findViewById(R.id.llMyAds);
        waitFor(() -> ownBanner.getVisibility() == View.VISIBLE);
        // While the house banner shows, the ad SDK's banner view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

        TextView title = activity.findViewById(R.id.tvMyAdsName);
        TextView description = activity.findViewById(R.id.tvMyAdsDescription);
        String[] titles = {"Psalms Daily", "Hymn Book"};
        String[] descriptions = {"A psalm to read every morning", "Songs of praise with their words"};
        String[] urls = {"market://details?id=org.example.psalms", "market://details?id=org.example.hymns"};
        int[] iconColors = {0xFF7E57C2, 0xFF26A69A};
        ImageView icon = activity.findViewById(R.id.imgMyAds);
        for (int turn = 0; turn < 2; turn++) {
            // The first entry shown isn't fixed, so each turn takes its index from the current
            // title and expects the other entry next.
            int shown = titles[0].equals(title.getText().toString()) ? 0 : 1;
            assertEquals(titles[shown], title.getText().toString());
            assertEquals(descriptions[shown], description.getText().toString());
            assertEquals(iconColors[shown], ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));
            ownBanner.performClick();
            assertEquals(urls[shown], shadowOf(activity).getNextStartedActivity().getDataString());

            // Advancing the clock 5000 ms should rotate the banner to the other entry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            assertEquals(titles[1 - shown], title.getText().toString());
        }
    }
}
