/*
 * Writes one log entry at any priority, adding the throwable's stack trace after a newline when
 * one is given, so callers need not pick a Log method per level.
 */
package lib.core.logging;

import android.util.Log;

/**
 * The app's log: one line at the given {@link Log} priority, with the stack trace if any.
 */
public final class Logger {
  private Logger() {
  }

  public static void log(final int priority, final String tag, final String message, final Throwable throwable) {
    Log.println(priority, tag, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
  }
}
