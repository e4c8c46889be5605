/*
 * Holds shared static helpers and the intent extra keys that activities use to pass data. The
 * helpers format a millisecond duration as clock text, read the bundled "config" asset as a UTF-8
 * string, and remove bold tags from text.
 */
package nortalia.davidoyedepo.dailysermons;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
    public static String ALGORITHM = "AES";
    public static String CIPHER_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Hours appear only when nonzero, and minutes are zero-padded only after hours: 3725000 ms is
     * 1 h, 2 min, 5 s, giving "1:02:05", while 65000 ms gives "1:05".
     */
    public static String formatDuration(long millis) {
        StringBuilder buffer = new StringBuilder();
        int hours = (int)(millis / (1000 * 60 * 60));
        int minutes = (int)((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int)(((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if (hours > 0) {
            buffer.append(hours);
            buffer.append(":");
            if (minutes < 10)
                buffer.append("0");
        }

        buffer.append(minutes);
        buffer.append(":");
        if (seconds < 10)
            buffer.append("0");

        buffer.append(seconds);

        return buffer.toString();
    }

    public static String EXTRA_SOCIAL_NETWORK_URL = "url_social_network";

    public static String EXTRA_NAME_DETAIL = "intent_name_detail";
    public static String EXTRA_ICON_DETAIL = "intent_icon_detail";
    public static String EXTRA_URL_ADS = "intent_url_ads";
    public static String EXTRA_URL_DETAIL = "intent_url_detail";
    public static String EXTRA_TYPE_DETAIL = "intent_type_detail";
    public static String EXTRA_BANNER_ID = "intent_banner_id";
    public static String EXTRA_TITLE_DETAIL = "intent_title_detail";
    public static String EXTRA_SUBTITLE_DETAIL = "intent_subtitle_detail";
    public static String EXTRA_PUBDATE_DETAIL = "intent_pubdate_detail";
    public static String EXTRA_AUTHOR_DETAIL = "intent_author_detail";
    public static String EXTRA_DURATION_DETAIL = "intent_duration_detail";
    public static String EXTRA_MP3_PATH_DETAIL = "intent_mp3_path_detail";
    public static String EXTRA_MP4_PATH_DETAIL = "intent_mp4_path_detail";
    public static String EXTRA_CONTENT_DETAIL = "intent_content_detail";

    public static String readConfigAsset(Context context) {
        String jsonString = null;
        try {
            InputStream inputStream = context.getAssets().open("config");
            // The buffer is sized from available() and the bytes are decoded as UTF-8; on an
            // IOException the method returns null.
            int sizeOfFile = inputStream.available();
            byte[] bufferArray = new byte[sizeOfFile];
            inputStream.read(bufferArray);
            inputStream.close();
            jsonString = new String(bufferArray, "UTF-8");
        } catch (IOException e) {
            Log.e("Utils", e.toString());
            e.printStackTrace();
            return null;
        }
        return jsonString;
    }

    /**
     * Removes every occurrence of each tag listed in BOLD_TAGS, so "<b>Hi</b> there" becomes "Hi
     * there".
     */
    public static String stripBoldTags(String text){
        String[] items = BOLD_TAGS.split(",,,");
        for(int i=0; i<items.length; i++){
            text = text.replace(items[i], "");
        }
        return text;
    }

    /**
     * Tags are joined with ",,,", the separator stripBoldTags splits on; another tag is added by
     * appending ",,," and the tag.
     */
    public static String BOLD_TAGS = "<b>,,,</b>";
}
