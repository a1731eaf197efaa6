package com.dalrimex.appmanager.components.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import b.i.b.k_2;
import b.i.b.l;
import b.p.r;

import com.dalrimex.appmanager.components.models.Operation;
import com.dalrimex.appmanager.ui.launcher.LauncherActivity;
import com.galsario.streamer.addon.knox.R;

import lib.core.components.common.ComponentHelpers;
import lib.core.components.history.OperationHistoryEntry;
import lib.core.components.history.OperationHistoryRepository;
import lib.core.components.operations.OperationHandler;
import lib.core.components.operations.OperationManager;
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

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Runs a batch of component operations strictly one after another. Progress goes to statusMessage,
 * and one summary notification is posted per operation type.
 */
public class ComponentOperationService extends BaseService
{
    public static final r<Boolean> runningState = new r<>(false);

    public static final r<String> statusMessage = new r<>();

    public final LazyValue<OperationHandler> serviceHelper = new LazyValue<>(new OperationHandlerFactory(this));

    public static boolean isRunning()
    {
        // A null state counts as not running.
        final Boolean state = runningState.d();

        return (state != null && state);
    }

    public OperationHistoryRepository historyStore;

    public l notificationBuilder;

    public static void start(Context context, ArrayList<ComponentOperation> componentOperations)
    {
        final Intent intent = new Intent(context, ComponentOperationService.class);
        // The action string and the extra key are the contract with the code that reads this
        // intent, so they must change together.
        intent.setAction("com.dalrimex.appmanager.action.PROCESS_COMPONENT_OPERATIONS");

        // A parameterized type is needed because erasure would otherwise lose the
        // ComponentOperation element type of the list.
        final ParameterizedType type = d.c.a.d.a_2.r0(ArrayList.class, ComponentOperation.class);
        final String json = ComponentHelpers.getJsonSerializer().b(type).c(componentOperations);

        intent.putExtra("com.dalrimex.appmanager.extra.COMPONENT_OPERATIONS", json);

        final Context appContext = context.getApplicationContext();

        // From Android O, the service must be started with startForegroundService and must call
        // startForeground promptly. onStartCommand does that before anything else.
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
        this.historyStore = new OperationHistoryRepository(getApplication());

        ServiceInitializer.initialize(this);
    }

    @Override
    public void onDestroy()
    {
        // This removes the ongoing progress notification along with foreground state.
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
        final Notification notification = buildNotification(StringResources.getString(this, R.string.processing));
        // Foreground state is entered before super.onStartCommand begins the work. Id 10000 lies
        // outside the 20000–49999 range used for summaries, so the summaries never replace it.
        startForeground(10000, notification);

        super.onStartCommand(intent, flags, startId);

        // After the process is killed the service is not restarted, so any unprocessed operations
        // are dropped.
        return START_NOT_STICKY;
    }

    public final Notification buildNotification(String contentText)
    {
        final l builder = getNotificationBuilder();
        builder.d(16, false); // Notification.FLAG_AUTO_CANCEL off
        builder.d(2, true); // Notification.FLAG_ONGOING_EVENT on, so 'clear all' keeps it
        builder.f = LauncherActivity.createPendingIntent(this);
        builder.c(contentText);
        builder.r.icon = R.drawable.ic_baseline_cogs_24; // Notification icon
        builder.j = 1;
        builder.k = 0;
        builder.l = true;
        builder.h = false;

        return builder.a();
    }

    public final l getNotificationBuilder()
    {
        // A single builder is created lazily and then reused for both the progress and the summary
        // notifications. Any setting changed for one kind must be set again for the other.
        synchronized (this)
        {
            if (this.notificationBuilder == null)
            {
                // On Android O and later, a notification shows only if a channel with this id
                // exists.
                this.notificationBuilder = new l(getApplicationContext(), "appmanager_notification_channel_general_v2");
            }

            return this.notificationBuilder;
        }
    }

    public final void processOperations(ArrayList<ComponentOperation> componentOperations)
    {
        // A null or empty list does nothing: no status message and no notifications.
        if (componentOperations != null && componentOperations.size() > 0)
        {
            ArrayList<ComponentOperationResult> items;

            final HashMap<Operation, ArrayList<ComponentOperationResult>> map = new HashMap<>();

            ComponentOperation componentOperation;

            for (int i = 0, size = componentOperations.size(); i < size; i++)
            {
                componentOperation = componentOperations.get(i);

                // Null entries are skipped and appear in no summary.
                if (componentOperation == null)
                {
                    continue;
                }

                final Operation operation = componentOperation.operation;
                final String packageName = componentOperation.packageName;

                String format;

                switch (operation)
                {
                    case Wipe:
                        format = String.format(StringResources.locale, StringResources.getString(this, R.string.wiping_data), packageName);
                        break;
                    case Disable:
                        format = String.format(StringResources.locale, StringResources.getString(this, R.string.disabling), packageName);
                        break;
                    case Enable:
                        format = String.format(StringResources.locale, StringResources.getString(this, R.string.enabling), packageName);
                        break;
                    case Uninstall:
                        format = String.format(StringResources.locale, StringResources.getString(this, R.string.uninstalling), packageName);
                        break;
                    default:
                        // Any operation outside these cases ends the whole batch. A null operation
                        // throws NullPointerException at the switch.
                        throw new IllegalArgumentException();
                }
                statusMessage.h(format);

                // Throws NullPointerException before any task runs if no OperationManager instance
                // exists.
                Objects.requireNonNull(OperationManager.getInstance());

                ComponentOperationResult operationResult;

                final AsyncTask<Void, Void, Boolean> task = new ProcessOperationTask(this, componentOperation);

                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                boolean result;

                try
                {
                    // get() blocks until this task finishes. This serializes the batch and means
                    // the method must run off the main thread.
                    result = task.get();
                }
                catch (CancellationException | ExecutionException | InterruptedException exception)
                {
                    Logger.log(4, "ComponentOperationService", "Process componentOperation task was interrupted", exception);
                    // Cancellation, failure and interruption are all recorded as an unsuccessful
                    // result.
                    result = false;
                }

                operationResult = new ComponentOperationResult(componentOperation, result);

                // Only successes are written to history and reported as status. Failures still go
                // into the map below, so summaries list them too.
                if (result)
                {
                    // Store operation in history store
                    final OperationHistoryEntry[] entries = {new OperationHistoryEntry(
                        0,
                        componentOperation.component,
                        componentOperation.componentName,
                        new Date(),
                        componentOperation.packageName,
                        componentOperation.label,
                        componentOperation.operation,
                        componentOperation.details
                    )};
                    // The history insert is asynchronous and is not awaited.
                    new OperationHistoryRepository.InsertTask(historyStore.dao).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entries);
                    final String status = ComponentHelpers.getOperationMessage(this, componentOperation.operation, componentOperation.packageName);
                    statusMessage.h(status);
                }

                final Operation operationType = componentOperation.operation;

                // Results are grouped by operation type, and the null check covers getOrDefault
                // returning null.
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

            // Summary order follows the declaration order of Operation, not the order of the
            // input.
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

                    // For example, packages a and b produce "a, b".
                    if (useComma)
                    {
                        stringBuilder.append(", ");
                    }

                    useComma = true;

                    stringBuilder.append(item.componentOperation.packageName);
                }

                final String status = ComponentHelpers.getOperationMessage(this, operation, stringBuilder.toString());
                // The shared builder still holds the progress settings, so each one is overwritten
                // here.
                final l builder = getNotificationBuilder();

                builder.d(16, true); // Auto-cancel after user selection.
                builder.d(2, false); // Not ongoing, so 'clear all' removes it.
                builder.f = LauncherActivity.createPendingIntent(this);
                builder.c(status);
                builder.r.icon = R.drawable.ic_baseline_check_24;
                builder.j = 0;
                builder.k = 0;
                builder.l = false;
                builder.h = true;

                final k_2 bigTextStyle = new k_2();
                bigTextStyle.b = l.b(status);

                // The style is attached only once, which links it and the builder to each other.
                if (builder.i != bigTextStyle)
                {
                    builder.i = bigTextStyle;

                    if (bigTextStyle.a != builder)
                    {
                        bigTextStyle.a = builder;
                        builder.e(bigTextStyle);
                    }
                }

                builder.p = TimeUnit.SECONDS.toMillis(20);

                // ids fall in 20000–49999: 1234 becomes 21234, while 35000 stays as it is. Two
                // summaries drawing the same id replace one another.
                int id = Math.abs(NotificationHelper.random.nextInt(50000));

                if (id < 20000)
                {
                    id += 20000;
                }

                final Notification notification = builder.a();

                NotificationHelper.getManager(this).notify(id, notification);
                new Date();
            }
        }
    }
}
