package lib.device.core.policy;

import android.content.Context;

import com.allarex.pksafety.utils.PackageUtils;

/**
 * Disables and enables packages and sets the device restrictions. Shortest form for the main
 * screen: isPackageEnabled reads the package manager; the package-disabling issue routes the
 * other members through Knox. Until then the setters change nothing and the getters report the
 * unrestricted state (1, or allowed).
 */
public class PackageDisabler {
    private static final PackageDisabler instance = new PackageDisabler();

    public static PackageDisabler getInstance() {
        return instance;
    }

    public boolean isPackageEnabled(String packageName, Context context) {
        return PackageUtils.isPackageEnabled(packageName, context.getPackageManager());
    }

    public void disablePackage(String packageName, Context context) {
    }

    public void enablePackage(String packageName, Context context) {
    }

    public int getStatusBarState(Context context) {
        return 1;
    }

    public int getHardwareKeyState(int keyCode, Context context) {
        return 1;
    }

    public int getFactoryResetState(Context context) {
        return 1;
    }

    public int getSVoiceState(Context context) {
        return 1;
    }

    public boolean isOtaUpdateAllowed(Context context) {
        return true;
    }

    public void setHardwareKey(boolean allow, int keyCode, Context context) {
    }

    public void setFactoryReset(boolean allow, Context context) {
    }

    public void setSVoice(boolean enable, Context context) {
    }

    public void setStatusBar(boolean show, Context context) {
    }

    public void setOtaUpdateAllowed(boolean allow, Context context) {
    }

    /** The licence that package disabling runs under, for the error report: Knox's. */
    public String getLicenseType() {
        return "Knox";
    }
}
