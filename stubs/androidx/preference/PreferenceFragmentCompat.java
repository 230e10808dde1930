// Stand-in for androidx.preference.PreferenceFragmentCompat (androidx preference library, not served by a reachable registry).
package androidx.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

/**
 * A fragment showing a preference XML (PreferenceScreen, Preference, SwitchPreference elements) as
 * a scrolling list of rows bound to the default SharedPreferences. onCreatePreferences runs in
 * onCreate.
 */
public abstract class PreferenceFragmentCompat extends Fragment {

    private PreferenceScreen preferenceScreen;

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    /** No nested screen is ever opened on its own here, so there is no root key. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreatePreferences(savedInstanceState, null);
    }

    /** Reads the XML into preferences bound to the default SharedPreferences (key: the root key, always null here). */
    public void setPreferencesFromResource(int preferencesResId, String key) {
        Context context = getContext();
        try (XmlResourceParser parser = context.getResources().getXml(preferencesResId)) {
            preferenceScreen = (PreferenceScreen) inflate(context, parser);
        } catch (Exception e) {
            throw new InflateException("Cannot read preferences " + preferencesResId, e);
        }
    }

    private static Preference inflate(Context context, XmlResourceParser parser) throws Exception {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }
        if (type != XmlPullParser.START_TAG) {
            throw new InflateException("No preference element");
        }
        Preference root = inflateElement(context, parser);
        bind(root, PreferenceManager.getDefaultSharedPreferences(context));
        return root;
    }

    /** Reads the element the parser is on, with its children, up to its end tag. */
    private static Preference inflateElement(Context context, XmlResourceParser parser) throws Exception {
        Preference preference = create(context, parser.getName(), parser);
        int depth = parser.getDepth();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && !(type == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (type == XmlPullParser.START_TAG) {
                if (!(preference instanceof PreferenceScreen)) {
                    throw new InflateException("<" + parser.getName() + "> inside a preference that is not a screen");
                }
                ((PreferenceScreen) preference).preferences.add(inflateElement(context, parser));
            }
        }
        return preference;
    }

    private static void bind(Preference preference, android.content.SharedPreferences prefs) {
        preference.onAttached(prefs);
        if (preference instanceof PreferenceScreen) {
            for (Preference child : ((PreferenceScreen) preference).preferences) {
                bind(child, prefs);
            }
        }
    }

    private static Preference create(Context context, String name, AttributeSet attrs) {
        String simple = name.startsWith("androidx.preference.") ? name.substring("androidx.preference.".length()) : name;
        switch (simple) {
            case "PreferenceScreen":
                return new PreferenceScreen(context, attrs);
            case "SwitchPreference":
                return new SwitchPreference(context, attrs);
            case "Preference":
                return new Preference(context, attrs);
            default:
                throw new InflateException("Unknown preference element <" + name + ">");
        }
    }

    /** The preference with this key anywhere on the screen, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Preference> T findPreference(CharSequence key) {
        return preferenceScreen == null ? null : (T) preferenceScreen.find(key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        ScrollView scroll = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setId(android.R.id.list);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (preferenceScreen != null) {
            for (Preference preference : preferenceScreen.preferences) {
                list.addView(preference.createView(context), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return scroll;
    }
}
