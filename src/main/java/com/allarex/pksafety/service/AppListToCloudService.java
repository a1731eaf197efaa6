/*
 * A started service that, on its first start, runs AppListUploadTask on a background thread. It
 * turns each user-installed or updated system app into a JSON entry and sends the entries in
 * batches as CloudRequests on the shared AppController queue. If no LicenseManager token exists,
 * or if building the entries throws, finishService clears the license manager and stops the
 * service. Each request gets new AppListSuccessListener and AppListErrorListener objects, which
 * receive this service.
 */
package com.allarex.pksafety.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;

import com.android.volley.Response;
import com.allarex.pksafety.app.AppController;
import com.allarex.pksafety.license.CloudRequest;
import com.allarex.pksafety.license.LicenseManager;
import com.allarex.pksafety.utils.DeviceUtils;
import com.allarex.pksafety.utils.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListToCloudService extends Service {
    /**
     * Created once in onCreate; a Thread can be started only once, which the running flag guards.
     */
    private Thread uploadThread;
    /**
     * Set on the first start so that later onStartCommand calls are no-ops; onDestroy clears it.
     */
    private boolean running;
    Context context;
    LicenseManager licenseManager;
    /**
     * True while batches are being queued in uploadApps; it is reset only when the loop ends
     * normally, so an exception leaves it true.
     */
    boolean uploading = false;

    private final Runnable uploadTask = new AppListUploadTask(this);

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
        uploadThread = new Thread(uploadTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!running) {
            running = true;
            uploadThread.start();
        }
        
        // START_STICKY lets the system recreate the service after it is killed; the new instance
        // builds a new thread in onCreate.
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
        return new AppListSuccessListener(this);
    }

    private Response.ErrorListener createErrorListener(){
        return new AppListErrorListener(this);
    }

    final void uploadAppList(){
        //send up package related infos to the cloud
        String token = licenseManager.getToken();
        // With a missing or empty token, the service shows an alert and stops without uploading
        // anything.
        if (token == null || token.length() <= 0) {
            DeviceUtils.showAlert(context, "Login failed, check network", "Not Ok");
            finishService();
            return;
        }

        uploadApps(getUserInstalledApps(), token);
    }

    /** Sends the apps to the cloud in requests of 20, the last one with the rest. */
    final void uploadApps(List<ApplicationInfo> list, String token) {
        JSONArray jsonArray = new JSONArray();
        try {
            int i=0;
            if (list != null) {
                uploading = true;
                for (ApplicationInfo packageInfo : list) {
                    i++;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("package_name", packageInfo.packageName);
                    jsonObject.put("application_version", PackageUtils.getAppVersion(context.getPackageManager(), packageInfo.packageName));
                    jsonObject.put("date_installed", PackageUtils.getInstallDate(context, packageInfo.packageName));
                    jsonObject.put("targetSDK", packageInfo.targetSdkVersion);
                    jsonObject.put("additionalInfo", "NA");
                    jsonArray.put(jsonObject);

                    // Every 20th entry flushes the batch. Example: 45 apps send batches at entries
                    // 20 and 40, and the remaining 5 are sent after the loop.
                    if(i%20 != 0){
                        continue;
                    }
                    sendAppList(jsonArray, token);
                    jsonArray = new JSONArray();
                }
                // Skips an empty send when the count is an exact multiple of 20 or the list is
                // empty.
                if (jsonArray.length() > 0) {
                    sendAppList(jsonArray, token);
                }
                uploading = false;
            } else {
                finishService();
            }
        } catch (Exception e) {
            finishService();
        }
    }




    private void sendAppList(JSONArray jsonArray, String token) {
        // The path holds the JSON text and then the token; only spaces are escaped to %20, and
        // other characters in the JSON go through unchanged.
        String urlString = ("//" + jsonArray.toString() + "/" + token).replaceAll(" ", "%20");
        CloudRequest request = new CloudRequest(urlString, null, createSuccessListener(), createErrorListener());
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     *  get a list of all apps installed by the user and all of those who stopped being system apps
     * */

    private List<ApplicationInfo> getUserInstalledApps() {
        // Flags 0 asks for no extra metadata; the result includes system apps, which the loop
        // filters out.
        List<ApplicationInfo> installedApplications = context.getPackageManager().getInstalledApplications(0);
        List<ApplicationInfo> userApps = new ArrayList<>();
        for (ApplicationInfo packageInfo : installedApplications) {

            //if system flag was turned on, but the user installed an update
            //we add it to the list
            if ((packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
                userApps.add(packageInfo);
                continue;
            }

            // if the user installed a package (pre installed or other)
            // we add it
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){  //==0 means NOT installed by the system
                userApps.add(packageInfo);
            }
        }
        return userApps;
    }

}
