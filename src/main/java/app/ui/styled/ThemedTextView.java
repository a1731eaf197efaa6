/*
 * Extends the AppCompat text view so that a line height defined in a text appearance is applied to
 * the view. Construction wraps the context with any material theme overlay and then reads the
 * view's own attributes. If the view sets no line height itself, the text appearance it names is
 * opened and that line height applied. setTextAppearance does the same for appearances set later.
 * Both paths are skipped when the lineHeightEnabled flag resolves to false, with true as the
 * default.
 */
package app.ui.styled;

import res.AttrIds;
import res.StyleableIds;
import styling.AttrReader;
import styling.FeatureFlags;
import app.ui.theme.ThemeOverlayHelper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ThemedTextView extends AppCompatTextView {
    /**
     * Despite its name, this returns the text appearance resource named by the view's attributes
     * or style, or -1 when none is set.
     */
    private static int readLineHeightResId(Resources.Theme theme, AttributeSet attrs, int defStyleAttr,
                                           int defStyleRes) {
        TypedArray ta = theme.obtainStyledAttributes(attrs, StyleableIds.TextView, defStyleAttr, defStyleRes);
        final int resId = ta.getResourceId(StyleableIds.TextView_textAppearance, -1);
        ta.recycle();
        return resId;
    }

    public ThemedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ThemedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The wrapped context has to be built inside the super call, since nothing can run before
        // it; afterwards getContext() returns that wrapped context, and the attributes are read
        // through it.
        super(ThemeOverlayHelper.wrapWithStyle(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
        applyStyleAttributes(attrs, defStyleAttr, 0);
    }

    private void applyLineHeight(Resources.Theme theme, int resId) {
        // lineHeight is tried first and lineHeightFallback second; a negative result leaves the
        // current line height unchanged.
        final TypedArray ta = theme.obtainStyledAttributes(resId, StyleableIds.TextAppearance);
        final int lineHeight = readFirstAttr(getContext(), ta, StyleableIds.TextAppearance_lineHeight,
                StyleableIds.TextAppearance_lineHeightFallback);
        ta.recycle();

        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private static boolean shouldApplyTheme(Context context) {
        return FeatureFlags.resolveBoolean(context, AttrIds.lineHeightEnabled, true);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // super applies the rest of the appearance first, and the line height from the same
        // resource is then added on top.
        if (shouldApplyTheme(context)) {
            applyLineHeight(context.getTheme(), resId);
        }
    }

    private void applyStyleAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final Context context = getContext();
        if (!shouldApplyTheme(context)) {
            return;
        }
        final Resources.Theme theme = context.getTheme();
        // A line height set on the view itself wins over the one from its text appearance
        if (!hasCustomAttrs(context, theme, attrs, defStyleAttr, defStyleRes)) {
            int lineHeightResId = readLineHeightResId(theme, attrs, defStyleAttr, defStyleRes);
            if (lineHeightResId != -1) {
                applyLineHeight(theme, lineHeightResId);
            }
        }
    }

    // Returns the first non-negative value among the given attributes, or -1
    private static int readFirstAttr(Context context, TypedArray ta, int... attrIds) {
        int result = -1;
        // For example, with lineHeight unset, read as the default -1, and lineHeightFallback at
        // 24px, the first pass gives -1, the loop goes on, and it stops at 24.
        for (int i = 0; i < attrIds.length && result < 0; i++) {
            result = AttrReader.readDimensionPixelSize(context, ta, attrIds[i], -1);
        }
        return result;
    }

    private static boolean hasCustomAttrs(Context context, Resources.Theme theme, AttributeSet attrs, int defStyleAttr,
                                          int defStyleRes) {
        TypedArray ta = theme.obtainStyledAttributes(attrs, StyleableIds.TextView, defStyleAttr, defStyleRes);
        int lineHeight = readFirstAttr(context, ta, StyleableIds.TextView_lineHeight,
                StyleableIds.TextView_lineHeightFallback);
        ta.recycle();
        // Any non-negative value from either attribute counts, so even 0 marks a line height set
        // on the view.
        return lineHeight != -1;
    }
}
