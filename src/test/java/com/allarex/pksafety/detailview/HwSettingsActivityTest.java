/*
 * Tests that each restriction checkbox on HwSettingsActivity keeps its state when the management
 * permissions are granted, and that nothing sticks without them. clickAll opens a fresh activity,
 * records each box and then clicks it, so comparing two calls shows whether the first round of
 * clicks took effect.
 */
package com.allarex.pksafety.detailview;

import android.widget.CheckBox;

import com.allarex.pksafety.activity.SampleDevice;
import com.allarex.pksafety.utils.PackageUtils;
import com.galsario.streamer.addon.knox.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HwSettingsActivityTest {
    /**
     * The order only pairs up the two arrays clickAll returns; assertion messages report the index
     * into this array.
     */
    private static final int[] BOXES = {R.id.checkboxEnableStatusbar, R.id.checkboxEnableDisableVolUp,
            R.id.checkboxEnableDisableVolDown, R.id.checkboxEnableBackButton, R.id.checkboxFactoryReset,
            R.id.checkboxSVoice, R.id.checkboxAppSwitch, R.id.checkboxHomeButton, R.id.checkboxPowerButton,
            R.id.checkboxOTA, R.id.checkboxEnableGearVR, R.id.checkbixbypackages};

    @After
    public void tearDown() {
        SampleDevice.stop();
    }

    /** Opens the screen, clicks every box and returns what each showed before the click. */
    private static boolean[] clickAll() {
        // setup drives the new activity through creation to a resumed, visible state before any
        // box is read.
        HwSettingsActivity screen = Robolectric.buildActivity(HwSettingsActivity.class).setup().get();
        boolean[] before = new boolean[BOXES.length];
        for (int i = 0; i < BOXES.length; i++) {
            CheckBox box = screen.findViewById(BOXES[i]);
            before[i] = box.isChecked();
            box.performClick();
        }
        return before;
    }

    @Test
    public void eachBoxSetsItsRestrictionAndShowsItWhenOpenedAgain() {
        // Installs the two packages that some boxes act on, so those restrictions have a target.
        SampleDevice.install(SampleDevice.info("com.samsung.android.hmt.vrsvc", "Gear VR", 0), null);
        SampleDevice.install(SampleDevice.info("com.samsung.android.bixby.agent", "Bixby", 0), null);
        SampleDevice.start();
        // Granted after start and before the first clickAll, so every box in both rounds sees the
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.samsung.android.knox.permission.KNOX_APP_MGMT",
                "com.samsung.android.knox.permission.KNOX_RESTRICTION_MGMT", "com.samsung.android.knox.permission.KNOX_KIOSK_MODE");

        boolean[] first = clickAll();
        // One of the clicks must have disabled the agent package, checked directly on the package
        // manager.
        assertFalse(PackageUtils.isPackageEnabled("com.samsung.android.bixby.agent",
                RuntimeEnvironment.getApplication().getPackageManager()));
        boolean[] second = clickAll();

        for (int i = 0; i < BOXES.length; i++) {
            // Each box must come back inverted: a box that showed false before the first click
            // must show true before the second.
            assertEquals("box " + i, !first[i], second[i]);
        }
    }

    /**
     * Without the grants the clicks must not be kept, so the second opening shows exactly what the
     * first did.
     */
    @Test
    public void withoutTheKnoxPermissionsNothingChanges() {
        boolean[] first = clickAll();
        boolean[] second = clickAll();

        for (int i = 0; i < BOXES.length; i++) {
            assertEquals("box " + i, first[i], second[i]);
        }
    }
}
