/*
 * Abstract ConstraintLayout base whose subclasses must supply the NestedScrollingParent3
 * callbacks. The static visible flag is one value shared by every instance.
 */
package app.knox.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;

public abstract class BaseConstraintLayout extends ConstraintLayout implements NestedScrollingParent3 {
    public static boolean visible;

    protected BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
