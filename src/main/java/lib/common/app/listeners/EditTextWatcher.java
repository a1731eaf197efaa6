/*
 * Listens to a ToolbarEditText's text and asks the view to update its end icon after each change.
 */
package lib.common.app.listeners;

import android.text.Editable;

import com.dalrimex.appmanager.widgets.ToolbarEditText;

import shared.app.text.SimpleTextWatcher;

/**
 * Shows the clear icon of a {@link ToolbarEditText} only while it holds text.
 */
public final class EditTextWatcher extends SimpleTextWatcher {
    public final ToolbarEditText view;

    public EditTextWatcher(final ToolbarEditText view) {
        this.view = view;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        // Runs after every edit, including one that empties the field.
        view.updateEndIconVisibility();
    }
}
