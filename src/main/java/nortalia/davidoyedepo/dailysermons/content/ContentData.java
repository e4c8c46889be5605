/*
 * Parses one JSON document into app setting strings and a two-level content tree. The constructor
 * reads the top-level keys, then builds a ContentGroup for each element of "list_content", and
 * each group builds a ContentItem for each element of its "list_detail". Groups are kept both as
 * an ordered list and as a map from each group to its own items list, which is the shape
 * ContentListAdapter takes.
 */
package nortalia.davidoyedepo.dailysermons.content;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentData {

    private String tag = getClass().getSimpleName();
    public String urlHash;
    public String hashValue;
    public String urlAds;
    public String appName;
    public String description;
    public String authorDescription;
    public String developerName;
    public String facebook;
    public String twitter;
    public String wiki;
    public String instagram;
    public String bannerId;
    public String interstitialId;
    public List<ContentGroup> groups;
    /**
     * Keyed by the ContentGroup instance itself; ContentGroup defines no equals or hashCode, so
     * lookups succeed only with the same objects that are held in groups.
     */
    public HashMap<ContentGroup, List<ContentGroup.ContentItem>> itemsByGroup;

    public ContentData(String input) {
        try {
            // all fields
            JSONObject jsonObject = new JSONObject(input);
            urlHash = jsonObject.getString("url_hash");
            hashValue = jsonObject.getString("hash_value");
            urlAds = jsonObject.getString("url_ads");
            appName = jsonObject.getString("app_name");
            description = jsonObject.getString("description");
            authorDescription = jsonObject.getString("author_description");
            developerName = jsonObject.getString("developer_name");
            facebook = jsonObject.getString("facebook");
            twitter = jsonObject.getString("twitter");
            wiki = jsonObject.getString("wiki");
            instagram = jsonObject.getString("instagram");
            bannerId = jsonObject.getString("banner_id");
            interstitialId = jsonObject.getString("interstitial_id");

            // all groups / items
            JSONArray jsonArray = jsonObject.getJSONArray("list_content");
            itemsByGroup = new HashMap<>();
            groups = new ArrayList<>();

            // Groups keep the order of "list_content". With two array elements, groups has size 2
            // and the map has two entries, whose values are the same lists as each group's items.
            for (int t = 0; t < jsonArray.length(); t++) {
                ContentGroup item = new ContentGroup(jsonArray.getJSONObject(t));
                groups.add(item);
                itemsByGroup.put(item, item.items);
            }

        } catch (Exception e) {
            // Any failure, such as a missing key or malformed JSON, is only logged, and
            // construction still completes. Fields not yet reached stay null, and if the third
            // group throws, the first two remain in both collections.
            Log.i(tag, "InputObject:" + e.toString());
        }
    }

    /**
     * Inner (non-static) class, so each group is created through an enclosing ContentData. A
     * missing "name_content" or "list_detail" throws JSONException, which ends the outer loop.
     */
    public class ContentGroup {

        public String name;
        public List<ContentItem> items;

        public ContentGroup(JSONObject jsonObject) throws JSONException {
            name = jsonObject.getString("name_content");
            JSONArray jsonArray = jsonObject.getJSONArray("list_detail");

            // all child
            items = new ArrayList<>();
            for (int t = 0; t < jsonArray.length(); t++) {
                ContentItem child = new ContentItem(jsonArray.getJSONObject(t));
                items.add(child);
            }
        }

        public class ContentItem {
            public String name;
            public String icon;
            public String url;
            public String type;

            /**
             * All four keys are required; a missing one throws and abandons the rest of the
             * enclosing group.
             */
            public ContentItem(JSONObject obj) throws JSONException {
                name = obj.getString("name_detail");
                icon = obj.getString("icon");
                url = obj.getString("url");
                type = obj.getString("type");
            }
        }
    }
}
