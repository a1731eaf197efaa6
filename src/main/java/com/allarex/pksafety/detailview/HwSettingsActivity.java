/*
 * Shows a screen of checkboxes for device restrictions and applies each change through the
 * PackageDisabler singleton. onCreate inflates the layout and calls updateCheckboxes once to show
 * the current state. After that, each click handler reads its checkbox's new state and passes it,
 * in most cases inverted, to the matching setter. Two boxes drive package enabling instead: one
 * acts on the package in gearVrPackage, and the other acts on every stored PackageInfo whose name
 * starts with a fixed prefix, looked up in the default Realm.
 */
package com.allarex.pksafety.detailview;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.allarex.pksafety.utils.PackageUtils;
import com.galsario.streamer.addon.knox.R;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Iterator;

import app.packages.core.model.PackageInfo;
import lib.device.core.policy.PackageDisabler;

public class HwSettingsActivity extends Activity {
    final String gearVrPackage = "com.samsung.android.hmt.vrsvc";

    /**
     * The key, factory-reset, SVoice, app-switch and OTA boxes are checked when the feature is
     * blocked (state not 1, or OTA not allowed). The status bar box is checked when its state is 1.
     * All lookups share one catch, so a throwing getter leaves every later box at its layout
     * default.
     */
    private void updateCheckboxes() {
        // The last two lookups also disable their checkbox when the package is not installed. In
        // that case the first of them leaves its box unchecked, while the prefix box ends up
        // checked, because its value is the negation of false.
        try {
            ((CheckBox) findViewById(R.id.checkboxEnableStatusbar)).setChecked(PackageDisabler.getInstance().getStatusBarState(this) == 1);
            ((CheckBox) findViewById(R.id.checkboxEnableDisableVolUp)).setChecked(PackageDisabler.getInstance().getHardwareKeyState(KeyEvent.KEYCODE_VOLUME_UP, this) != 1);
            ((CheckBox) findViewById(R.id.checkboxEnableDisableVolDown)).setChecked(PackageDisabler.getInstance().getHardwareKeyState(KeyEvent.KEYCODE_VOLUME_DOWN, this) != 1);
            ((CheckBox) findViewById(R.id.checkboxEnableBackButton)).setChecked(PackageDisabler.getInstance().getHardwareKeyState(KeyEvent.KEYCODE_BACK, this) != 1);
            ((CheckBox) findViewById(R.id.checkboxFactoryReset)).setChecked(PackageDisabler.getInstance().getFactoryResetState(this) != 1);
            ((CheckBox) findViewById(R.id.checkboxSVoice)).setChecked(PackageDisabler.getInstance().getSVoiceState(this) != 1);
            ((CheckBox) findViewById(R.id.checkboxAppSwitch)).setChecked(PackageDisabler.getInstance().getHardwareKeyState(KeyEvent.KEYCODE_APP_SWITCH, this) != 1);
            ((CheckBox) findViewById(R.id.checkboxHomeButton)).setChecked(PackageDisabler.getInstance().getHardwareKeyState(KeyEvent.KEYCODE_HOME, this) != 1);
            ((CheckBox) findViewById(R.id.checkboxPowerButton)).setChecked(PackageDisabler.getInstance().getHardwareKeyState(KeyEvent.KEYCODE_POWER, this) != 1);
            ((CheckBox) findViewById(R.id.checkboxOTA)).setChecked(!PackageDisabler.getInstance().isOtaUpdateAllowed(this));
            ((CheckBox) findViewById(R.id.checkboxEnableGearVR)).setChecked(isGearVrServiceDisabled());
            ((CheckBox) findViewById(R.id.checkbixbypackages)).setChecked(!isBixbyAgentPresent());
        } catch (Exception ex) {
        }
    }

    /**
     * Works from the package list stored in Realm rather than from the device, so a package with
     * no record there is skipped, and with no match the loop does nothing. It opens its own
     * default Realm and closes it after the loop.
     */
    void disableBixbyApps() {
        Realm.init(this);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<PackageInfo> query = realm.where(PackageInfo.class);

        String bixbyPackage = "com.samsung.android.bixby";

        // beginsWith is a prefix match, so the agent and every other stored package under the
        // prefix get one disablePackage call each.
        query.beginsWith("packageName", bixbyPackage);
        Iterator<PackageInfo> iterator = query.findAll().iterator();
        while (iterator.hasNext()) {
            PackageInfo next = iterator.next();
            PackageDisabler.getInstance().disablePackage(next.getPackageName(), this);
        }
        realm.close();

    }

    /**
     * Mirrors disableBixbyApps with the same prefix query, but calls enablePackage for each match.
     */
    void enableBixbyApps() {
        Realm.init(this);
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<PackageInfo> query = realm.where(PackageInfo.class);

        String bixbyPackage = "com.samsung.android.bixby";

        query.beginsWith("packageName", bixbyPackage);
        Iterator<PackageInfo> iterator = query.findAll().iterator();
        while (iterator.hasNext()) {
            PackageInfo next = iterator.next();
            PackageDisabler.getInstance().enablePackage(next.getPackageName(), this);
        }
        realm.close();
    }

    /**
     * Returns true only when the agent package is installed and enabled. When it is not installed,
     * the checkbox is also disabled so it cannot be toggled, and false is returned.
     */
    boolean isBixbyAgentPresent() {
        String bixbyPackage = "com.samsung.android.bixby.agent";
        if (PackageUtils.isPackageInstalled(bixbyPackage, this))
            return PackageUtils.isPackageEnabled(bixbyPackage, getPackageManager());
        else {
            findViewById(R.id.checkbixbypackages).setEnabled(false);
            return false;
        }
    }

    /**
     * Returns true only when the package is installed and currently disabled. When it is missing,
     * the checkbox is disabled and false is returned, so updateCheckboxes leaves the box
     * unchecked.
     */
    boolean isGearVrServiceDisabled() {
        if (PackageUtils.isPackageInstalled(gearVrPackage, this))
            return !PackageUtils.isPackageEnabled(gearVrPackage, getPackageManager());
        else {
            findViewById(R.id.checkboxEnableGearVR).setEnabled(false);
            return false;
        }
    }

    public void onClickCloseButton(View view) {
        finish();
    }

    /**
     * A checked box means the key is blocked, so the inverted value is passed. The same value is
     * applied to both the app-switch key and the menu key.
     */
    public void onClickDisableAppSwitch(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        PackageDisabler.getInstance().setHardwareKey(!isChecked, KeyEvent.KEYCODE_APP_SWITCH, this);
        PackageDisabler.getInstance().setHardwareKey(!isChecked, KeyEvent.KEYCODE_MENU, this);
    }

    /**
     * Checked disables every prefix-matched stored package and unchecked re-enables them; both
     * paths run the Realm query on each click.
     */
    public void onClickDisableBixby(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        if (isChecked) {
            disableBixbyApps();
        } else {
            enableBixbyApps();
        }
    }

    public void onClickDisableFactoryReset(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        PackageDisabler.getInstance().setFactoryReset(!isChecked, this);
    }

    public void onClickDisableHome(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        PackageDisabler.getInstance().setHardwareKey(!isChecked, KeyEvent.KEYCODE_HOME, this);
    }

    public void onClickDisableSVoice(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        PackageDisabler.getInstance().setSVoice(!isChecked, this);
    }

    /**
     * Like the other key boxes, this passes the inverted checked state to setHardwareKey, matching
     * updateCheckboxes, which checks the box when the key state is not 1.
     */
    public void onClickEnableBackButton(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        PackageDisabler.getInstance().setHardwareKey(!isChecked, KeyEvent.KEYCODE_BACK, this);
    }

    /**
     * Acts directly on the fixed package without an install check; when the package is missing,
     * the box was already disabled by isGearVrServiceDisabled and so cannot be clicked.
     */
    public void onClickEnableDisableGearVR(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        if (isChecked) {
            PackageDisabler.getInstance().disablePackage(gearVrPackage, this);
        } else {
            PackageDisabler.getInstance().enablePackage(gearVrPackage, this);
        }
    }

    /**
     * Unlike the key boxes, this passes isChecked unchanged, which matches updateCheckboxes
     * checking this box when the status bar state is 1.
     */
    public void onClickEnableDisableStatusBar(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        PackageDisabler.getInstance().setStatusBar(isChecked, this);
    }

    public void onClickEnableDisableVolDown(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        PackageDisabler.getInstance().setHardwareKey(!isChecked, KeyEvent.KEYCODE_VOLUME_DOWN, this);
    }

    public void onClickEnableDisableVolUp(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        PackageDisabler.getInstance().setHardwareKey(!isChecked, KeyEvent.KEYCODE_VOLUME_UP, this);
    }

    /**
     * A checked box means updates are blocked, so the allowed flag is the inverse; this matches
     * updateCheckboxes, which checks the box when isOtaUpdateAllowed is false.
     */
    public void onClickOTA(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        PackageDisabler.getInstance().setOtaUpdateAllowed(!isChecked, this);

    }

    public void onClickPowerButton(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        PackageDisabler.getInstance().setHardwareKey(!isChecked, KeyEvent.KEYCODE_POWER, this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_esdk_settings2);
        // Runs only here, so state changed elsewhere while the screen stays open is not read
        // again.
        updateCheckboxes();
    }
}
