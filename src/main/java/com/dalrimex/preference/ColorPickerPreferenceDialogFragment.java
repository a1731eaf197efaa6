/*
 * Dialog for a ColorPickerPreference. onCreate seeds currentColor from the preference, or from
 * saved state after recreation. onBindDialogView binds the picker and shows that color, each pick
 * updates currentColor, and a positive close hands the color to the preference. The pick is kept
 * in currentColor rather than read from the picker, so onSaveInstanceState can carry it across
 * recreation.
 */
package com.dalrimex.preference;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrimex.widgets.ColorPicker;

import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * DialogFragment that presents the user with a {@link ColorPicker} for the
 * {@link ColorPickerPreference} that invokes it.
 */
public class ColorPickerPreferenceDialogFragment extends PreferenceDialogFragmentCompat implements ColorPicker.OnColorChangedListener {

    private static final String EXTRA_VALUE = "com.dalrimex.dialogs.extra.VALUE";

    /**
     * Current color.
     */
    public int  currentColor;

    /**
     * Whether to display the alpha panel.
     */
    public boolean showAlpha;

    @BindView(com.galsario.streamer.addon.knox.R.id.color_picker)
    public ColorPicker _colorPicker;

    @Override
    public void onBindDialogView(final View view) {
        super.onBindDialogView(view);

        // Setup the preference color picker.
        ButterKnife.bind(this, view);
        // _colorPicker is non-null only after the bind call above.
        _colorPicker.setAlphaPanelVisible(showAlpha);
        _colorPicker.setOnColorChangedListener(this);
        _colorPicker.setColor(currentColor, false);
    }

    @Override
    public void onDialogClosed(final boolean positiveResult) {
        if (positiveResult) {
            final int selectedColor = currentColor;
            final ColorPickerPreference preference = (ColorPickerPreference) getPreference();
            // The preference's change listener may veto the value; the color is stored and
            // persisted only when the listener returns true.
            if (preference.callChangeListener(selectedColor)) {
                preference.setColor(selectedColor);
            }
        }
    }

    /**
     * The colour the user picks is the one that OK saves.
     */
    @Override
    public void onColorChanged(final int color) {
        currentColor = color;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ColorPickerPreference preference = (ColorPickerPreference) getPreference();

        // A fresh dialog starts from the preference's saved color, while a recreated one keeps the
        // in-progress pick written by onSaveInstanceState.
        if (savedInstanceState == null) {
            currentColor = preference.color;
        } else {
            currentColor = savedInstanceState.getInt(EXTRA_VALUE);
        }
        showAlpha = preference.alphaPanelVisible;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_VALUE, currentColor);
    }
}
