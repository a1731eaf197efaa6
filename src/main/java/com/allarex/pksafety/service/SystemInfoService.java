/*
 * A started service that, on its first start, runs SystemInfoTask on a background thread.
 * sendSystemInfo packs device and app details into one slash-separated path and queues it as a
 * CloudRequest on the AppController queue. The running flag keeps the single thread from being
 * started twice, and finishService clears the license manager before stopping. Responses go to new
 * SystemInfoSuccessListener and SystemInfoErrorListener objects.
 */
package com.allarex.pksafety.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.android.volley.Response;
import com.allarex.pksafety.app.AppController;
import com.allarex.pksafety.license.CloudRequest;
import com.allarex.pksafety.license.LicenseManager;
import com.allarex.pksafety.utils.DeviceUtils;
import com.allarex.pksafety.utils.NetworkUtils;
import com.allarex.pksafety.utils.PackageUtils;
import com.allarex.pksafety.utils.TelephonyInfo;

public class SystemInfoService extends Service {
    private Thread infoThread;
    private boolean running;

    private Context context;
    LicenseManager licenseManager;

    private final Runnable infoTask = new SystemInfoTask(this);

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
        infoThread = new Thread(infoTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            infoThread.start();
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
        return new SystemInfoSuccessListener(this);
    }

    private Response.ErrorListener createErrorListener(){
        return new SystemInfoErrorListener(this);
    }

    final void sendSystemInfo(){
        //send device and app infos to the cloud
        String token = licenseManager.getToken();
        // Without a token the service stops with no alert, unlike the app-list and delete
        // services.
        if (token == null || token.length() <= 0) {
            finishService();
            return;
        }

        // Segment order: serial, install date, app version, model, manufacturer, Android version,
        // phone number, network type, phone number again, profile counter, token. Null values
        // become "null", and a value containing "/" adds segments, because only spaces are
        // escaped.
        final String urlString = ("//" +
                DeviceUtils.getSerialNumber() + "/" +
                PackageUtils.getInstallDate(context, this.getApplicationContext().getPackageName()) + "/" +
                PackageUtils.getAppVersion(context.getPackageManager(), this.getApplicationContext().getPackageName()) + "/" +
                Build.MODEL + "/" +
                Build.MANUFACTURER + "/" +
                DeviceUtils.getAndroidVersion() + "/" +
                new TelephonyInfo(context).getPhoneNumber() + "/" +
                NetworkUtils.getNetworkType(context) + "/" +
                new TelephonyInfo(context).getPhoneNumber() + "/" +
                AppController.loadString(context, "profile_counter") + "/" +
                token).replaceAll(" ", "%20");

        CloudRequest request = new CloudRequest(urlString, null, createSuccessListener(), createErrorListener());
        AppController.getInstance().addToRequestQueue(request);
    }
}
