/*
 * Sends Volley's success callback to the service's finish step. The reply text is ignored, so any
 * answer from the server counts as done.
 */
package com.allarex.pksafety.service;

import com.android.volley.Response;

/** The cloud's answer to AppListToCloudService: its work is done. */
class AppListSuccessListener implements Response.Listener<String> {
    private final AppListToCloudService service;

    AppListSuccessListener(AppListToCloudService service) {
        this.service = service;
    }

    @Override
    public void onResponse(String response) {
        service.finishService();
    }
}
