package com.dalrimex.appmanager.ui.launcher;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galsario.streamer.addon.knox.R;

import shared.core.base.BaseActivity;

/**
 * The app manager's launcher screen: it hosts the app manager's navigation graph, which starts at
 * the application list, with the history and the help as its other destinations. Its
 * notifications open it through {@link #createPendingIntent(Context)}.
 */
public class LauncherActivity extends BaseActivity
{
    public static PendingIntent createPendingIntent(Context context)
    {
        final Intent intent = new Intent(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public String getLogTag()
    {
        return "LauncherActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
    }
}
