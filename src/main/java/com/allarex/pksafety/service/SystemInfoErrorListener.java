/*
 * Ends SystemInfoService when its request fails. The VolleyError goes unread, so a failed send is
 * neither retried nor reported.
 */
package com.allarex.pksafety.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A failed request of SystemInfoService: it stops, as on success. */
class SystemInfoErrorListener implements Response.ErrorListener {
    private final SystemInfoService service;

    SystemInfoErrorListener(SystemInfoService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        service.finishService();
    }
}
