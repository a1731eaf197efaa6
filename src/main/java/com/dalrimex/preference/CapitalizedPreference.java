/*
 * Preference that runs every title through Utils.capitalize before storing it, including a title
 * set from XML attributes.
 */
package com.dalrimex.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import lib.core.app.util.Utils;

/**
 * {@link Preference} whose title is capitalized.
 */
public class CapitalizedPreference extends Preference {

    public CapitalizedPreference(final Context context) {
        super(context);
        // Re-sets the title that super read from attributes so it passes through the capitalizing
        // override.
        setTitle(getTitle());
    }

    public CapitalizedPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTitle(getTitle());
    }

    @Override
    public void setTitle(final CharSequence title) {
        // A null title stays null and never reaches capitalize.
        final String capitalized = title == null ? null : Utils.capitalize(title.toString());
        super.setTitle(capitalized);
    }
}
