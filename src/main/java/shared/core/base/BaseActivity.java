package shared.core.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.galsario.streamer.addon.knox.R;

/**
 * The app manager's one base activity. It hosts a navigation graph in {@code nav_host_fragment},
 * takes each screen's toolbar as its action bar and navigates up through the graph.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public AppBarConfiguration appBarConfiguration;

    public void setToolbar(final Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public NavController getNavController() {
        return ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    /**
     * The graph's start destination is the top level: it shows no up arrow.
     */
    public AppBarConfiguration createAppBarConfiguration() {
        return new AppBarConfiguration.Builder(getNavController().getGraph()).build();
    }

    public AppBarConfiguration getAppBarConfiguration() {
        if (appBarConfiguration == null) {
            appBarConfiguration = createAppBarConfiguration();
        }
        return appBarConfiguration;
    }

    @Override
    public boolean onSupportNavigateUp() {
        return NavigationUI.navigateUp(getNavController(), getAppBarConfiguration()) || super.onSupportNavigateUp();
    }
}
