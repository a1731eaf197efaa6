/*
 * Tests that SystemInfoDialogActivity shows device, OS, network, storage and battery facts, with
 * battery values computed from the sticky battery broadcast and BatteryManager properties, and
 * that tapping a separator folds and unfolds its section. Build and battery state are faked before
 * the activity is built, since it reads them while starting, and the test then waits on the main
 * looper because the fields fill in after setup returns.
 */
package com.allarex.pksafety.detailview;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.galsario.streamer.addon.knox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBatteryManager;
import org.robolectric.shadows.ShadowBuild;

import lib.core.concurrent.MainLooperWait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoDialogActivityTest {

    private static String text(SystemInfoDialogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDeviceFactsAndTheBatteryAndFoldsItsSections() throws Exception {
        // a device that the device-names database (an asset of its library) knows by another name
        ShadowBuild.setDevice("starlte");
        ShadowBuild.setModel("SM-G960F");
        // A sticky broadcast is returned to a later registerReceiver for its action, so the
        // activity can read it although it was sent before the activity existed.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        // 1500 mAh left at 45 %: the charge counter is in microampere-hours
        ShadowBatteryManager batteryManager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class));
        batteryManager.setLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 1500000);
        batteryManager.setLongProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 45);
        SystemInfoDialogActivity activity = Robolectric.buildActivity(SystemInfoDialogActivity.class).setup().get();

        // The model field serves as the sign that the info has loaded; MainLooperWait.until keeps
        // running the main looper until the condition holds.
        MainLooperWait.until(() -> text(activity, R.id.app_sys_info_model).equals("SM-G960F"));
        assertEquals("Galaxy S9", text(activity, R.id.app_sys_info_device_name));
        assertEquals(Build.VERSION.RELEASE, text(activity, R.id.app_sys_info_android_version));
        // The kernel line must equal the os.version system property of the running JVM.
        assertEquals(System.getProperty("os.version"), text(activity, R.id.app_sys_info_kernel_version));
        assertTrue(text(activity, R.id.app_sys_info_network_info).contains("IP Address V4 : "));
        assertTrue(text(activity, R.id.app_sys_info_other_List).startsWith("Internal Storage : "));
        String battery = text(activity, R.id.app_sys_info_battery_List);
        // Level 45 over scale 100 gives 45 %, and the plugged value BATTERY_PLUGGED_USB is shown
        // as USB.
        assertTrue(battery, battery.contains("Battery Pct : 45 %\nPlugged : USB\n"));
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 becomes 31.2.
        assertTrue(battery, battery.contains("Temperature : 31.2"));
        // 1500 mAh at 45 % gives a full charge of 1500 × 100 / 45 = 3333.3, shown as 3333 mAh.
        assertTrue(battery, battery.contains("Capacity : 3333 mAh"));

        View cpu = activity.findViewById(R.id.app_sys_info_hw_info);
        // The CPU section starts folded; each tap on its separator toggles it between GONE and
        // VISIBLE.
        assertEquals(View.GONE, cpu.getVisibility());
        activity.findViewById(R.id.app_sys_info_seprator_cpu_info).performClick();
        assertEquals(View.VISIBLE, cpu.getVisibility());
        activity.findViewById(R.id.app_sys_info_seprator_cpu_info).performClick();
        assertEquals(View.GONE, cpu.getVisibility());
    }
}
