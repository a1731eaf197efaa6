/*
 * An IntentService that sends the "ProvisionStatus" extra of each intent, together with the
 * LicenseManager token, as one CloudRequest on the AppController queue. IntentService handles
 * intents one at a time on a worker thread. finishService clears the license manager and stops the
 * service, and both response listeners receive this service.
 */
package com.allarex.pksafety.service;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.Response;
import com.allarex.pksafety.app.AppController;
import com.allarex.pksafety.license.CloudRequest;
import com.allarex.pksafety.license.LicenseManager;

public class ProvisionService extends IntentService {
    private String provisionStatus = "";
    private LicenseManager licenseManager;

    public ProvisionService() {
        super(ProvisionService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            licenseManager = LicenseManager.getInstance();
            // If the extra is absent this is null, and string concatenation then puts the text
            // "null" in the path.
            provisionStatus = intent.getStringExtra("ProvisionStatus");

            sendProvisionRequest();
        }
    }

    private void sendProvisionRequest() {
        String token = licenseManager.getToken();
        if (token == null || token.length() <= 0) {
            // With no token the intent is dropped silently: no alert is shown and the license
            // manager is not cleared.
            return;
        }

        String urlString = ("//" + provisionStatus + "/" + token).replaceAll(" ", "%20");
        CloudRequest request = new CloudRequest(urlString, null, createSuccessListener(), createErrorListener());
        AppController.getInstance().addToRequestQueue(request);
    }

    final void finishService(){
        licenseManager.clear();
        stopSelf();
    }

    private Response.Listener<String> createSuccessListener(){
        return new ProvisionSuccessListener(this);
    }

    private Response.ErrorListener createErrorListener(){
        return new ProvisionErrorListener(this);
    }
}
