/*
 * Builds one list entry from a JSON object, leaving each field as "" when its key is missing or
 * JSON null, and classifies the entry as mp3, mp4 or text according to which media path is set.
 */
package nortalia.davidoyedepo.dailysermons.list_content;

import nortalia.davidoyedepo.dailysermons.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentItem {

  public String title = "";
  public String subtitle = "";
  public String pubDate = "";
  public String author = "";
  public String mp3Path = "";
  public String mp4Path = "";
  public String duration = "";
  public String summary = "";

  public ContentItem(JSONObject json) throws JSONException {
    if (!json.isNull("title")) {
      // Only the title goes through Utils.stripBoldTags; the other fields are copied as given.
      title = Utils.stripBoldTags(json.getString("title"));
    }

    if (!json.isNull("subtitle")) {
      subtitle = json.getString("subtitle");
    }

    if (!json.isNull("pubDate")) {
      pubDate = json.getString("pubDate");
    }

    if (!json.isNull("itunes_author")) {
      author = json.getString("itunes_author");
    }

    if (!json.isNull("mp3_path")) {
      mp3Path = json.getString("mp3_path");
    }

    if (!json.isNull("mp4_path")) {
      mp4Path = json.getString("mp4_path");
    }

    if (!json.isNull("duration")) {
      duration = json.getString("duration");
    }

    // summary can come from up to four keys, checked in the order summary, description, content,
    // decription. Each later non-null key overwrites it, so an object with both "summary" and
    // "content" ends up with the content text.
    if (!json.isNull("summary")) {
      summary = json.getString("summary");
    }

    if (!json.isNull("description")) {
      summary = json.getString("description");
    }

    if (!json.isNull("content")) {
      summary = json.getString("content");
    }

    if (!json.isNull("decription")) {
      summary = json.getString("decription");
    }
  }

  public String mediaType() {
    // An empty string means no path. mp3 wins, so an item with both paths reports "mp3".
    if (!"".equals(mp3Path)) {
      return "mp3";
    } else if (!"".equals(mp4Path)) {
      return "mp4";
    }
    return "text";
  }
}
