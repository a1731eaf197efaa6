package com.allarex.pksafety.startup;

import android.content.Context;

/**
 * The app's licence, as the error report states it. Shortest form for the error dialog: no
 * licence server is rebuilt, so the app is never licensed. The package-detail issue adds the
 * package sizes.
 */
public class LicenseChecker {
    private static final LicenseChecker instance = new LicenseChecker();

    public static LicenseChecker getInstance(Context context) {
        return instance;
    }

    public boolean isLicensed() {
        return false;
    }
}
