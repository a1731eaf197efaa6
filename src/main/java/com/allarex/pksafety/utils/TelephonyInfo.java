/*
 * Wraps a TelephonyManager fetched once per instance and answers each query from it. The IMEI is
 * the exception: it goes through a new SystemInfoService on every call.
 */
package com.allarex.pksafety.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.addon.remote.SystemInfoService;

/**
 * Telephony facts for the system info and the cloud services. Android gives the IMEI, the SIM
 * serial and the phone number only to callers with the phone-state permissions: null otherwise.
 */
public class TelephonyInfo {
    private final Context context;
    private final TelephonyManager telephonyManager;

    public TelephonyInfo(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The IMEI as the Knox add-on reads it. */
    public String getImei() {
        return new SystemInfoService(context).getImei();
    }

    public String getOperatorName() {
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * Network values describe the network the device is registered on, and SIM values describe the
     * card, so while roaming this and getSimCountryCode can differ.
     */
    public String getCountryCode() {
        return telephonyManager.getNetworkCountryIso();
    }

    public String getSimCountryCode() {
        return telephonyManager.getSimCountryIso();
    }

    public String getSimSerialNumber() {
        // The SecurityException is caught so that a missing permission gives null instead of
        // crashing the caller.
        try {
            return telephonyManager.getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getSimOperator() {
        // The SIM operator's MCC followed by its MNC, as a string of five or six digits.
        return telephonyManager.getSimOperator();
    }

    public String getPhoneNumber() {
        try {
            return telephonyManager.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
