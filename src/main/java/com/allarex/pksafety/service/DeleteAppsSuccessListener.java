/*
 * Ends DeleteCloudAppsService once the server answers. The body is never parsed, so whatever text
 * comes back counts as finished.
 */
package com.allarex.pksafety.service;

import com.android.volley.Response;

/** The cloud's answer to DeleteCloudAppsService: its work is done. */
class DeleteAppsSuccessListener implements Response.Listener<String> {
    private final DeleteCloudAppsService service;

    DeleteAppsSuccessListener(DeleteCloudAppsService service) {
        this.service = service;
    }

    @Override
    public void onResponse(String response) {
        service.finishService();
    }
}
