package com.allarex.pksafety.utils;

import android.content.Context;

/**
 * Telephony facts for the system info. Shortest form for the main screen, which opens the system
 * info: the system-info issue fills it in; until then there are none.
 */
public class TelephonyInfo {

    public TelephonyInfo(Context context) {
    }

    public String getImei() {
        return null;
    }

    public String getOperatorName() {
        return null;
    }

    public String getCountryCode() {
        return null;
    }

    public String getSimCountryCode() {
        return null;
    }

    public String getSimSerialNumber() {
        return null;
    }

    public String getSimOperator() {
        return null;
    }

    public String getPhoneNumber() {
        return null;
    }
}
