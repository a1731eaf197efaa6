package com.galsario.streamer.addon.knox;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.remotecontrol.RemoteInjection;

public abstract class KnoxProbeTask extends AsyncTask<View, Void, KnoxProbe> {

    private final RemoteDesktop desktop;
    private final RemoteInjection injection;
    private final KnoxProbe probe;

    /**
     * Runs on the calling thread, so a failure to obtain EnterpriseDeviceManager or
     * RemoteInjection is thrown to whoever creates the task.
     */
    public KnoxProbeTask(Context context) {
        desktop = new RemoteDesktop(null);

        EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(context);
        injection = edm.getRemoteInjection();
        probe = new KnoxProbe(desktop, injection);
    }

    @Override
    protected KnoxProbe doInBackground(View... views) {
        return this.runProbe(views);
    }

    /**
     * Runs on the background thread and returns the same probe instance.
     */
    protected KnoxProbe runProbe(View... views) {
        probe.execute();
        return probe;
    }
}
