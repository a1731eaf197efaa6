/*
 * Relays Knox authorization-scope change broadcasts to one optional listener. A caller builds the
 * matching filter with createFilter, registers this receiver with it and sets the listener.
 * onReceive logs the scopes extra and calls onScopesChanged, which gets no arguments, so a
 * listener that needs the new scopes must look them up itself.
 */
package app.knox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthorizationScopesReceiver extends BroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger("ST-AddOn");

    public interface ScopesListener {
        void onScopesChanged();
    }

    private ScopesListener listener;

    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.samsung.android.knox.intent.action.APP_AUTHORIZATION_SCOPES_CHANGED");

        return filter;
    }

    public void setListener(ScopesListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.trace("intent:{}", intent);
        if (intent == null) {
            return;
        }

        if (intent.getAction() == null) {
            return;
        }

        if ("com.samsung.android.knox.intent.action.APP_AUTHORIZATION_SCOPES_CHANGED".equals(intent.getAction())) {
            // The cast to Object makes the logger take the string array as one argument, instead
            // of spreading its elements over the placeholders.
            logger.debug("scopes:{}", (Object) intent.getStringArrayExtra("com.samsung.android.knox.intent.extra.AUTHORIZATION_SCOPES"));

            if (listener != null) {
                listener.onScopesChanged();
            }
        }
    }
}
