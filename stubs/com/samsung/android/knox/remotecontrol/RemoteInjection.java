/*
 * Stand-in for the Samsung Knox SDK's RemoteInjection (see EnterpriseDeviceManager): delivers an
 * injected event to the foreground window. A host application can reach only its own windows, so
 * the foreground window is that of this application's resumed activity: the one resumed when the
 * injection is created, read from the process's activity thread, then each one resumed after it;
 * with none there, nothing is injected. It needs the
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.Consumer;

public class RemoteInjection {
    private static final String PERMISSION = "com.samsung.android.knox.permission.KNOX_REMOTE_CONTROL";

    private final Context context;
    private volatile Activity foreground;

    public RemoteInjection(Context context) {
        this.context = context;
        foreground = resumedActivity();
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

    /** The activity of this process that is resumed now, or null when there is none. */
    private static Activity resumedActivity() {
        try {
            Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            Field records = thread.getClass().getDeclaredField("mActivities");
            records.setAccessible(true);
            Method resumed = Activity.class.getDeclaredMethod("isResumed");
            resumed.setAccessible(true);
            for (Object record : ((Map<?, ?>) records.get(thread)).values()) {
                Field field = record.getClass().getDeclaredField("activity");
                field.setAccessible(true);
                Activity activity = (Activity) field.get(record);
                if (activity != null && (Boolean) resumed.invoke(activity)) {
                    return activity;
                }
            }
        } catch (ReflectiveOperationException e) {
            // without the activity thread's records, only the activities resumed from now on are known
        }
        return null;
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
            // Returns before the posted dispatch runs and drops its result, so sync has no effect,
            // unlike Knox, which waits for dispatch when sync is true.
            new Handler(Looper.getMainLooper()).post(() -> dispatch.accept(activity));
        }
        return true;
    }
}
