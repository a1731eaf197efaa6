/*
 * Copies managed app restrictions into the default SharedPreferences when the restrictions-changed
 * broadcast arrives or when onActivationChanged(true) is called. applyRestrictions reads three
 * string values and one boolean from the RestrictionsManager bundle. Each string is either the
 * localized auto word, which stores -1 or sets the auto flag, or a decimal number that is stored
 * as an int. An empty or absent value leaves the stored preference unchanged.
 */
package app.knox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.addon.remote.StringResIds;

public class RestrictionsReceiver extends BroadcastReceiver {
    private static final Logger logger = LoggerFactory.getLogger("ST-AddOn");

    /**
     * Used only by onActivationChanged. onReceive passes the broadcast's own context instead.
     */
    private final Context context;
    private RestrictionsManager restrictionsManager;

    public RestrictionsReceiver(Context context, RestrictionsManager restrictionsManager) {
        this.context = context;
        this.restrictionsManager = restrictionsManager;
    }
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);

        return filter;
    }

    protected void applyRestrictions(Context context) {
        logger.trace("");

        // A null manager, or a null restrictions bundle, makes the whole call a no-op.
        if (restrictionsManager == null) {
            logger.warn("No restriction manager");
            return;
        }

        Bundle restrictions = restrictionsManager.getApplicationRestrictions();
        if (restrictions == null) {
            logger.warn("No application restrictions");
            return;
        }

        String captureModeR = restrictions.getString("MDM_SCREEN_CAPTURE_MODE");
        String injectionModeR = restrictions.getString("MDM_INJECTION_MODE");
        String captureDegreeR = restrictions.getString("MDM_CAPTURE_DEGREE");

        logger.info("captureMode:{} injectionMode:{} captureDegree:{}", captureModeR, injectionModeR, captureDegreeR);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (!TextUtils.isEmpty(captureModeR)) {
            // The auto word is matched against a localized string resource with equals, so the
            // managed value must match that text exactly, case included.
            if (captureModeR.equals(context.getString(StringResIds.MDM_SCREEN_CAPTURE_MODE_AUTO))) {
                prefs.edit().putBoolean("KEY_SCREEN_CAPTURE_AUTO", true).apply();
            } else {
                // The auto flag is cleared before parsing, so a non-numeric value such as "abc"
                // still turns auto off but keeps the previous capture mode.
                prefs.edit().putBoolean("KEY_SCREEN_CAPTURE_AUTO", false).apply();
                try {
                    prefs.edit().putInt("KEY_SCREEN_CAPTURE_MODE", Integer.parseInt(captureModeR)).apply();
                } catch (NumberFormatException e) {
                    logger.warn("Invalid capture mode, please enter Auto, 0 or 1");
                }
            }
        }

        if (!TextUtils.isEmpty(injectionModeR)) {
            if (injectionModeR.equals(context.getString(StringResIds.MDM_INJECTION_MODE_AUTO))) {
                // -1 stands for auto. The settings fragment reads this key with -1 as its default.
                prefs.edit().putInt("KNOX_INJECTION_MODE_OVERRIDE", -1).apply();
            } else {
                try {
                    // Any parsed integer is stored as is; the values named in the warning are not
                    // enforced here.
                    prefs.edit().putInt("KNOX_INJECTION_MODE_OVERRIDE", Integer.parseInt(injectionModeR)).apply();
                } catch (NumberFormatException e) {
                    logger.warn("Invalid injection mode, please enter Auto, 0, 1 or 2");
                }
            }
        }

        if (!TextUtils.isEmpty(captureDegreeR)) {
            if (captureDegreeR.equals(context.getString(StringResIds.MDM_CAPTURE_DEGREE_AUTO))) {
                prefs.edit().putInt("KNOX_CAPTURE_ROTATION_OVERRIDE", -1).apply();
            } else {
                try {
                    prefs.edit().putInt("KNOX_CAPTURE_ROTATION_OVERRIDE", Integer.parseInt(captureDegreeR)).apply();
                } catch (NumberFormatException e) {
                    logger.warn("Invalid capture degree, please enter Auto, 0, 90, 180 or 270");
                }
            }
        }

        // The containsKey check is needed because getBoolean returns false for a missing key,
        // which would otherwise turn the flag off.
        if (restrictions.containsKey("MDM_AUTO_KNOX_ENABLE")) {
            boolean autoKnoxEnable = restrictions.getBoolean("MDM_AUTO_KNOX_ENABLE");

            logger.info("Apply AutoKnoxEnable:{}", autoKnoxEnable);

            prefs.edit().putBoolean("AUTO_KNOX_ENABLE", autoKnoxEnable).apply();
        }
    }

    public boolean isEnabled() {
        return true;
    }

    public void onActivationChanged(boolean activated) {
        logger.trace("activated:{}", activated);

        if (activated) {
            applyRestrictions(context);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.getAction() == null) {
            return;
        }

        if (Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED.equals(intent.getAction())) {
            applyRestrictions(context);
        }
    }
}
