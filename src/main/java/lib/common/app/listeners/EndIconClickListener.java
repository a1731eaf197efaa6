/*
 * Handles a tap on a ToolbarEditText's end icon by replacing the view's text with an empty string.
 */
package lib.common.app.listeners;

import android.view.View;

import com.dalrimex.appmanager.widgets.ToolbarEditText;

/**
 * The end icon of a {@link ToolbarEditText} clears its text.
 */
public final class EndIconClickListener implements View.OnClickListener {
    public final ToolbarEditText view;

    public EndIconClickListener(final ToolbarEditText view) {
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        view.setText("");
    }
}
