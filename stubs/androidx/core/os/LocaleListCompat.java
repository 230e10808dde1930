// Stand-in for androidx.core.os.LocaleListCompat (androidx core library, not served by a reachable registry).
package androidx.core.os;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    private final LocaleList locales;

    LocaleListCompat(LocaleList locales) {
        this.locales = locales;
    }

    /** The locale at {@code index}, or null past the end. */
    public Locale get(int index) {
        return locales.get(index);
    }
}
