/*
 * Ends ProvisionService on any reply from the server. The response string is ignored and never
 * checked.
 */
package com.allarex.pksafety.service;

import com.android.volley.Response;

/** The cloud's answer to ProvisionService: its work is done. */
class ProvisionSuccessListener implements Response.Listener<String> {
    private final ProvisionService service;

    ProvisionSuccessListener(ProvisionService service) {
        this.service = service;
    }

    @Override
    public void onResponse(String response) {
        service.finishService();
    }
}
