/*
 * Computes a value on the first getValue under a lock and returns the cached result on every later
 * call.
 */
package app.util.result;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class SynchronizedLazyImpl implements Lazy, Serializable {
    private Function0 initializer;
    /**
     * Volatile so that the unlocked fast path sees a value fully published by the thread that
     * computed it.
     */
    private volatile Object cachedValue;
    private final Object lock;

    public SynchronizedLazyImpl(Function0 initializer, Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.cachedValue = UNINITIALIZED_VALUE.INSTANCE;
        this.lock = lock == null ? this : lock;
    }

    public /* synthetic */ SynchronizedLazyImpl(Function0 initializer, Object lock, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of the mask means the lock was omitted, so null is passed and the instance locks
        // on itself.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    public boolean isInitialized() {
        return this.cachedValue != UNINITIALIZED_VALUE.INSTANCE;
    }

    @Override
    public Object getValue() {
        Object it = this.cachedValue;
        Object v = UNINITIALIZED_VALUE.INSTANCE;
        if (it != v) {
            return it;
        }

        synchronized (this.lock) {
            it = this.cachedValue;
            // Rechecked inside the lock because another thread may have finished initialization
            // while this one waited.
            if (it == v) {
                Function0 initializer = this.initializer;
                Intrinsics.checkNotNull(initializer);
                it = initializer.invoke();
                this.cachedValue = it;
                // The initializer is released after success; if invoke throws, the value stays
                // uninitialized and a later call retries.
                this.initializer = null;
            }
        }
        return it;
    }

    public String toString() {
        // Does not force initialization; a value that is not yet set prints a fixed message
        // instead.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
