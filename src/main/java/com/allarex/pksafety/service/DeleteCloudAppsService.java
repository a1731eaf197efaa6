/*
 * A started service that, on its first start, runs DeleteAppsTask on a background thread.
 * requestCloudDelete queues one CloudRequest whose path carries the device id and the
 * LicenseManager token on the shared AppController queue. A running flag ensures the single thread
 * is started only once, and finishService clears the license manager before stopping. Responses go
 * to new DeleteAppsSuccessListener and DeleteAppsErrorListener objects, which receive this
 * service.
 */
package com.allarex.pksafety.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Response;
import com.allarex.pksafety.app.AppController;
import com.allarex.pksafety.license.CloudRequest;
import com.allarex.pksafety.license.LicenseManager;
import com.allarex.pksafety.utils.DeviceUtils;

public class DeleteCloudAppsService extends Service {
    private Thread deleteThread;
    private boolean running;

    Context context;
    LicenseManager licenseManager;

    private final Runnable deleteTask = new DeleteAppsTask(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        running = false;
        licenseManager = LicenseManager.getInstance();
        deleteThread = new Thread(deleteTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start commands leave the already started thread alone; calling start again on
        // the same Thread would throw.
        if (!running) {
            running = true;
            deleteThread.start();
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    final void finishService(){
        licenseManager.clear();
        stopSelf();
    }

    private Response.Listener<String> createSuccessListener(){
        return new DeleteAppsSuccessListener(this);
    }

    private Response.ErrorListener createErrorListener(){
        return new DeleteAppsErrorListener(this);
    }

    final void requestCloudDelete(){
        String token = licenseManager.getToken();
        // Without a token, an alert is shown and the service stops; no request is sent.
        if (token == null || token.length() <= 0) {
            DeviceUtils.showAlert(context, "Login failed, check network", "Not Ok");
            finishService();
            return;
        }

        // Only spaces are escaped; the device id and token are used unchanged otherwise.
        String urlString = ("//" + DeviceUtils.getDeviceId() + "/" + token).replaceAll(" ", "%20");
        CloudRequest request = new CloudRequest(urlString, null, createSuccessListener(), createErrorListener());
        AppController.getInstance().addToRequestQueue(request);
    }
}
