/*
 * Runs a widget's action on the applications saved for that widget. A tap reaches onCreate through
 * the PendingIntent from createPendingIntent; onCreate validates the action, widget ID and saved
 * package set, and primes WidgetActionViewModel with the installed apps and those packages.
 * onResume then calls performAction directly or first asks for authentication. Enable and disable
 * hand component operations to ComponentOperationService and finish, while toggle opens a
 * selection dialog. Package changes reported by ApplicationWatcher keep the view model's
 * application list current.
 */
package com.dalrimex.appmanager.ui.widget.action;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.ViewModelProvider;

import com.dalrimex.appmanager.components.ApplicationWatcher;
import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.components.models.PackageChange;
import com.dalrimex.appmanager.components.service.ComponentOperationService;
import com.dalrimex.appmanager.settings.WidgetAction;
import com.dalrimex.appmanager.ui.authentication.AuthenticationActivity;
import com.dalrimex.appmanager.ui.authentication.AuthenticationMode;
import com.galsario.streamer.addon.knox.R;

import base.common.app.ui.authentication.AuthenticationContract;
import d.b.c.h.AuthenticationResultCallback;
import shared.core.base.BaseActivity;
import lib.core.app.util.Utils;
import shared.app.manager.list.items.ApplicationItem;
import lib.core.components.operations.models.ComponentOperation;
import base.common.app.dialogs.selection.Selection;
import base.common.app.dialogs.selection.SelectionDialogFragment;
import base.common.app.ui.widget.action.LoadingObserver;
import base.common.app.ui.widget.action.SelectionObserver;
import base.common.app.ui.widget.action.WidgetActionViewModel;
import lib.base.app.settings.WidgetSettings;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A {@link BaseActivity} subclass that performs the given
 * {@link WidgetAction} on the applications of a widget.
 */
public final class HandleWidgetActionActivity extends BaseActivity
        implements ApplicationWatcher.ChangeListener {
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Each failed check ends the activity before the view model exists: no intent, an action
        // extra missing or NotSpecified, an invalid widget ID, or a widget with no saved
        // applications, the last with a toast.
        if (intent == null) {
            finish();
            return;
        }
        final WidgetAction action = Utils.getEnumExtra(intent, ACTION, WidgetAction.NotSpecified);
        if (WidgetAction.NotSpecified.equals(action)) {
            finish();
            return;
        }
        final int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        final WidgetSettings widgetStore = new WidgetSettings(this);
        final int count = Utils.size(widgetStore.getApplications(widgetId));
        if (count <= 0) {
            Toast.makeText(this, R.string.no_applications, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The view model gets the full installed list and the widget's package set before load is
        // called, and the selection observer is attached only after that.
        viewModel = new ViewModelProvider(this).get(WidgetActionViewModel.class);
        viewModel.action = action;
        viewModel.setApplications(ApplicationWatcher.getInstance().getApplications());
        final HashSet<String> packages = widgetStore.getApplications(widgetId);
        viewModel.packages.setValue(packages);
        viewModel.load();
        final Selection selection = viewModel.getSelection(this);
        // SelectionObserver and LoadingObserver are bound to this activity's lifecycle, so they
        // stop with it.
        selection.selected.observe(this, new SelectionObserver(this));
        ApplicationWatcher
                .getLoadingState()
                .observe(this, new LoadingObserver(this));
        // Listen for any package changes so we can react to them.
        new ApplicationWatcher.Lifecycle(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // No prompt is shown when BaseActivity.isLocked returns true or no authentication is
        // required; otherwise performAction does not run in this call and AuthenticationActivity
        // is launched instead.
        if (BaseActivity.isLocked() || !AuthenticationActivity.isAuthenticationRequired()) {
            performAction();
        } else {
            authenticationLauncher.launch(AuthenticationMode.Authenticate);
        }
    }

    /**
     * This is called when an application or group of applications has been updated.
     *
     * @param packageName The packageName being updated.
     * @param change      The change that has taken place.
     */
    @Override
    public void onPackageChanged(final String packageName, final PackageChange change) {
        // Refreshing from the watcher keeps each app's enabled state current for a later
        // performAction.
        viewModel.setApplications(ApplicationWatcher.getInstance().getApplications());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Attempts to perform the action given by the user.
     */
    public final void performAction() {
        final WidgetAction action = viewModel.action;
        if (WidgetAction.Disable.equals(action) || WidgetAction.Enable.equals(action)) {
            // Enable and disable both work on the view model's application list, not on the raw
            // package set.
            final ArrayList<ApplicationItem> apps = viewModel.applications.getValue();
            // Skip the apps that are already in the requested state
            final ArrayList<ComponentOperation> operations = new ArrayList<>();
            final Operation operation = (WidgetAction.Disable.equals(action) ?
                    Operation.Disable : Operation.Enable);
            // Null items and apps already in the target state are dropped: disabling three apps of
            // which one is already disabled yields two operations.
            for (final ApplicationItem app : apps) {
                if ((app == null) ||
                        ((operation == Operation.Disable) && !app.isEnabled())
                        || ((operation == Operation.Enable) && app.isEnabled())) {
                    continue;
                }
                operations.add(new ComponentOperation(app, operation));
            }
            // The service starts only when there is at least one operation, but the activity
            // finishes in both cases.
            if (operations.size() > 0) {
                ComponentOperationService.start(this, operations);
            }
            finish();
        } else if (WidgetAction.NotSpecified.equals(action)) {
            finish();
        } else if (WidgetAction.Toggle.equals(action)) {
            // Resetting the action before the dialog is shown means a later performAction, such as
            // on the next resume, finishes the activity instead of opening a second dialog.
            viewModel.action = WidgetAction.NotSpecified;
            final Selection selection = viewModel.getSelection(this);
            final SelectionDialogFragment fragment
                    = new SelectionDialogFragment();
            // The dialog receives the view model's selection converted to its argument bundle.
            fragment.setArguments(Utils.toBundle(selection));
            showFragment(fragment, true);
        }
    }

    /**
     * Creates a pending intent for the given arguments.
     *
     * @param context     The {@link Context}.
     * @param appWidgetId The ID of the widget.
     * @param action      The action to perform.
     * @return The pending intent.
     */
    public static PendingIntent createPendingIntent(final Context context,
                                                    final int appWidgetId,
                                                    final WidgetAction action) {
        // The request code differs per action and widget, so each gets its own pending intent.
        final int requestCode = action.flag + appWidgetId;
        final Intent intent = new Intent(context, HandleWidgetActionActivity.class);
        Utils.putEnumExtra(intent, ACTION, action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // With FLAG_UPDATE_CURRENT, a later call with the same request code, such as flag 1000
        // plus widget 42 giving 1042, updates the existing pending intent's extras, and
        // FLAG_IMMUTABLE stops senders from changing the intent. NEW_TASK lets the activity start
        // from a non-activity context, and CLEAR_TASK clears that task first.
        return PendingIntent.getActivity(context, requestCode,
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The intent extra passed along to this activity for a {@link WidgetAction}.
     */
    private static final String ACTION =
            "com.dalrimex.appmanager.extra.ACTION";

    /**
     * The log tag for this activity.
     */
    private static final String TAG
            = HandleWidgetActionActivity.class.getSimpleName();

    /**
     * Asks for the password while one is required and not yet given; without it the activity closes.
     */
    public final ActivityResultLauncher<AuthenticationMode> authenticationLauncher =
            registerForActivityResult(new AuthenticationContract(), new AuthenticationResultCallback(this));

    /**
     * The view model for this activity that holds
     * the widget's application data.
     */
    public WidgetActionViewModel viewModel;
}
