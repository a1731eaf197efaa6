/*
 * A plain View whose setColor sets its background colour, which replaces any non-colour background
 * drawable it had.
 */
package com.dalrimex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A patch of one colour.
 */
public class ColorPanel extends View {
    public ColorPanel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(final int color) {
        setBackgroundColor(color);
    }
}
