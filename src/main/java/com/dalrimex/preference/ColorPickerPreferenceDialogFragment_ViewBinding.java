/*
 * Binding class that ButterKnife.bind uses for ColorPickerPreferenceDialogFragment; it sets
 * _colorPicker from the view with the id color_picker.
 */
package com.dalrimex.preference;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrimex.widgets.ColorPicker;
import com.galsario.streamer.addon.knox.R;

public class ColorPickerPreferenceDialogFragment_ViewBinding implements Unbinder {
  public ColorPickerPreferenceDialogFragment_ViewBinding(ColorPickerPreferenceDialogFragment target,
      View view) {
    // Throws if the view has no child with that id or that child is not a ColorPicker.
    target._colorPicker = Utils.findRequiredViewAsType(view, R.id.color_picker, "field '_colorPicker'", ColorPicker.class);
  }

  @Override
  public void unbind() {
  }
}
