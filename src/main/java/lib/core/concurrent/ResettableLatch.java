/*
 * Wraps a CountDownLatch in a volatile field, so waiters read the current latch without the lock.
 * Re-arming swaps in a new latch; threads already waiting on the old one are not released by the
 * swap.
 */
package lib.core.concurrent;

import java.util.concurrent.CountDownLatch;

/**
 * A one-count latch that its owner can re-arm: it replaces {@link #latch} with a new closed one
 * while holding {@link #lock}.
 */
public final class ResettableLatch {
  public volatile CountDownLatch latch;

  public final Object lock = new Object();

  /**
   * @param open whether the latch starts open; a closed one opens on its one count-down.
   */
  public ResettableLatch(final boolean open) {
    latch = new CountDownLatch(open ? 0 : 1);
  }
}
