/*
 * Sends a form-encoded POST through Volley to an address built from a stored base and a service
 * path, and hands the text reply to the caller's listeners.
 */
package com.allarex.pksafety.license;

import com.allarex.pksafety.app.AppController;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A request to the package browser's cloud, sent through AppController's queue (its
 * pinned-certificate stack) as a POST: the path that a service builds, "//" and its segments,
 * after the server's base address, which the setting "cloud_server_url" holds (without a closing
 * "/"). The server's answer goes to the listener as text.
 */
public class CloudRequest extends StringRequest {
    /**
     * The form fields, kept as given and returned unchanged by getParams when Volley builds the
     * body.
     */
    private final Map<String, String> params;

    public CloudRequest(String path, Map<String, String> params, Response.Listener<String> listener,
                        Response.ErrorListener errorListener) {
        // The base is looked up again each time a request is built. The path then loses its first
        // character: for "//apps" the URL becomes base + "/apps". An empty path throws
        // StringIndexOutOfBoundsException here.
        super(Method.POST, AppController.loadString(AppController.getInstance(), "cloud_server_url")
                + path.substring(1), listener, errorListener);
        this.params = params;
    }

    /** The form fields of the POST; null sends none. */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
