/*
 * Stand-in for the Samsung Knox SDK's RemoteInjection (see EnterpriseDeviceManager): delivers an
 * injected event to the foreground window. A host application can reach only its own windows, so
 * the foreground window is that of this application's resumed activity, followed from the moment
 * the injection is created; with none there, nothing is injected. It needs the
 * KNOX_REMOTE_CONTROL permission, as Knox does.
 */
package com.samsung.android.knox.remotecontrol;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.samsung.android.knox.EnterpriseDeviceManager;

import java.util.function.Consumer;

public class RemoteInjection {
    private static final String PERMISSION = "com.samsung.android.knox.permission.KNOX_REMOTE_CONTROL";

    private final Context context;
    private volatile Activity foreground;

    public RemoteInjection(Context context) {
        this.context = context;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { foreground = activity; }
            @Override public void onActivityPaused(Activity activity) {
                if (foreground == activity) foreground = null;
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public boolean injectPointerEvent(MotionEvent event, boolean sync) {
        return inject(activity -> activity.dispatchTouchEvent(event));
    }

    public boolean injectKeyEvent(KeyEvent event, boolean sync) {
        return inject(activity -> activity.dispatchKeyEvent(event));
    }

    public boolean injectTrackballEvent(MotionEvent event, boolean sync) {
        return inject(activity -> activity.dispatchTrackballEvent(event));
    }

    /** Dispatches at once on the main thread; from another thread the event is posted to it. */
    private boolean inject(Consumer<Activity> dispatch) {
        EnterpriseDeviceManager.enforcePermission(context, PERMISSION);
        Activity activity = foreground;
        if (activity == null) {
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch.accept(activity);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> dispatch.accept(activity));
        }
        return true;
    }
}
