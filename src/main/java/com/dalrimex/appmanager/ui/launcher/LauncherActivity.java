/*
 * An activity that inflates its layout and options menu and routes menu picks. Settings and
 * uninstall are handled here, every other item goes to the navigation controller as a destination
 * id, and anything still unhandled falls back to the base class. A static helper builds the
 * PendingIntent that notifications use to reopen it.
 */
package com.dalrimex.appmanager.ui.launcher;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.navigation.ui.NavigationUI;

import com.dalrimex.appmanager.dialogs.uninstall.UninstallDialogFragment;
import com.dalrimex.appmanager.ui.settings.SettingsActivity;

import com.galsario.streamer.addon.knox.R;

import shared.core.base.BaseActivity;

/**
 * The app manager's launcher screen: it hosts the app manager's navigation graph, which starts at
 * the application list; its menu opens the history and the help, the settings and the question
 * whether to uninstall the app manager. Its notifications open it through
 * {@link #createPendingIntent(Context)}.
 */
public class LauncherActivity extends BaseActivity
{
    public static PendingIntent createPendingIntent(Context context)
    {
        final Intent intent = new Intent(context, LauncherActivity.class);
        // The flag lets the activity start from a non-activity context such as a notification's
        // PendingIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means every call yields the same PendingIntent,
        // updated in place. FLAG_IMMUTABLE stops others from filling in the intent and is required
        // when targeting API 31 or later.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_launcher_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.settings_activity)
        {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if(item.getItemId() == R.id.uninstall_app_manager)
        {
            showFragment(new UninstallDialogFragment(), true);
            return true;
        }
        // The other items have the ids of the destinations they open.
        return NavigationUI.onNavDestinationSelected(item, getNavController()) || super.onOptionsItemSelected(item);
    }
}
