/*
 * Ends WebLoggingService when its request fails. The VolleyError is dropped, with no retry and no
 * log.
 */
package com.allarex.pksafety.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A failed request of WebLoggingService: it stops, as on success. */
class WebLogErrorListener implements Response.ErrorListener {
    private final WebLoggingService service;

    WebLogErrorListener(WebLoggingService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        service.finishService();
    }
}
