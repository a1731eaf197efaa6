package com.dalrimex.appmanager.ui.launcher;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app manager's launcher screen. Its notifications open it through
 * {@link #createPendingIntent(Context)}.
 */
public class LauncherActivity extends AppCompatActivity
{
    public static PendingIntent createPendingIntent(Context context)
    {
        final Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
