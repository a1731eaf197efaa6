/*
 * Runs one named activity of the app inside Robolectric and reports what it shows; it is meant for
 * the command line, not as a check. start reads system properties and prepares the device in a
 * fixed order: packages, mounted storage and files, app signing, then bound services. Only after
 * that does it build the activity, so the activity's first calls find everything in place. After a
 * fixed wait it prints the visible texts through printTexts and draws the window to a PNG.
 */
package app.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrimex.appmanager.components.InstalledPackages;
import com.galsario.streamer.addon.knox.KnoxClient;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The app's start under Robolectric, its host (not a test; surefire's normal run skips it):
 * mvn -q test -Dtest=AppStart -Dstart=&lt;activity class&gt; [-Dstart.action=&lt;intent action&gt;]
 *     [-Dstart.packages=&lt;package&gt;[=&lt;label&gt;],...] [-Dstart.files=&lt;file name&gt;,...] [-Dstart.widget=&lt;id&gt;]
 * Robolectric creates the Application from the manifest and the app's services for binding; the
 * named activity is launched, its main looper run, the texts it shows printed and a PNG of its
 * window written under target/start/. start.packages installs those packages first, each with its
 * label and an icon, as apps that the user installed on the device. The external storage is
 * mounted, as on a device; start.files first writes those files (a line of text each) into the
 * app's external files folder. start.widget hands the activity that widget id (extra appWidgetId),
 * as a launcher does when it places a widget.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("started " + application.getClass().getName());
        // Without a start property the run ends after printing the Application class, so a plain
        // test run only proves that the Application can be created.
        String name = System.getProperty("start", "");
        if (name.isEmpty()) {
            return;
        }
        // Splitting an empty property gives one empty item, which the isEmpty checks skip.
        for (String item : System.getProperty("start.packages", "").split(",")) {
            if (!item.isEmpty()) {
                // A limit of 2 keeps any further = inside the label; an item without = gets a null
                // label.
                install(application, item.split("=", 2));
            }
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String file : System.getProperty("start.files", "").split(",")) {
            if (!file.isEmpty()) {
                Files.write(new File(application.getExternalFilesDir(null), file).toPath(),
                        ("written for the start: " + file + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
        // installed as an APK is, signed: here with the project's own certificate, res/raw/aiemmcom
        KnoxClient.signTheApp();
        // Services are registered before the activity is built, because an activity that binds in
        // onCreate would otherwise get no connection.
        bindServices(application);
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        // Without start.action the action is set to null, so the intent has no action.
        Intent intent = new Intent(application, type).setAction(System.getProperty("start.action"));
        if (System.getProperty("start.widget") != null) {
            intent.putExtra("appWidgetId", Integer.parseInt(System.getProperty("start.widget")));
        }
        // setup takes the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // background work of the screen, such as an AsyncTask, posts its results to the main looper
        for (int i = 0; i < 10; i++) {
            // Sleeping lets worker threads finish, and idle then runs what they posted. The ten
            // rounds give background work about one second; results posted later are missing from
            // the output.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // A window that was never laid out has zero size, and createBitmap rejects zero, hence the
        // minimum of 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the activity's simple class name, so a later run of the same
        // activity replaces its picture.
        File out = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("window: " + out.getAbsolutePath());
    }

    private static void install(Application application, String[] item) {
        InstalledPackages.install(application, item[0], item.length > 1 ? item[1] : null, true);
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.rgb(0x3f, 0x51, 0xb5));
        shadowOf(application.getPackageManager()).setApplicationIcon(item[0],
                new BitmapDrawable(application.getResources(), icon));
    }

    /** The app's services answer bindService as on a device: Robolectric by itself connects none. */
    private static void bindServices(Application application) throws Exception {
        ServiceInfo[] services = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_SERVICES).services;
        // services is null when the manifest declares none, and the empty array covers that case.
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            Intent intent = new Intent().setClassName(application, info.name);
            try {
                // The service is created, and the binder its onBind returns is what any
                // bindService call for this intent receives.
                Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent)
                        .create().get();
                shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(application, info.name), service.onBind(intent));
            } catch (RuntimeException | ClassNotFoundException e) {
                // A service that cannot be built is reported and skipped, so the others are still
                // bound.
                System.out.println("not bound: " + info.name + ": " + e);
            }
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children, even children that
        // are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed. The recursion visits children in order, parents first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("| " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
