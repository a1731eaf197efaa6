/*
 * Writes the skip box's state to a boolean preference on every change. Unchecking the box again
 * therefore stores false rather than leaving an earlier true.
 */
package com.allarex.pksafety.activity;

import android.widget.CompoundButton;

import com.allarex.pksafety.app.AppController;

/** The skip box of the Samsung-support warning: stores whether to show it again. */
class SkipMessageCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final DialogSamsungSupportActivity activity;

    SkipMessageCheckedListener(DialogSamsungSupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // The key string must match wherever the stored choice is read back.
        AppController.saveBoolean(activity, "dont_show_samsung_warning", checked);
    }
}
