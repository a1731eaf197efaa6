/*
 * An IntentService that sends one log entry for each intent. It places the device id, the
 * "CloudLog" and "CloudResult" extras, and the LicenseManager token as path segments of one
 * CloudRequest on the AppController queue. finishService clears the license manager and stops the
 * service, and both response listeners receive this service.
 */
package com.allarex.pksafety.service;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.Response;
import com.allarex.pksafety.app.AppController;
import com.allarex.pksafety.license.CloudRequest;
import com.allarex.pksafety.license.LicenseManager;
import com.allarex.pksafety.utils.DeviceUtils;

public class WebLoggingService extends IntentService {
    private String cloudLog = "";
    private String cloudResult = "";
    private LicenseManager licenseManager;

    public WebLoggingService() {
        super(WebLoggingService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            licenseManager = LicenseManager.getInstance();
            cloudLog = intent.getStringExtra("CloudLog");
            // A missing or empty extra becomes "NA", so every path segment is non-empty and the
            // segment count stays at four.
            if (cloudLog == null || cloudLog.isEmpty()) {
                cloudLog = "NA";
            }
            cloudResult = intent.getStringExtra("CloudResult");
            if (cloudResult == null || cloudResult.isEmpty()) {
                cloudResult = "NA";
            }

            // Slashes become hyphens so a value cannot split into extra path segments. Example:
            // "a/b" becomes "a-b".
            cloudLog = cloudLog.replace("/","-");
            cloudResult = cloudResult.replace("/","-");

            sendWebLog();
        }
    }

    private void sendWebLog() {
        String token = licenseManager.getToken();
        if (token == null || token.length() <= 0) {
            // With no token the log entry is dropped silently.
            return;
        }

        // Spaces are escaped to %20 after the slash replacement; other characters are sent
        // unchanged.
        String urlString = ("//" + DeviceUtils.getDeviceId() + "/" + cloudLog + "/" + cloudResult + "/" + token).replaceAll(" ", "%20");
        CloudRequest request = new CloudRequest(urlString, null, createSuccessListener(), createErrorListener());
        AppController.getInstance().addToRequestQueue(request);
    }

    final void finishService(){
        licenseManager.clear();
        stopSelf();
    }

    private Response.Listener<String> createSuccessListener(){
        return new WebLogSuccessListener(this);
    }

    private Response.ErrorListener createErrorListener(){
        return new WebLogErrorListener(this);
    }
}
