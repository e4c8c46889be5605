/*
 * Robolectric tests for the detail screen. They cover audio playback with a duration label, seek
 * bar progress, play/pause icon swaps and seeking. They check that the player is hidden and the
 * HTML shown when there is no mp3 path. They check that a failed load leaves playback off and is
 * retried on pause and resume, and that leaving during a load schedules no progress updates. No
 * audio is fetched: ShadowMediaPlayer is told, per address, what duration to report or which
 * exception to throw. detail() builds the intent extras the screen reads.
 */
package nortalia.davidoyedepo.dailysermons.content_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import nortalia.davidoyedepo.dailysermons.R;
import nortalia.davidoyedepo.dailysermons.ServerTestBase;
import nortalia.davidoyedepo.dailysermons.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest extends ServerTestBase {
    private static final String MP3 = "http://127.0.0.1:47310/media/power-of-praise.mp3";

    /**
     * An empty mp3Path is how a caller asks for a screen without audio, as the second test shows.
     */
    private static Intent detail(String mp3Path, String summary) {
        return new Intent().putExtra(Utils.EXTRA_TITLE_DETAIL, "The Power of Praise")
                .putExtra(Utils.EXTRA_MP3_PATH_DETAIL, mp3Path)
                .putExtra(Utils.EXTRA_CONTENT_DETAIL, summary)
                .putExtra(Utils.EXTRA_URL_ADS, "http://127.0.0.1:47310/ads?package_name=");
    }

    @Test
    public void audioPlaysWithDurationSeekAndPlayPause() throws Exception {
        // The host's part: tell Robolectric's media player what the address holds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3), new ShadowMediaPlayer.MediaInfo(3735000, 0));
        ActivityDetail activity = Robolectric.buildActivity(ActivityDetail.class, detail(MP3, "")).setup().get();
        TextView duration = activity.findViewById(R.id.tvDuration);
        // 3735000 ms is 1 h 2 min 15 s, hence "1:02:15" once preparation ends. waitFor is needed
        // because preparation finishes off the main thread.
        waitFor(() -> "1:02:15".equals(duration.getText().toString()));

        assertEquals("The Power of Praise", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        // With an empty summary, the HTML loaded into the WebView is still expected to reference
        // the launcher icon.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data
                .contains("file:///android_res/mipmap/ic_launcher.png"));
        // The player is a singleton, so the test reads its state directly.
        MediaPlayerManager player = MediaPlayerManager.getInstance();
        assertTrue(player.isPlaying());

        SeekBar seekBar = activity.findViewById(R.id.sb);
        // idleFor advances Robolectric's clock by 3 s, which runs posted progress updates and
        // advances the shadow player's position. Progress of at least 2000 while staying within 1
        // s of the position shows that updates repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(seekBar.getProgress() >= 2000 && player.getCurrentPosition() - seekBar.getProgress() < 1000);
        // The current-time label tracks the seek bar's progress through formatDuration.
        assertEquals(Utils.formatDuration(seekBar.getProgress()), ((TextView) activity.findViewById(R.id.tvCurrent)).getText().toString());

        ImageView playPause = activity.findViewById(R.id.ivPlayPause);
        // The first click pauses and shows the play icon; the second resumes and shows pause
        // again.
        playPause.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play_mp3, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.pause_mp3, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // The listener is driven as a drag would drive it: start tracking, move to 600000 ms, stop
        // tracking. 600000 ms is 10 min, so the label reads "10:00" after idling runs the seek.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(600000);
        listener.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(600000, player.getCurrentPosition());
        assertEquals("10:00", ((TextView) activity.findViewById(R.id.tvCurrent)).getText().toString());
    }

    @Test
    public void withoutAudioPlayerHidesAndHtmlShowsAndButtonsWork() {
        // No mp3 path, and an HTML summary.
        ActivityDetail activity = Robolectric.buildActivity(ActivityDetail.class, detail("", "<p>Notes.</p>")).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.llMp3).getVisibility());
        // The summary is passed to the WebView unchanged as its HTML data.
        assertEquals("<p>Notes.</p>", shadowOf((WebView) activity.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data);

        // Shared header check from the base class: like opens the store, back finishes.
        assertLikeOpensStoreAndBackFinishes(activity);
    }

    @Test
    public void audioThatFailsToLoadShowsNoPlaybackAndLoadsOnReturn() throws Exception {
        String url = "http://127.0.0.1:47310/media/unreachable.mp3";
        // Setting this URL as the data source now throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
        ActivityController<ActivityDetail> controller = Robolectric.buildActivity(ActivityDetail.class, detail(url, "")).setup();
        // Waits until the dialog shown while loading has been dismissed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ImageView playPause = controller.get().findViewById(R.id.ivPlayPause);
        // The play icon stays, showing that playback never started.
        assertEquals(R.drawable.play_mp3, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        // Clearing static state drops the exception. The new 60000 ms duration should then read
        // "1:00".
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Pausing and resuming makes the screen load the audio again, this time successfully.
        controller.pause().resume();
        TextView duration = controller.get().findViewById(R.id.tvDuration);
        waitFor(() -> "1:00".equals(duration.getText().toString()));
        assertEquals(R.drawable.pause_mp3, shadowOf(playPause.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leavingWhileAudioLoadsStartsNoProgressUpdates() throws Exception {
        // The latch holds the provider, so preparation blocks until the screen has been paused.
        CountDownLatch leftScreen = new CountDownLatch(1);
        // The provider runs on a background thread. If preparation ran on the main thread, setup()
        // below would never return.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                leftScreen.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        ActivityController<ActivityDetail> controller = Robolectric.buildActivity(ActivityDetail.class,
                detail("http://127.0.0.1:47310/media/the-narrow-way.mp3", "")).setup();
        // The screen is paused while preparation is still blocked.
        controller.pause();
        leftScreen.countDown();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // After 3 s of idle time, progress still at 0 shows that no updater was scheduled for a
        // load that finished after the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, ((SeekBar) controller.get().findViewById(R.id.sb)).getProgress());
    }
}
