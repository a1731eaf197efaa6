/*
 * Gives every app manager screen the same frame: an action bar taken from the screen's toolbar,
 * navigation up through the fragment host with id nav_host_fragment, and dialogs shown under the
 * screen's log tag. Subclasses supply getLogTag and may override getToolbar, getLicenseChecker and
 * createAppBarConfiguration. The app bar configuration is built on first use and then kept. A
 * static flag shared by all screens can be read and set from any of them.
 */
package shared.core.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.dalrimex.licensing.LicenseCheckerLifecycle;
import com.galsario.streamer.addon.knox.R;

import lib.core.app.util.Utils;

/**
 * The app manager's one base activity. It hosts a navigation graph in {@code nav_host_fragment},
 * takes each screen's toolbar as its action bar and navigates up through the graph.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Whether the app manager's screens may show without asking for the password: set once the
     * user has given it, or when none is asked for; cleared when the user leaves the app.
     */
    private static volatile boolean locked;

    /**
     * Filled lazily by getAppBarConfiguration. It is public, so a value set here first is used in
     * place of createAppBarConfiguration.
     */
    public AppBarConfiguration appBarConfiguration;

    /**
     * isLocked and isUnlocked always return opposite values of the same flag.
     */
    public static boolean isLocked() {
        return locked;
    }

    public static boolean isUnlocked() {
        return !locked;
    }

    /**
     * The field is volatile, so a value set on one thread is seen by the next read on another.
     */
    public static void setLocked(final boolean value) {
        locked = value;
    }

    /**
     * showFragment uses this as the dialog's fragment tag.
     */
    public abstract String getLogTag();

    /**
     * The screen's toolbar, or {@code null} when it has none.
     */
    public Toolbar getToolbar() {
        return null;
    }

    /**
     * The licence check that runs while the screen shows, or {@code null} when it has none.
     */
    public LicenseCheckerLifecycle<?> getLicenseChecker() {
        return null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a screen's licence check follows the screen's lifecycle from its creation on
        getLicenseChecker();
    }

    /**
     * Shows the dialog over the screen; a cancelable one closes on back or a tap outside.
     */
    public void showFragment(final DialogFragment fragment, final boolean cancelable) {
        // Set before the dialog is shown, so the choice holds from its first frame.
        fragment.setCancelable(cancelable);
        Utils.showDialog(getSupportFragmentManager(), fragment, getLogTag());
    }

    public void setToolbar(final Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public NavController getNavController() {
        // A screen without that host gets null from findFragmentById and fails here, which is why
        // onSupportNavigateUp checks for the view first.
        return ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
    }

    /**
     * The graph's start destination is the top level: it shows no up arrow.
     */
    public AppBarConfiguration createAppBarConfiguration() {
        return new AppBarConfiguration.Builder(getNavController().getGraph()).build();
    }

    public AppBarConfiguration getAppBarConfiguration() {
        // Built only once per activity instance, so later changes to the graph do not reach it.
        if (appBarConfiguration == null) {
            appBarConfiguration = createAppBarConfiguration();
        }
        return appBarConfiguration;
    }

    /**
     * Up goes back through the screen's navigation graph, if it has one.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // && binds tighter than ||: when the host view is missing, or when the graph cannot go up,
        // the default up handling runs.
        return findViewById(R.id.nav_host_fragment) != null && NavigationUI.navigateUp(getNavController(), getAppBarConfiguration())
                || super.onSupportNavigateUp();
    }
}
