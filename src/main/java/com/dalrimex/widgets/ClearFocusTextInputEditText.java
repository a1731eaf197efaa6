/*
 * Watches keys before the input method handles them, drops focus on the back key's release, then
 * lets normal handling go on.
 */
package com.dalrimex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputEditText;

/**
 * A text field that gives up its focus when the back key closes the keyboard.
 */
public class ClearFocusTextInputEditText extends TextInputEditText {
    public ClearFocusTextInputEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
        // Only ACTION_UP acts, so one back press clears focus once rather than on both down and
        // up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
