/*
 * Dialog preference whose value is one of the Identifiable entries in items, stored as that item's
 * int id. selectById matches an initial or restored id against items, and setSelected stores the
 * match, persists its id, updates dependents and refreshes the view, whose summary is the selected
 * item's label. When the preference is not persistent, the selected id travels through
 * IdentifiableSavedState across recreation instead.
 */
package com.dalrimex.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.Preference;

import lib.core.identifiers.Identifiable;

public class IdentifiablePreference extends DialogPreference {

    /**
     * labels and items start empty; if items is still empty when an id is selected, nothing
     * matches and selected is left unchanged.
     */
    public String[]           labels  = new String[0];
    public Identifiable[] items   = new Identifiable[0];
    public Identifiable    selected;

    public IdentifiablePreference(final Context context) {
        this(context, null);
    }

    public IdentifiablePreference(final Context context, final AttributeSet attrs) {
        this(context, attrs, TypedArrayUtils.getAttr(context, com.galsario.streamer.addon.knox.R.attr.dialogPreferenceStyle, android.R.attr.dialogPreferenceStyle));
    }

    public IdentifiablePreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public IdentifiablePreference(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // All instances share one summary provider, created on first use; it reads the selected
        // item from whichever preference it is given.
        if (IdentifiableSummaryProvider.instance == null) {
            IdentifiableSummaryProvider.instance = new IdentifiableSummaryProvider();
        }
        setSummaryProvider(IdentifiableSummaryProvider.instance);
        notifyChanged();
    }

    /**
     * Shows the label of the selected item as the summary.
     */
    public static final class IdentifiableSummaryProvider implements Preference.SummaryProvider {

        public static IdentifiableSummaryProvider instance;

        @Override
        public CharSequence provideSummary(final Preference preference) {
            final IdentifiablePreference identifiablePreference = (IdentifiablePreference) preference;
            final Identifiable selected = identifiablePreference.selected;
            return selected == null ? "" : selected.getLabel(identifiablePreference.getContext());
        }
    }

    @Override
    public Object onGetDefaultValue(final TypedArray a, final int index) {
        return a.getInt(index, 0);
    }

    @Override
    public void onSetInitialValue(final Object defaultValue) {
        // The default arrives as an Object and goes through toString and parseInt, so a
        // non-numeric default throws NumberFormatException; with no default, 0 is used when
        // nothing has been persisted.
        selectById(getPersistedInt(defaultValue != null ? Integer.parseInt(defaultValue.toString()) : 0));
    }

    public void selectById(final int id) {
        Identifiable item = null;

        // The first item whose matches accepts the id wins; an unmatched id leaves the current
        // selection as it was.
        for (final Identifiable c : items) {
            if (c.matches(id)) {
                item = c;
                break;
            }
        }

        if (item != null) {
            setSelected(item);
        }
    }

    public void setSelected(final Identifiable item) {
        // Dependents are notified only when shouldDisableDependents flips across the change; item
        // must not be null, since its id is persisted.
        final boolean wasBlockingDependents = shouldDisableDependents();
        selected = item;
        persistInt(selected.getId());
        final boolean isBlockingDependents = shouldDisableDependents();
        if (isBlockingDependents != wasBlockingDependents) {
            notifyDependencyChange(isBlockingDependents);
        }
        notifyChanged();
    }

    /**
     * Saved state holding the id of the selected item.
     */
    public static class IdentifiableSavedState extends Preference.BaseSavedState {

        public int      value;
        public static final Parcelable.Creator<IdentifiableSavedState> CREATOR = new Parcelable.Creator<IdentifiableSavedState>() {
            @Override
            public IdentifiableSavedState createFromParcel(Parcel in) {
                return new IdentifiablePreference.IdentifiableSavedState(in);
            }

            @Override
            public IdentifiableSavedState[] newArray(int size) {
                return new IdentifiablePreference.IdentifiableSavedState[size];
            }
        };

        public IdentifiableSavedState(Parcelable superState) {
            super(superState);
        }

        public IdentifiableSavedState(Parcel source) {
            super(source);
            // Reads in the same order writeToParcel writes: the super state first, then the id.
            value = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // Needs an exact class match; any other state, including the plain super state saved while
        // persistent, goes straight to super.
        if (!state.getClass().equals(IdentifiableSavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final IdentifiableSavedState s = (IdentifiableSavedState) state;
        super.onRestoreInstanceState(s.getSuperState());
        selectById(s.value);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference already has its id in storage, so only a non-persistent one
        // wraps the id in IdentifiableSavedState; this requires selected to be set.
        if (isPersistent()) {
            return superState;
        }

        final IdentifiableSavedState myState = new IdentifiableSavedState(superState);
        myState.value = selected.getId();
        return myState;
    }
}
