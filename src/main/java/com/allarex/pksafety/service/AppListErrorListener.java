/*
 * Sends Volley's failure callback to the service's finish step. The VolleyError is never read, so
 * a failed upload is not retried or reported.
 */
package com.allarex.pksafety.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A failed request of AppListToCloudService: it stops, as on success. */
class AppListErrorListener implements Response.ErrorListener {
    private final AppListToCloudService service;

    AppListErrorListener(AppListToCloudService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        service.finishService();
    }
}
