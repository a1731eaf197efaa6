/*
 * Base of the navigation screens. It finds the NavController from the fragment's place in the
 * graph and hands toolbar and app bar settings on to the activity, which must be a BaseActivity.
 * setupActionBarWithNavController adds a destination listener that onStop removes. A screen
 * therefore calls it again each time it starts if it wants the action bar to follow navigation.
 */
package shared.core.app.common;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.ActionBarOnDestinationChangedListener;
import androidx.navigation.ui.AppBarConfiguration;

import shared.core.base.BaseActivity;

/**
 * The app manager's one base fragment: a destination of its activity's navigation graph.
 */
public abstract class AppBaseFragment extends Fragment {
    /**
     * Keeps the action bar in step with the destination while this screen is started.
     */
    private NavController.OnDestinationChangedListener destinationListener;

    public abstract String getLogTag();

    public NavController getNavController() {
        // Works only while the fragment sits inside a NavHostFragment.
        return NavHostFragment.findNavController(this);
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the hosting activity is not a BaseActivity.
        return (BaseActivity) requireActivity();
    }

    public AppBarConfiguration getAppBarConfiguration() {
        return getBaseActivity().getAppBarConfiguration();
    }

    public void setToolbar(final Toolbar toolbar) {
        getBaseActivity().setToolbar(toolbar);
    }

    /**
     * Connects the action bar to the navigation controller until this screen stops. NavigationUI
     * gives no handle to the listener it adds, so the screen adds navigation-ui's own listener.
     */
    public void setupActionBarWithNavController(final BaseActivity activity,
                                                final NavController controller,
                                                final AppBarConfiguration appBarConfig) {
        // The listener is kept in the field so onStop can remove this exact instance.
        destinationListener = new ActionBarOnDestinationChangedListener(activity, appBarConfig);
        controller.addOnDestinationChangedListener(destinationListener);
    }

    @Override
    public void onStop() {
        // Null when setup was not called since the last stop, so nothing is removed twice.
        if (destinationListener != null) {
            // Removing it stops the destination changes from reaching the action bar of a screen
            // that is no longer shown.
            getNavController().removeOnDestinationChangedListener(destinationListener);
            destinationListener = null;
        }
        super.onStop();
    }
}
