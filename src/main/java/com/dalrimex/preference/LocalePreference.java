/*
 * Dialog preference for choosing a locale from those NumberFormat offers, stored as the
 * Locale.toString() text. The constructor filters and sorts the locales into localeItems with
 * matching display labels and attaches a shared summary provider that shows the chosen locale's
 * display name. onSetInitialValue parses the persisted text back into a Locale, and setLocale
 * stores it, persists it and refreshes dependents and the view.
 */
package com.dalrimex.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.Preference;

import lib.core.app.util.Utils;
import lib.common.locale.Locales;
import lib.common.model.LocaleEntry;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class LocalePreference extends DialogPreference {

    public String[]                localeLabels = new String[0];
    public ArrayList<LocaleEntry> localeItems = new ArrayList<>();
    public Locale                  locale;

    /**
     * Initialize this preference with the provided style.
     *
     * @param context  See: {@link DialogPreference#DialogPreference(Context, AttributeSet, int, int)}.
     * @param attrs  See: {@link DialogPreference#DialogPreference(Context, AttributeSet, int, int)}.
     */
    public LocalePreference(final Context context, final AttributeSet attrs) {
        super(context, attrs, TypedArrayUtils.getAttr(context, com.galsario.streamer.addon.knox.R.attr.dialogPreferenceStyle, android.R.attr.dialogPreferenceStyle), 0);
        final Locale[] availableLocales = NumberFormat.getAvailableLocales();
        // Sized for every available locale, although the filter below keeps only some of them.
        localeItems = new ArrayList<>(availableLocales.length);
        for (final Locale item : availableLocales) {
            // Only locales with a language and a country, no variant, and not one of the hidden ones.
            if (item != null && !"und".equals(item.getLanguage()) && !item.getLanguage().isEmpty()
                    && !item.getCountry().isEmpty() && Utils.isEmpty(item.getVariant())
                    && !Locales.HIDDEN_PRIMARY.equals(item) && !Locales.HIDDEN_SECONDARY.equals(item)) {
                localeItems.add(new LocaleEntry(item));
            }
        }
        // Sorted by LocaleEntry's natural order. localeLabels is built in the same order, so index i
        // refers to the same locale in both.
        Collections.sort(localeItems);
        localeLabels = new String[localeItems.size()];
        for (int i = 0; i < localeItems.size(); i++) {
            localeLabels[i] = localeItems.get(i).displayName;
        }
        // A single provider is created on first use and shared by all instances.
        if (LocaleSummaryProvider.instance == null) {
            LocaleSummaryProvider.instance = new LocaleSummaryProvider();
        }
        setSummaryProvider(LocaleSummaryProvider.instance);
        notifyChanged();
    }

    @Override
    public Object onGetDefaultValue(final TypedArray a, final int index) {
        return Locales.getCurrent(getContext());
    }

    @Override
    public void onSetInitialValue(final Object defaultValue) {
        // Falls back to the current locale's text when nothing has been persisted.
        final String tag = getPersistedString(Locales.getCurrent(getContext()).toString());
        // Parse a Locale.toString() value; a trailing script part ("#...") is dropped.
        final String[] parts = tag.split("_", -1);
        // Examples: "en" gives Locale("en"), "en_US" gives Locale("en","US"), "sr_RS_#Latn" has a
        // '#' third part and also gives Locale("sr","RS"), "ja_JP_JP" keeps its variant, and any
        // parts after the third are ignored.
        setLocale(parts.length == 1 ? new Locale(parts[0])
                : parts.length != 2 && (parts.length != 3 || !parts[2].startsWith("#")) ? new Locale(parts[0], parts[1], parts[2])
                : new Locale(parts[0], parts[1]));
    }

    public void setLocale(final Locale pLocale) {
        final boolean wasBlockingDependents = shouldDisableDependents();
        locale = pLocale;
        // Persists the toString form that onSetInitialValue parses; pLocale must not be null.
        persistString(locale.toString());
        final boolean isBlockingDependents = shouldDisableDependents();
        if (isBlockingDependents != wasBlockingDependents) {
            notifyDependencyChange(isBlockingDependents);
        }
        notifyChanged();
    }

    public static final class LocaleSummaryProvider implements Preference.SummaryProvider {

        public static LocaleSummaryProvider instance;

        @Override
        public CharSequence provideSummary(final Preference preference) {
            final LocalePreference localePreference = (LocalePreference) preference;
            final Locale locale = localePreference.locale;
            // Display name in the default locale, or empty until a locale is set.
            return locale == null ? "" : locale.getDisplayName();
        }
    }
}
