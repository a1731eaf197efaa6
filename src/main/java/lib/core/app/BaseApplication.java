package lib.core.app;

import com.allarex.pksafety.app.AppController;

/**
 * The one base of the app's Application: KnoxApp extends SamsungApplication, which extends this,
 * which extends AppController, so the single object the manifest names is all of them.
 * {@link #instance} is that object once onCreate has run.
 */
public class BaseApplication extends AppController {
    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
