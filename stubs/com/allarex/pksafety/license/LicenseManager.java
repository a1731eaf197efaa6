/*
 * Stand-in for the package browser's sign-in to its cloud (a sign-in service, which is not
 * rebuilt): nobody signs in here, so there is never a token to give, and each cloud service stops
 * at its sign-in check.
 */
package com.allarex.pksafety.license;

public class LicenseManager {
    private static final LicenseManager instance = new LicenseManager();

    public static LicenseManager getInstance() {
        return instance;
    }

    /** The sign-in token: none. */
    public String getToken() {
        return null;
    }

    /** Forgets the sign-in: there is none. */
    public void clear() {
    }
}
