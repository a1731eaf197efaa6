/*
 * Idles the main looper, then checks the condition, up to 1500 times with 10 ms real sleeps
 * between tries, about 15 seconds in all, and fails the test if the condition never holds.
 */
package lib.core.concurrent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * For tests: runs the main looper until work done on other threads has come back to it.
 */
public final class MainLooperWait {
  private MainLooperWait() {
  }

  public static void until(final BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 1500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      Thread.sleep(10);
    }
    fail("timed out");
  }
}
