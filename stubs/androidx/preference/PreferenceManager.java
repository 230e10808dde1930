// Stand-in for androidx.preference.PreferenceManager (androidx preference library, not served by a reachable registry).
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    /** The app's default preferences file, the same one android.preference.PreferenceManager opens. */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }
}
