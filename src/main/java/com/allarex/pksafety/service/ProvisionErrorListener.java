/*
 * Ends ProvisionService when its request fails. The VolleyError is discarded, with no retry and
 * nothing logged.
 */
package com.allarex.pksafety.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A failed request of ProvisionService: it stops, as on success. */
class ProvisionErrorListener implements Response.ErrorListener {
    private final ProvisionService service;

    ProvisionErrorListener(ProvisionService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        service.finishService();
    }
}
