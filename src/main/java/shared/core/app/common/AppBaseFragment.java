package shared.core.app.common;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;

import shared.core.base.BaseActivity;

/**
 * The app manager's one base fragment: a destination of its activity's navigation graph.
 */
public abstract class AppBaseFragment extends Fragment {
    public abstract String getLogTag();

    public NavController getNavController() {
        return NavHostFragment.findNavController(this);
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) requireActivity();
    }

    public AppBarConfiguration getAppBarConfiguration() {
        return getBaseActivity().getAppBarConfiguration();
    }

    public void setToolbar(final Toolbar toolbar) {
        getBaseActivity().setToolbar(toolbar);
    }
}
