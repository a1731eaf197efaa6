/*
 * Creates Failure outcomes, and rethrows the stored throwable when a result value turns out to be
 * a Failure; any other value passes silently.
 */
package app.util.result;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultKt {
    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    public static final void throwOnFailure(Object $this$getOrThrow) {
        if (($this$getOrThrow instanceof Result.Failure)) {
            // The original throwable, checked or not, escapes unwrapped; the leading throw only
            // satisfies the compiler, because sneakyThrow never returns.
            throw ResultKt.<RuntimeException>sneakyThrow(((Result.Failure) $this$getOrThrow).exception);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
