/*
 * Runs batches of component operations one at a time in a foreground service, reporting progress
 * and results through LiveData and notifications. start serializes the operation list to JSON in
 * an intent extra and launches the service, and onStartCommand promotes it to the foreground
 * before passing the intent to the base class. processOperations posts a status per item, runs a
 * ProcessOperationTask and waits for it, records successes in history, groups every result by
 * Operation, then posts one summary notification per type. All notifications reuse one lazily
 * created builder, so each notification path must reset the fields the other sets.
 */
package com.dalrimex.appmanager.components.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.MutableLiveData;

import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.database.OperationHistory;
import com.dalrimex.appmanager.ui.launcher.LauncherActivity;
import com.galsario.streamer.addon.knox.R;
import com.squareup.moshi.Types;

import lib.core.app.components.ComponentManager;
import lib.core.components.common.ComponentHelpers;
import lib.core.components.operations.OperationHandler;
import lib.core.components.operations.ProcessOperationTask;
import lib.core.components.operations.factories.OperationHandlerFactory;
import lib.core.components.operations.models.ComponentOperation;
import lib.core.components.operations.models.ComponentOperationResult;
import lib.core.components.setup.ServiceInitializer;
import lib.core.lazy.LazyValue;
import lib.core.logging.Logger;
import lib.core.notifications.NotificationHelper;
import lib.core.resources.StringResources;
import lib.core.services.BaseService;
import shared.core.app.database.HistoryRepository;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class ComponentOperationService extends BaseService
{
    public static final MutableLiveData<Boolean> runningState = new MutableLiveData<>(false);

    public static final MutableLiveData<String> statusMessage = new MutableLiveData<>();

    public final LazyValue<OperationHandler> operationHandler = new LazyValue<>(new OperationHandlerFactory(this));

    /**
     * Treats a null value as not running.
     */
    public static boolean isRunning()
    {
        final Boolean state = runningState.getValue();

        return (state != null && state);
    }

    public HistoryRepository historyStore;

    /**
     * Shared by the ongoing progress notification and every summary notification; reach it through
     * getNotificationBuilder.
     */
    public NotificationCompat.Builder notificationBuilder;

    public static void start(Context context, ArrayList<ComponentOperation> componentOperations)
    {
        final Intent intent = new Intent(context, ComponentOperationService.class);
        intent.setAction("com.dalrimex.appmanager.action.PROCESS_COMPONENT_OPERATIONS");

        // Moshi needs the full generic type ArrayList<ComponentOperation> to pick an adapter for
        // the list elements.
        final ParameterizedType type = Types.newParameterizedType(ArrayList.class, ComponentOperation.class);
        final String json = ComponentHelpers.getJsonSerializer().adapter(type).toJson(componentOperations);

        intent.putExtra("com.dalrimex.appmanager.extra.COMPONENT_OPERATIONS", json);

        final Context appContext = context.getApplicationContext();

        // From Android 8.0 (API 26) this start requires the service to call startForeground within
        // a few seconds, which onStartCommand does first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            appContext.startForegroundService(intent);
        }
        else
        {
            appContext.startService(intent);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // processOperations uses this repository's dao for its history inserts.
        this.historyStore = new HistoryRepository(getApplication());

        ServiceInitializer.initialize(this);
    }

    @Override
    public void onDestroy()
    {
        // Passing true also removes the ongoing notification posted by onStartCommand.
        stopForeground(true);

        super.onDestroy();
    }

    @Override
    public String getLogTag()
    {
        return "ComponentOperationService";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // startForeground runs before super.onStartCommand, so the startForegroundService
        // requirement is met even if the base class begins work on the intent; summary ids never
        // equal 10000.
        final Notification notification = buildNotification(StringResources.getString(this, R.string.processing));
        startForeground(10000, notification);

        super.onStartCommand(intent, flags, startId);

        // If the system kills the process, the service is not recreated unless start intents are
        // still pending.
        return START_NOT_STICKY;
    }

    public final Notification buildNotification(String contentText)
    {
        // Because the builder is shared, every field a summary sets (auto-cancel, ongoing,
        // progress, show-when, style, timeout) is overwritten here.
        final NotificationCompat.Builder builder = getNotificationBuilder();
        builder.setAutoCancel(false); // Notification.FLAG_AUTO_CANCEL off
        builder.setOngoing(true); // Notification.FLAG_ONGOING_EVENT on, so 'clear all' keeps it
        builder.setContentIntent(LauncherActivity.createPendingIntent(this));
        builder.setContentText(contentText);
        builder.setSmallIcon(R.drawable.ic_baseline_cogs_24); // Notification icon
        // Indeterminate bar; the max and progress values are ignored while indeterminate is true.
        builder.setProgress(1, 0, true);
        builder.setShowWhen(false);
        // The last summary's big text and timeout are cleared as well.
        builder.setStyle(null);
        builder.setTimeoutAfter(0);

        return builder.build();
    }

    public final NotificationCompat.Builder getNotificationBuilder()
    {
        // Locks on the service so that concurrent callers cannot create two builders.
        synchronized (this)
        {
            if (this.notificationBuilder == null)
            {
                // On Android 8.0 and later, notifications are only shown if this channel id names
                // a channel created for the app.
                this.notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "appmanager_notification_channel_general_v2");
            }

            return this.notificationBuilder;
        }
    }

    public final void processOperations(ArrayList<ComponentOperation> componentOperations)
    {
        // Null or empty input does nothing, not even a summary notification.
        if (componentOperations != null && componentOperations.size() > 0)
        {
            ArrayList<ComponentOperationResult> items;

            final HashMap<Operation, ArrayList<ComponentOperationResult>> map = new HashMap<>();

            ComponentOperation componentOperation;

            for (int i = 0, size = componentOperations.size(); i < size; i++)
            {
                componentOperation = componentOperations.get(i);

                // Null entries are skipped and produce no result.
                if (componentOperation == null)
                {
                    continue;
                }

                final Operation operation = componentOperation.operation;
                final String packageName = componentOperation.packageName;

                String message;

                // A null operation makes this switch throw NullPointerException, which ends the
                // whole batch.
                switch (operation)
                {
                    case Wipe:
                        message = String.format(StringResources.locale, StringResources.getString(this, R.string.wiping_data), packageName);
                        break;
                    case Disable:
                        message = String.format(StringResources.locale, StringResources.getString(this, R.string.disabling), packageName);
                        break;
                    case Enable:
                        message = String.format(StringResources.locale, StringResources.getString(this, R.string.enabling), packageName);
                        break;
                    case Uninstall:
                        message = String.format(StringResources.locale, StringResources.getString(this, R.string.uninstalling), packageName);
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                // postValue works from any thread; observers receive values on the main thread,
                // and rapid posts may be merged, so they can miss intermediate messages.
                statusMessage.postValue(message);

                // Throws NullPointerException before any task runs if no ComponentManager instance
                // exists.
                Objects.requireNonNull(ComponentManager.instance);

                ComponentOperationResult operationResult;

                final AsyncTask<Void, Void, Boolean> task = new ProcessOperationTask(this, componentOperation);

                // task.get() below blocks until this task finishes, so operations run strictly one
                // after another even on the shared pool.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                boolean result;

                try
                {
                    result = task.get();
                }
                catch (CancellationException | ExecutionException | InterruptedException exception)
                {
                    Logger.log(Log.INFO, "ComponentOperationService", "Process componentOperation task was interrupted", exception);
                    // Any failure to get a result counts as false, so the item still appears in
                    // the summary but is not written to history.
                    result = false;
                }

                operationResult = new ComponentOperationResult(componentOperation, result);

                if (result)
                {
                    // Store operation in history store
                    final OperationHistory[] entries = {new OperationHistory(
                        0,
                        componentOperation.component,
                        componentOperation.componentName,
                        new Date(),
                        componentOperation.packageName,
                        componentOperation.label,
                        componentOperation.operation,
                        componentOperation.details
                    )};
                    // The insert runs on the pool without being awaited, so the loop moves on
                    // before the row is written.
                    new HistoryRepository.InsertTask(historyStore.dao).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entries);
                    // Replaces the in-progress message with the completion message for this
                    // package.
                    final String status = ComponentHelpers.getOperationMessage(this, componentOperation.operation, componentOperation.packageName);
                    statusMessage.postValue(status);
                }

                final Operation operationType = componentOperation.operation;

                // Successes and failures are both added, so a summary lists every package
                // attempted for its type; the null check covers a null return from getOrDefault.
                items = ComponentHelpers.getOrDefault(map, operationType, new ArrayList<>());

                if (items == null)
                {
                    items = new ArrayList<>();
                }

                items.add(operationResult);

                map.put(operationType, items);
            }

            // Stores the aggregate between all operations performed for each operation type.
            final StringBuilder stringBuilder = new StringBuilder();
            // Will be true when the next component isn't the first one.
            boolean useComma = false;

            // Walking Operation.values() posts summaries in declaration order, e.g. a batch
            // holding Enable and Wipe results posts Wipe first.
            for (Operation operation : Operation.values())
            {
                items = map.get(operation);

                if (items == null || items.size() <= 0)
                {
                    continue;
                }

                // Reset stringBuilder and useComma if necessary.
                if (stringBuilder.length() > 0)
                {
                    stringBuilder.setLength(0);
                    useComma = false;
                }

                for (ComponentOperationResult item : items)
                {
                    if (item == null)
                    {
                        continue;
                    }

                    if (useComma)
                    {
                        stringBuilder.append(", ");
                    }

                    useComma = true;

                    // Two results of one type produce, for example, "com.a, com.b".
                    stringBuilder.append(item.componentOperation.packageName);
                }

                final String status = ComponentHelpers.getOperationMessage(this, operation, stringBuilder.toString());
                final NotificationCompat.Builder builder = getNotificationBuilder();

                // These settings undo the ongoing-progress setup that buildNotification put on the
                // shared builder.
                builder.setAutoCancel(true); // Auto-cancel after user selection.
                builder.setOngoing(false); // Not ongoing, so 'clear all' removes it.
                builder.setContentIntent(LauncherActivity.createPendingIntent(this));
                builder.setContentText(status);
                builder.setSmallIcon(R.drawable.ic_baseline_check_24);
                builder.setProgress(0, 0, false);
                builder.setShowWhen(true);

                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(status));

                // The summary is removed after 20 seconds (20000 ms) if not dismissed sooner; the
                // timeout takes effect from Android 8.0.
                builder.setTimeoutAfter(TimeUnit.SECONDS.toMillis(20));

                // nextInt(50000) returns 0 to 49999, and values below 20000 are shifted up, so ids
                // fall in 20000 to 49999; e.g. 1234 becomes 21234. If two summaries draw the same
                // id, the later one replaces the earlier.
                int id = Math.abs(NotificationHelper.random.nextInt(50000));

                if (id < 20000)
                {
                    id += 20000;
                }

                NotificationHelper.getManager(this).notify(id, builder.build());
            }
        }
    }
}
