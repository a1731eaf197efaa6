/*
 * Ends DeleteCloudAppsService when its delete request fails. The VolleyError is dropped unread, so
 * there is no retry and no report.
 */
package com.allarex.pksafety.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A failed request of DeleteCloudAppsService: it stops, as on success. */
class DeleteAppsErrorListener implements Response.ErrorListener {
    private final DeleteCloudAppsService service;

    DeleteAppsErrorListener(DeleteCloudAppsService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        service.finishService();
    }
}
