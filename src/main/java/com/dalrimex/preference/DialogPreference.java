package com.dalrimex.preference;

import android.content.Context;
import android.util.AttributeSet;

import lib.core.app.util.Utils;

/**
 * {@link androidx.preference.DialogPreference} that falls back to the preference title when its
 * dialog text is blank.
 */
public abstract class DialogPreference extends androidx.preference.DialogPreference {

    public DialogPreference(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public DialogPreference(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public DialogPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogPreference(final Context context) {
        super(context);
    }

    /**
     * Returns the dialog text. Text that is only whitespace, such as "  ", is trimmed to empty and
     * counts as blank.
     */
    @Override
    public CharSequence getDialogTitle() {
        final CharSequence message = super.getDialogTitle();

        // Fall back to the title when the text is blank.
        return Utils.isEmpty(Utils.trim(message)) ? getTitle() : message;
    }
}
