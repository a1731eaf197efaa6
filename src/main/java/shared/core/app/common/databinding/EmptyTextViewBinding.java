/*
 * Holds the text view of the empty_text_view layout, which the file and history screens nest.
 */
package shared.core.app.common.databinding;

import android.widget.TextView;

/**
 * Binding of layout empty_text_view: the text shown in place of an empty list.
 */
public final class EmptyTextViewBinding {
    /**
     * The layout's top view and its text, passed as separate references.
     */
    public final TextView rootView;

    public final TextView textView;

    public EmptyTextViewBinding(final TextView rootView, final TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }
}
