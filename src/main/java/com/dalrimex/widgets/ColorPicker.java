/*
 * Builds itself in code as a vertical stack: a 48dp panel, then four SeekBars from 0 to 255 for
 * alpha, red, green and blue, with the alpha bar hidden at first. Every progress change, by the
 * user or by setColor, recolours the panel from the four bars. The listener is told of each change
 * unless setColor silenced it.
 */
package com.dalrimex.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour with a slider for each of its alpha (shown only when asked for), red, green and
 * blue parts, above a panel that shows it.
 */
public class ColorPicker extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    /**
     * Told of each colour that the user picks.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final ColorPanel panel;

    /**
     * Index 0 is alpha, 1 red, 2 green and 3 blue; getColor and setColor rely on that order.
     */
    private final SeekBar[] sliders = new SeekBar[4];

    private OnColorChangedListener listener;

    public ColorPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        panel = new ColorPanel(context, null);
        // 48 is scaled by the display density into pixels, for example 144 px at density 3.0.
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        for (int i = 0; i < sliders.length; i++) {
            sliders[i] = new SeekBar(context);
            sliders[i].setMax(255);
            sliders[i].setOnSeekBarChangeListener(this);
            addView(sliders[i]);
        }
        setAlphaPanelVisible(false);
    }

    public void setAlphaPanelVisible(final boolean visible) {
        sliders[0].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnColorChangedListener(final OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        // Bars at 255, 255, 128 and 0 give opaque orange, 0xFFFF8000.
        return Color.argb(sliders[0].getProgress(), sliders[1].getProgress(), sliders[2].getProgress(), sliders[3].getProgress());
    }

    /**
     * Shows the colour; the listener hears of it only if {@code callback}.
     */
    public void setColor(final int color, final boolean callback) {
        final OnColorChangedListener current = listener;
        // Each bar that moves fires onProgressChanged separately. With the listener nulled, those
        // up to four partial colours do not reach it, and it is restored right after.
        listener = callback ? current : null;
        sliders[0].setProgress(Color.alpha(color));
        sliders[1].setProgress(Color.red(color));
        sliders[2].setProgress(Color.green(color));
        sliders[3].setProgress(Color.blue(color));
        listener = current;
        panel.setColor(color);
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        panel.setColor(getColor());
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
