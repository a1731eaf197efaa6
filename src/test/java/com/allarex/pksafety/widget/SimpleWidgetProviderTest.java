/*
 * Runs the widget provider against SampleDevice and checks that its button and its refresh action
 * toggle the packages stored for widgets, recording "disabled" or "enabled" under "widgetstatus".
 * setUp installs the sample, grants the app-management permission and starts SampleDevice in that
 * order, and tearDown stops it so each test starts from a fresh device.
 */
package com.allarex.pksafety.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.allarex.pksafety.activity.SampleDevice;
import com.allarex.pksafety.app.AppController;
import com.allarex.pksafety.utils.PackageUtils;
import com.galsario.streamer.addon.knox.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimpleWidgetProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SampleDevice.installSample();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.samsung.android.knox.permission.KNOX_APP_MGMT");
        SampleDevice.start();
    }

    @After
    public void tearDown() {
        SampleDevice.stop();
    }

    @Test
    public void buttonTogglesTheWidgetPackagesAndShowsTheState() {
        // Stores settings that mark the package for the widget, so the button has a package to
        // toggle.
        SampleDevice.storeSettings("com.android.chrome", false, true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Creates a widget instance with the real layout, so its actionButton can be clicked.
        int id = widgets.createWidget(SimpleWidgetProvider.class, R.layout.pdp_widget);

        // The first click turns the enabled package off and stores "disabled".
        widgets.getViewFor(id).findViewById(R.id.actionButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(PackageUtils.isPackageEnabled("com.android.chrome", context.getPackageManager()));
        assertEquals("disabled", AppController.loadString(context, "widgetstatus"));

        // The refresh action sent to the provider toggles it back, enabling the package and
        // storing "enabled".
        context.sendBroadcast(new Intent(context, SimpleWidgetProvider.class).setAction("ActionReceiverRefresh"));
        shadowOf(getMainLooper()).idle();
        assertTrue(PackageUtils.isPackageEnabled("com.android.chrome", context.getPackageManager()));
        assertEquals("enabled", AppController.loadString(context, "widgetstatus"));
    }

    @Test
    public void withNoPackageMarkedItSaysSo() {
        // Called directly with no package marked, it must only show a toast.
        new SimpleWidgetProvider().onReceive(context, new Intent("ActionReceiverRefresh"));

        assertEquals("No package selected for widgets", ShadowToast.getTextOfLatestToast());
    }
}
