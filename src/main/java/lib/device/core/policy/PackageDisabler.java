/*
 * Wraps the Knox application, kiosk and restriction policies behind one shared instance, fetching
 * the policy object afresh from the given Context on every call, so the class keeps no state of
 * its own. Setters catch SecurityException and return normally, so a caller can tell a refused
 * change from an applied one only by reading the state back through the matching getter. Getters
 * catch nothing, so a refusal there reaches the caller. The int getters turn Knox's booleans into
 * 1 and 0, inverting hidden and blocked so that 1 always means shown or usable.
 */
package lib.device.core.policy;

import android.content.Context;
import android.content.Intent;

import com.allarex.pksafety.utils.PackageUtils;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.kiosk.KioskMode;
import com.samsung.android.knox.restriction.RestrictionPolicy;

import java.util.Collections;

/**
 * Disables and enables packages and sets the device restrictions through Samsung Knox; the
 * getters read the restrictions back from Knox (1, or true, while allowed or shown). Knox refuses
 * a caller without its licence with a SecurityException; the device then stays as it was. A
 * package change is followed by the notify broadcast that refreshes the package lists.
 */
public class PackageDisabler {
    /**
     * Created eagerly when the class loads; since no field holds state, every caller shares this
     * one without any setup order.
     */
    private static final PackageDisabler instance = new PackageDisabler();

    public static PackageDisabler getInstance() {
        return instance;
    }

    /**
     * Looked up on each call rather than cached, so each call uses the Context it is given.
     */
    private static RestrictionPolicy restrictions(Context context) {
        return EnterpriseDeviceManager.getInstance(context).getRestrictionPolicy();
    }

    public boolean isPackageEnabled(String packageName, Context context) {
        return PackageUtils.isPackageEnabled(packageName, context.getPackageManager());
    }

    public void disablePackage(String packageName, Context context) {
        try {
            EnterpriseDeviceManager.getInstance(context).getApplicationPolicy().setDisableApplication(packageName);
        } catch (SecurityException e) {
        }
        // Sent whether or not Knox accepted the change, because the SecurityException above ends
        // silently; enablePackage does the same.
        context.sendBroadcast(new Intent("com.ospolice.packagedisablerpro.notify"));
    }

    public void enablePackage(String packageName, Context context) {
        try {
            EnterpriseDeviceManager.getInstance(context).getApplicationPolicy().setEnableApplication(packageName);
        } catch (SecurityException e) {
        }
        context.sendBroadcast(new Intent("com.ospolice.packagedisablerpro.notify"));
    }

    public int getStatusBarState(Context context) {
        // Inverted: a hidden status bar gives 0 and a shown one gives 1.
        return KioskMode.getInstance(context).isStatusBarHidden() ? 0 : 1;
    }

    public int getHardwareKeyState(int keyCode, Context context) {
        // keyCode is boxed to Integer for contains, so the lookup compares by value; a key missing
        // from the blocked list reads as 1.
        return KioskMode.getInstance(context).getBlockedHardwareKeys().contains(keyCode) ? 0 : 1;
    }

    public int getFactoryResetState(Context context) {
        return restrictions(context).isFactoryResetAllowed() ? 1 : 0;
    }

    public int getSVoiceState(Context context) {
        return restrictions(context).isSVoiceAllowed() ? 1 : 0;
    }

    public boolean isOtaUpdateAllowed(Context context) {
        return restrictions(context).isOTAUpgradeAllowed();
    }

    public void setHardwareKey(boolean allow, int keyCode, Context context) {
        try {
            // The single key goes in a one-element list; getHardwareKeyState reads the outcome
            // back.
            KioskMode.getInstance(context).allowHardwareKeys(Collections.singletonList(keyCode), allow);
        } catch (SecurityException e) {
        }
    }

    public void setFactoryReset(boolean allow, Context context) {
        try {
            restrictions(context).allowFactoryReset(allow);
        } catch (SecurityException e) {
        }
    }

    public void setSVoice(boolean enable, Context context) {
        try {
            restrictions(context).allowSVoice(enable);
        } catch (SecurityException e) {
        }
    }

    public void setStatusBar(boolean show, Context context) {
        try {
            // Negated because Knox takes whether to hide, while the parameter says whether to
            // show.
            KioskMode.getInstance(context).hideStatusBar(!show);
        } catch (SecurityException e) {
        }
    }

    public void setOtaUpdateAllowed(boolean allow, Context context) {
        try {
            restrictions(context).allowOTAUpgrade(allow);
        } catch (SecurityException e) {
        }
    }

    /** The licence that package disabling runs under, for the error report: Knox's. */
    public String getLicenseType() {
        return "Knox";
    }
}
