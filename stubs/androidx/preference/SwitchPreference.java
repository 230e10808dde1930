// Stand-in for androidx.preference.SwitchPreference (androidx preference library, not served by a reachable registry).
package androidx.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

/**
 * A boolean stored under its key (android:defaultValue until first stored). Tapping its row offers
 * the opposite value to the change listener and keeps it only if the listener accepts it.
 */
public class SwitchPreference extends Preference {

    private final boolean defaultValue;
    private boolean checked;
    private boolean checkedSet;
    private Switch widget;

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = attrs.getAttributeResourceValue(ANDROID_NS, "defaultValue", 0);
        defaultValue = id != 0 ? context.getResources().getBoolean(id)
                : attrs.getAttributeBooleanValue(ANDROID_NS, "defaultValue", false);
    }

    @Override
    void onAttached(SharedPreferences prefs) {
        super.onAttached(prefs);
        setChecked(key != null && prefs.contains(key) ? prefs.getBoolean(key, defaultValue) : defaultValue);
    }

    /** Sets the state, stores it under the key and shows it on the switch. */
    public void setChecked(boolean checked) {
        boolean changed = this.checked != checked;
        if (changed || !checkedSet) {
            this.checked = checked;
            checkedSet = true;
            if (sharedPreferences != null && key != null) {
                sharedPreferences.edit().putBoolean(key, checked).apply();
            }
            if (widget != null) {
                widget.setChecked(checked);
            }
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onClick() {
        boolean newValue = !checked;
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    @Override
    View onCreateWidget(Context context) {
        widget = new Switch(context);
        widget.setChecked(checked);
        widget.setClickable(false);
        widget.setFocusable(false);
        return widget;
    }
}
