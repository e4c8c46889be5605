/*
 * Keeps one string, the saved hash, in the app-private preferences file "save_file" under the key
 * "hash_value".
 */
package nortalia.davidoyedepo.dailysermons;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private String logTag = getClass().getSimpleName();
    private Context context;
    private SharedPreferences sharedPrefs;
    public String prefsName = "save_file";
    public String hashKey = "hash_value";

    public PreferenceStore(Context context) {
        this.context = context;
        sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void saveHash(String dataHash) {
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putString(hashKey, dataHash);
        // commit writes synchronously on the calling thread before returning.
        prefsEditor.commit();
    }

    /**
     * Returns defaultHash when nothing is stored.
     */
    public String loadHash(String defaultHash) {
        return sharedPrefs.getString(hashKey, defaultHash);
    }
}
