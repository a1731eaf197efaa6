/*
 * Holds references to the views of the view_toolbar_edit_text layout: a TextInputLayout root, the
 * edit text inside it, and a TextInputLayout field. The constructor only stores them, and the
 * references can't be reassigned.
 */
package lib.common.app.core.databinding;

import com.dalrimex.widgets.ClearFocusTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding of layout view_toolbar_edit_text.
 */
public final class ViewToolbarEditTextBinding {
    public final TextInputLayout rootView;

    public final ClearFocusTextInputEditText textInputEditText;

    public final TextInputLayout textInputLayout;

    public ViewToolbarEditTextBinding(final TextInputLayout rootView, final ClearFocusTextInputEditText textInputEditText,
            final TextInputLayout textInputLayout) {
        this.rootView = rootView;
        this.textInputEditText = textInputEditText;
        this.textInputLayout = textInputLayout;
    }
}
