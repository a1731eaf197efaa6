package com.dalrimex.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.PreferenceViewHolder;

import com.dalrimex.widgets.ColorPanel;

import com.galsario.streamer.addon.knox.R;

/**
 * Custom preference that displays a color picker dialog and persists the selected color.
 */
public class ColorPickerPreference extends DialogPreference {

    /**
     * The color as a packed int. It is read by the widget panel and by the dialog fragment.
     */
    public int  color;
    /**
     * Read from index 1 of R.styleable.ColorPickerPreference, defaulting to false.
     */
    public boolean alphaPanelVisible;

    /**
     * Initialize this preference with the provided style.
     *
     * @param context  See: {@link DialogPreference#DialogPreference(Context, AttributeSet, int, int)}.
     * @param attrs  See: {@link DialogPreference#DialogPreference(Context, AttributeSet, int, int)}.
     */
    public ColorPickerPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs, TypedArrayUtils.getAttr(context, R.attr.dialogPreferenceStyle, android.R.attr.dialogPreferenceStyle), 0);
        // The same style is resolved again so the custom attributes are read under the style that
        // was passed to super.
        final int defStyle = TypedArrayUtils.getAttr(context, R.attr.dialogPreferenceStyle, android.R.attr.dialogPreferenceStyle);
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColorPickerPreference, defStyle, 0);
        // The TypedArray must be recycled even if reading throws, hence the finally.
        try {
            alphaPanelVisible = a.getBoolean(R.styleable.ColorPickerPreference_alphaPanelVisible, false);
        } finally {
            a.recycle();
        }
        setPersistent(true);
        setDialogLayoutResource(R.layout.color_picker_dialog);
        setWidgetLayoutResource(R.layout.color_picker_widget);
    }

    @Override
    public Object onGetDefaultValue(final TypedArray a, final int index) {
        // A missing default attribute resolves to Color.BLACK.
        return a.getInt(index, Color.BLACK);
    }

    @Override
    public void onSetInitialValue(final Object defaultValue) {
        // A null default also falls back to Color.BLACK, matching onGetDefaultValue.
        setColor(getPersistedInt(defaultValue == null ? Color.BLACK : (int) defaultValue));
    }

    /**
     * Shows and keeps the colour; the dialog's OK keeps the chosen one through here too.
     */
    public void setColor(final int value) {
        final boolean wasBlockingDependents = shouldDisableDependents();
        color = value;
        persistInt(value);
        final boolean isBlockingDependents = shouldDisableDependents();
        if (isBlockingDependents != wasBlockingDependents) {
            notifyDependencyChange(isBlockingDependents);
        }
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        // Only a ColorPanel view receives the color. A missing or differently typed view is
        // skipped, and the color is set before super binds.
        final View root = holder.findViewById(R.id.color_panel);
        if (root instanceof ColorPanel) {
            ((ColorPanel) root).setColor(color);
        }
        super.onBindViewHolder(holder);
    }
}
