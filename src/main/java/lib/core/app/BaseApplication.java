/*
 * Gives the rest of the app a static handle on the running Application, set when onCreate runs.
 * Through that handle it offers one shared ApplicationSettings, built on first request. settings()
 * needs onCreate to have run, since it reads and locks on instance.
 */
package lib.core.app;

import androidx.appcompat.app.AppCompatDelegate;

import com.allarex.pksafety.app.AppController;
import com.dalrimex.appmanager.settings.ApplicationSettings;
import com.dalrimex.models.NightMode;

/**
 * The one base of the app's Application: KnoxApp extends SamsungApplication, which extends this,
 * which extends AppController, so the single object the manifest names is all of them.
 * {@link #instance} is that object once onCreate has run.
 */
public class BaseApplication extends AppController {
    public static BaseApplication instance;

    private ApplicationSettings applicationSettings;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set after super.onCreate, so code running inside the superclass's onCreate still
        // sees instance unset.
        instance = this;
    }

    /**
     * Applies the night mode to the app's screens.
     */
    public void setNightMode(final NightMode nightMode) {
        // AppCompatDelegate applies the default night mode to every activity of the app, not only
        // the current one.
        AppCompatDelegate.setDefaultNightMode(nightMode.value);
    }

    /**
     * The app manager's settings, created on first use.
     */
    public static ApplicationSettings settings() {
        final BaseApplication application = instance;
        // Locking on the application makes concurrent first calls build one ApplicationSettings,
        // not two.
        synchronized (application) {
            if (application.applicationSettings == null) {
                application.applicationSettings = new ApplicationSettings(application);
            }
            return application.applicationSettings;
        }
    }
}
