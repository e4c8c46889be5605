/*
 * Parses a config JSON object in which only "hash_value" is required. If it is missing or the JSON
 * is malformed, a JSONException goes to the caller.
 */
package nortalia.davidoyedepo.dailysermons.util;

import nortalia.davidoyedepo.dailysermons.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Java class for app config
 */
public class AppConfig {

    public String hashValue;
    public String description;
    public String authorDescription;
    public String developerName;

    public AppConfig(String input) throws JSONException {
        JSONObject jsonObject = new JSONObject(input);
        hashValue = jsonObject.getString("hash_value");

        // all optional fields
        if (!jsonObject.isNull("description")) {
            // Keys that are absent or JSON null leave their field null.
            description = jsonObject.getString("description");
        }

        if (!jsonObject.isNull("author_description")) {
            authorDescription = jsonObject.getString("author_description");
        }

        if (!jsonObject.isNull("developer_name")) {
            developerName = jsonObject.getString("developer_name");
        }

        // optional string to remove, stored globally
        if (!jsonObject.isNull("str_remove")) {
            // Writes a static field of Utils, so the value is shared app-wide; when the key is
            // absent, the previous value stays.
            Utils.BOLD_TAGS = jsonObject.getString("str_remove");
        }
    }
}
