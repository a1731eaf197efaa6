/*
 * Gives activities a helper that sets a view's spacing from the window insets. The top padding
 * follows the status bar, the side padding follows the keyboard and the side margins follow the
 * status bar, while the bottom padding is kept as it was.
 */
package app.addon.remote;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public abstract class InsetsAwareActivity extends AppCompatActivity {

    protected void applyWindowInsets(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets statusbarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                Insets inputInsets = insets.getInsets(WindowInsetsCompat.Type.ime());

                v.setPadding(
                        inputInsets.left,
                        statusbarInsets.top,
                        inputInsets.right,
                        v.getPaddingBottom());

                // The cast requires the view's layout params to support margins; params of another
                // type throw ClassCastException here.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                params.leftMargin = statusbarInsets.left;
                params.rightMargin = statusbarInsets.right;
                v.setLayoutParams(params);

                // Returning CONSUMED stops these insets from being passed on to the view's
                // children.
                return WindowInsetsCompat.CONSUMED;
            }
        });
    }
}
