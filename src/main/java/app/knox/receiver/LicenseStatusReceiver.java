/*
 * Turns Knox license-status broadcasts into one callback that carries an error code and a readable
 * message. createFilter lists two actions, one for the ELM license and one for the KNOX (SKL)
 * license. For each action, onReceive reads the status, error code and result type from the
 * extras, maps the code through the matching message table and hands both to notifyStatus, which
 * logs them and forwards them to the listener. A successful SKL result on Knox API level 22 or
 * lower is not forwarded; onReceive starts ELM activation instead.
 */
package app.knox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BaseBundle;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.license.EnterpriseLicenseManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.addon.remote.StringResIds;

public class LicenseStatusReceiver extends BroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger("ST-AddOn");

    public interface LicenseStatusListener {
        void onLicenseStatus(String action, int errorCode, String message);
    }

    /**
     * Null until setListener is called. While it is null, notifyStatus only logs.
     */
    private LicenseStatusListener listener;

    // Activate elm license
    private boolean activateElmLicense(Context context) {
        // An exception from activateLicense is reported to the listener as code 102 and the method
        // returns false. A call that returns normally reports nothing from here.
        logger.info("Activate license by ELM key");
        try {
            EnterpriseLicenseManager.getInstance(context)
                    .activateLicense("YOUR_ELM_LICENSE_KEY",
                            context.getPackageName());
        } catch (Exception e) {
            logger.warn("Failed to activate ELM key\n", e);
            notifyStatus(context, 102, getElmErrorMessage(context, 102));
            return false;
        }
        return true;
    }

    // Maps an ELM error code to a readable message, null on success
    private String getElmErrorMessage(Context context, int errorCode) {
        String errorMsg;

        // Code 0 maps to null, so a listener gets a null message on success. Any code not listed,
        // for example 999, falls to default and is formatted into the LICENSE_ERROR_CODE string.
        switch (errorCode) {
            case 0:
                errorMsg = null;
                break;
            case 201:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_INVALID_LICENSE);
                break;
            case 301:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_INTERNAL);
                break;
            case 401:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_INTERNAL_SERVER);
                break;
            case 601:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_USER_DISAGREES);
                break;
            case 101:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_NULL_PARAMS);
                break;
            case 102:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_UNKNOWN);
                break;
            case 501:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_NETWORK_DISCONNECTED);
                break;
            case 502:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_NETWORK_GENERAL);
                break;
            case 203:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_INVALID_PACKAGE);
                break;
            case 204:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_TERMINATED);
                break;
            case 205:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_DATE);
                break;
            default:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_CODE, errorCode);
                break;
        }

        return errorMsg;
    }

    // Maps an SKL error code to a readable message, null on success
    private String getSklErrorMessage(Context context, int errorCode) {
        String errorMsg;

        // Uses the same codes as the ELM table, plus 208 and 700 to 704. An SKL code such as 702
        // sent through getElmErrorMessage would get only the generic LICENSE_ERROR_CODE text.
        switch (errorCode) {
            case 0:
                errorMsg = null;
                break;
            case 201:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_INVALID_LICENSE);
                break;
            case 208:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_REFUSED);
                break;
            case 301:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_INTERNAL);
                break;
            case 401:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_INTERNAL_SERVER);
                break;
            case 601:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_USER_DISAGREES);
                break;
            case 101:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_NULL_PARAMS);
                break;
            case 102:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_UNKNOWN);
                break;
            case 501:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_NETWORK_DISCONNECTED);
                break;
            case 502:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_NETWORK_GENERAL);
                break;
            case 203:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_INVALID_PACKAGE);
                break;
            case 204:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_TERMINATED);
                break;
            case 205:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_DATE);
                break;
            case 700:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_DEACTIVATED);
                break;
            case 701:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_EXPIRED);
                break;
            case 702:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_QUANTITY_EXHAUSTED);
                break;
            case 703:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_ACTIVATION_NOT_FOUND);
                break;
            case 704:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_QUANTITY_EXHAUSTED_AUTO_RELEASE);
                break;
            default:
                errorMsg = context.getString(StringResIds.LICENSE_ERROR_CODE, errorCode);
                break;
        }

        return errorMsg;
    }

    /**
     * Each report carries the same fixed action string whether it came from the ELM or the SKL
     * branch. A listener can tell them apart only by the error code and message.
     */
    private void notifyStatus(Context context, int errorCode, String message) {
        logger.info("errorCode:{} <{}>", errorCode, message);

        if (listener != null) {
            listener.onLicenseStatus("com.galsario.streamer.addon.knox.ACTION_LICENSE_STATUS", errorCode, message);
        }
    }

    public void setListener(LicenseStatusListener listener) {
        this.listener = listener;
    }

    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.samsung.android.knox.intent.action.LICENSE_STATUS");
        filter.addAction("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS");

        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.trace("intent:{}", intent);

        // A null intent or a null action matches neither branch below, so the method returns
        // without doing anything.
        String action = intent != null ? intent.getAction() : null;
        if ("com.samsung.android.knox.intent.action.LICENSE_STATUS".equals(action)) {
            // The intent must carry extras here. getExtras returns null when there are none, and
            // the next line would then throw.
            BaseBundle extras = intent.getExtras();
            String status = extras.getString("com.samsung.android.knox.intent.extra.LICENSE_STATUS");
            // A missing int extra reads as 0, which the code below treats as success and reports
            // with a null message.
            int errorCode = extras.getInt("com.samsung.android.knox.intent.extra.LICENSE_ERROR_CODE");
            int resultType = extras.getInt("com.samsung.android.knox.intent.extra.LICENSE_RESULT_TYPE");

            if (errorCode != 0) {
                logger.error("Failed to activate ELM key error:{}<{}>", errorCode, getElmErrorMessage(context, errorCode));
            }

            logger.info("Received action:{} status:{} resultType:{}", action, status, resultType);
            if (!"success".equals(status)) {
            }
            // The result is reported whether or not the status is "success". For errorCode 0 the
            // message is null.
            notifyStatus(context, errorCode, getElmErrorMessage(context, errorCode));
        }
        // This is a separate if rather than an else-if, but the two action strings differ, so at
        // most one branch runs for a given intent.
        if ("com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS".equals(action)) {
            BaseBundle extras = intent.getExtras();
            String status = extras.getString("com.samsung.android.knox.intent.extra.KNOX_LICENSE_STATUS");
            int errorCode = extras.getInt("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE");
            int resultType = extras.getInt("com.samsung.android.knox.intent.extra.KNOX_LICENSE_RESULT_TYPE");

            if (errorCode != 0) {
                logger.error("Failed to activate SKL key error:{}<{}>", errorCode, getSklErrorMessage(context, errorCode));
            }

            logger.info("Received action:{} status:{} resultType:{}", action, status, resultType);
            if ("success".equals(status) && EnterpriseDeviceManager.getAPILevel() <= 22) {
                // On Knox API level 22 or lower the ELM key is activated after the SKL key
                activateElmLicense(context);
                // Returning skips notifyStatus, so on these levels the listener gets no SKL
                // success report. The next report comes from the ELM broadcast or from a failed
                // activateElmLicense call. On level 23, for example, a success goes straight to
                // notifyStatus with a null message.
                return;
            }
            notifyStatus(context, errorCode, getSklErrorMessage(context, errorCode));
        }
    }
}
