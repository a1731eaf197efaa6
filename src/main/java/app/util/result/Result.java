/*
 * Represents an outcome with no wrapper on success: a successful result is the value itself, while
 * a failure is a Failure object holding a non-null throwable. success returns its argument
 * unchanged, and isFailure and exceptionOrNull tell the two apart by an instanceof test on
 * Failure.
 */
package app.util.result;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Result implements Serializable {
    /**
     * Empty companion; the public constructor that takes a marker only delegates to the private
     * one.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            // Two failures are equal when their throwables are equal by equals.
            return other instanceof Failure && Intrinsics.areEqual(this.exception, ((Failure) other).exception);
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static Object success(Object obj) {
        return obj;
    }

    public static final boolean isFailure(Object $this$isFailure) {
        return $this$isFailure instanceof Failure;
    }

    public static final Throwable exceptionOrNull(Object obj) {
        if (obj instanceof Failure) {
            return ((Failure) obj).exception;
        }
        return null;
    }
}
