/*
 * Stand-in for the licence check through Google Play's licensing service, an app-store service
 * that is not rebuilt. It answers every check with NOT_LICENSED; only a test's own call of
 * setAnswer makes it answer otherwise.
 */
package lib.common.licensing;

import android.content.Context;

public class VendingLicenseChecker extends LicenseChecker {
    /** The answer for an app that the store has not licensed to this user. */
    public static final int NOT_LICENSED = 0;

    private static volatile int answer = NOT_LICENSED;

    /** @param productId the key that the store checks the answer with; not used here. */
    public VendingLicenseChecker(Context context, String productId) {
    }

    /** For tests only: the answer that the following checks give. */
    public static void setAnswer(int result) {
        answer = result;
    }

    @Override
    public void check(LicenseListener listener) {
        // The listener hears at once on the calling thread; Play's licensing service answers
        // later, through a callback.
        listener.onLicenseResult(answer);
    }

    @Override
    public void destroy() {
    }
}
