/*
 * Subclasses supply the filter, and register hands this receiver and that filter to
 * Context.registerReceiver. Unregistering is left to the caller.
 */
package com.dalrimex.receivers;

import android.content.Context;
import android.content.IntentFilter;

/**
 * A receiver that knows its own filter and registers itself at run time.
 */
public abstract class BroadcastReceiver extends android.content.BroadcastReceiver {
  public abstract IntentFilter getIntentFilter();

  public void register(final Context context) {
    context.registerReceiver(this, getIntentFilter());
  }
}
