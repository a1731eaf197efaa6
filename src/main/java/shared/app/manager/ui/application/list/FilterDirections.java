/*
 * Carries the navigation action id and two arguments, the filter under "filter" and the title
 * under "title"; the receiving side must read the same keys.
 */
package shared.app.manager.ui.application.list;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.dalrimex.appmanager.ui.application.filter.models.ApplicationFilter;
import com.galsario.streamer.addon.knox.R;

/**
 * From the application list to the filter, which starts from {@link #filter}; a {@code null}
 * {@link #title} leaves the filter's own.
 */
public final class FilterDirections implements NavDirections {
    public final ApplicationFilter filter;

    public final String title;

    public FilterDirections(final ApplicationFilter filter, final String title) {
        this.filter = filter;
        this.title = title;
    }

    @Override
    public int getActionId() {
        // Must match the action id from the list to the filter in the navigation graph.
        return R.id.action_filter;
    }

    @Override
    public Bundle getArguments() {
        // A new Bundle on each call, so changing a returned one leaves later calls unaffected.
        final Bundle arguments = new Bundle();
        arguments.putSerializable("filter", filter);
        arguments.putString("title", title);
        return arguments;
    }
}
