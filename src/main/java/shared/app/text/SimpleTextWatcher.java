/*
 * The platform calls all three methods on every edit; because each body is empty, a subclass
 * overriding none of them compiles and reacts to nothing.
 */
package shared.app.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A {@link TextWatcher} whose methods do nothing; subclasses override the one they need.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }
}
