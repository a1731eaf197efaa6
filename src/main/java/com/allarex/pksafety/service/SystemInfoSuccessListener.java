/*
 * Ends SystemInfoService once the server replies. The returned text is not parsed, so any answer
 * counts as done.
 */
package com.allarex.pksafety.service;

import com.android.volley.Response;

/** The cloud's answer to SystemInfoService: its work is done. */
class SystemInfoSuccessListener implements Response.Listener<String> {
    private final SystemInfoService service;

    SystemInfoSuccessListener(SystemInfoService service) {
        this.service = service;
    }

    @Override
    public void onResponse(String response) {
        service.finishService();
    }
}
