/*
 * Finds and holds the views of toolbar_layout. bind looks the toolbar up under the given root and
 * fails at once when it is absent.
 */
package shared.core.base.databinding;

import android.view.View;

import com.galsario.streamer.addon.knox.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * Binding of layout toolbar_layout: an app bar holding the screen's toolbar.
 */
public final class ToolbarLayoutBinding {
    public final AppBarLayout rootView;

    public final MaterialToolbar toolbar;

    public ToolbarLayoutBinding(final AppBarLayout rootView, final MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    public static ToolbarLayoutBinding bind(final View rootView) {
        final MaterialToolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar == null) {
            // The message names the missing view by its full resource name, in the
            // package:type/entry form, rather than by a bare number.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.toolbar)));
        }
        // The root itself is cast, so a root that is not an AppBarLayout fails with
        // ClassCastException.
        return new ToolbarLayoutBinding((AppBarLayout) rootView, toolbar);
    }
}
