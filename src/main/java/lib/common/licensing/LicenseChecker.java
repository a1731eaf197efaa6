package lib.common.licensing;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A licence check. The last answer of any check is kept for the whole app: 593 when the licence
 * is valid, 313 when the licence service is not installed, -1 while no check has answered; any
 * other answer means not licensed.
 */
public abstract class LicenseChecker {
  /**
   * Atomic because check hands its answer over on any thread. It is public and static, so every
   * checker reads and writes the same value.
   */
  public static final AtomicInteger lastResult = new AtomicInteger(-1);

  public static int getLastResult() {
    return lastResult.get();
  }

  public static boolean isLicensed() {
    // Only exactly 593 counts as licensed; 313 and -1 do not.
    return lastResult.get() == 593;
  }

  /**
   * A check is needed until one has found the licence valid.
   */
  public static boolean isCheckRequired() {
    return !isLicensed();
  }

  /**
   * Checks the licence; the answer goes to the listener, on any thread.
   */
  public abstract void check(LicenseListener listener);

  public abstract void destroy();
}
