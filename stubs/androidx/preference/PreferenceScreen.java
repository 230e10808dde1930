// Stand-in for androidx.preference.PreferenceScreen (androidx preference library, not served by a reachable registry).
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/** The root of a preference XML (its entries shown as rows), or a nested entry shown as one row. */
public class PreferenceScreen extends Preference {

    final List<Preference> preferences = new ArrayList<>();

    public PreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    Preference find(CharSequence key) {
        for (Preference preference : preferences) {
            if (key.toString().equals(preference.key)) {
                return preference;
            }
            if (preference instanceof PreferenceScreen) {
                Preference found = ((PreferenceScreen) preference).find(key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
