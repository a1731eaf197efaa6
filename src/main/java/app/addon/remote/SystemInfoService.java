/*
 * Answers the system-info binder calls from the Knox device inventory, the Knox application policy
 * and the telephony service, all obtained once in the constructor. The serial-number call reads a
 * boolean preference to choose between the current SIM's phone number and the device serial
 * number. The IMEI call picks the telephony method by API level, and the running-apps call filters
 * the installed package list through the policy. Permission failures are logged and turned into
 * null results.
 */
package app.addon.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.deviceinfo.DeviceInventory;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemInfoService extends SystemInfo.SystemInfoStub {
    private static final Logger LOG = LoggerFactory.getLogger("ST-AddOn");

    private final Context context;
    private final DeviceInventory deviceInventory;
    private final TelephonyManager telephonyManager;
    private final ApplicationPolicy applicationPolicy;

    public SystemInfoService(Context context) {
        this.context = context;
        deviceInventory = EnterpriseDeviceManager.getInstance(context).getDeviceInventory();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        applicationPolicy = EnterpriseDeviceManager.getInstance(context).getApplicationPolicy();
    }

    @Override
    public String getSerialNumber() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        final String spKey = context.getString(StringResIds.KEY_USE_PHONE_NUMBER);
        // An absent preference reads as false, so the device serial number is the default answer.
        if (sp.getBoolean(spKey, false)) {
            try {
                return deviceInventory.getLastSimChangeInfo().currentSimInfo.phoneNumber;
            } catch (SecurityException e) {
                LOG.warn("SecurityException:{}", e.getMessage());
            }
        } else {
            try {
                String serialNumber = deviceInventory.getSerialNumber();
                // The fixed serial compared here is turned into null, so callers see it the same
                // way as a failed lookup.
                if (TextUtils.equals(serialNumber, "00000000000")) {
                    return null;
                } else {
                    return serialNumber;
                }
            } catch (SecurityException e) {
                LOG.warn("SecurityException:{}", e.getMessage());
            }
        }
        return null;
    }

    @Override
    public List getRunningApps() {
        List<String> result = new ArrayList<>();
        // Each installed package is asked separately whether it is running, and the result keeps
        // the order of the policy's list.
        for (String pkg : applicationPolicy.getInstalledApplicationsIDList()) {
            if (applicationPolicy.isApplicationRunning(pkg)) {
                result.add(pkg);
            }
        }
        return result;
    }

    @Override
    public String getImei() {
        try {
            String imei = null;
            // getImei exists only from API 26 (O); older releases use getDeviceId.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                imei = telephonyManager.getDeviceId();
            } else {
                imei = telephonyManager.getImei();
            }
            return imei;
        } catch (SecurityException e) {
            LOG.warn("SecurityException: does not have permission to access device identifier IMEI");
        } catch (Exception e) {
            LOG.error("getIMEI error:{}", e.getMessage(), e);
        }
        return null;
    }

    @Override
    public List getAccounts() {
        // Always returns a new empty list, which the stub writes as size 0.
        return new ArrayList();
    }
}
