/*
 * Ignores the broadcast intent's contents. Any broadcast this receiver gets makes
 * GeneralPackagesFragment rebuild its list through refreshAdapter.
 */
package com.allarex.pksafety.activity.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The notify broadcast, sent when packages change, refreshes the list. */
class PackageReceiver extends BroadcastReceiver {
    private final GeneralPackagesFragment fragment;

    PackageReceiver(GeneralPackagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshAdapter();
    }
}
