/*
 * Ends WebLoggingService on any reply from the server. The response body is ignored entirely.
 */
package com.allarex.pksafety.service;

import com.android.volley.Response;

/** The cloud's answer to WebLoggingService: its work is done. */
class WebLogSuccessListener implements Response.Listener<String> {
    private final WebLoggingService service;

    WebLogSuccessListener(WebLoggingService service) {
        this.service = service;
    }

    @Override
    public void onResponse(String response) {
        service.finishService();
    }
}
