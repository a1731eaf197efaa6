/*
 * Builds the context that a themed view is created with. It reads the materialThemeOverlay style
 * from the view's attributes or default style and, when one is set, wraps the context in a
 * ContextThemeWrapper of that style. A theme given on the view itself, platform attribute first
 * and library attribute second, is then layered on top.
 */
package app.ui.theme;

import com.google.android.material.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlayHelper {
    private static final int[] THEME_ATTRS = {
            android.R.attr.theme,
            R.attr.theme
    };
    private static final int[] STYLE_ATTRS = {
            R.attr.materialThemeOverlay
    };

    private static int readThemeResId(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, THEME_ATTRS);
        int themeId = a.getResourceId(0, 0);
        final int defaultThemeId = a.getResourceId(1, 0);
        a.recycle();
        // The platform android:theme wins, and the library theme attribute is used only when the
        // first reads as 0.
        return themeId != 0 ? themeId : defaultThemeId;
    }

    private static int readStyleResId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int styleId = a.getResourceId(0, 0);
        a.recycle();
        return styleId;
    }

    public static Context wrapWithStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final int styleId = readStyleResId(context, attrs, defStyleAttr, defStyleRes);

        // Do not wrap the context if there is no style resource.
        boolean wrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == styleId;
        // A context that is already a wrapper of this same style is returned as it is, so the same
        // overlay is not layered twice.
        if (styleId == 0 || wrapped) {
            return context;
        }
        Context wrappedContext = new ContextThemeWrapper(context, styleId);
        int themeId = readThemeResId(context, attrs);
        if (themeId != 0) {
            // force true lets the view's own theme override values the overlay already set.
            wrappedContext.getTheme().applyStyle(themeId, true);
        }
        return wrappedContext;
    }
}
