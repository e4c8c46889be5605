/*
 * Holds one MediaPlayer for the whole process behind a lazily created singleton and remembers
 * which URL it holds. play switches the source only when the URL changes; the other methods pass
 * straight through to the player.
 */
package nortalia.davidoyedepo.dailysermons.content_detail;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Description: Java class for MediaPlayer.
 */
public class MediaPlayerManager {

    private static MediaPlayerManager instance = null;
    private static MediaPlayer player;

    private String tag = this.getClass().getSimpleName();
    private String currentUrl = "";

    public static MediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
            player = new MediaPlayer();
        }
        return instance;
    }

    public void seekTo(int value) {
        player.seekTo(value);
    }

    public boolean play(String url) {

        // The same URL returns true without touching the player, so it keeps its position and its
        // play or pause state.
        if (currentUrl.equals(url)) {
            return true;
        }

        currentUrl = url;
        try {
            player.stop();
            player.reset();
            player.setDataSource(currentUrl);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(tag, "prepareMediaPlayer: " + e.toString());
            // Clearing the URL lets a later call with the same address retry instead of returning
            // true.
            currentUrl = "";
            return false;
        }
        return true;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void resume() {
        if (!player.isPlaying())
            player.start();
    }

    public void pause() {
        if (player.isPlaying())
            player.pause();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }
}
