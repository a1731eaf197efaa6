/*
 * Holds int constants that stand for string resources; SystemInfoService passes
 * KEY_USE_PHONE_NUMBER to Context.getString to get a preference key. Most values are fixed
 * numbers, while the last two are read from the app's generated R class and from the platform's
 * android.R when the class is initialized. All fields are static but not final, so code can
 * reassign them, and each name is all that tells which string a field points to.
 */
package app.addon.remote;

import com.galsario.streamer.addon.knox.R;

public abstract class StringResIds {
    /**
     * The fixed numbers must match the ids in the resources packaged with the app; unlike the two
     * fields read from R at the end, they do not follow a change in the resource table.
     */
    public static int MDM_SCREEN_CAPTURE_MODE_AUTO = 2131820675;
    public static int KEY_PHONE_NUMBER = 2131820766;
    public static int VERSION_PREF_KEY = 2131820768;
    public static int KEY_ENABLE_PHONE_NUMBER = 2131820769;
    // Preference key: report the current SIM phone number instead of the serial number
    public static int KEY_USE_PHONE_NUMBER = 2131820770;
    public static int KEY_ABOUT = 2131820771;
    public static int KEY_CAPTURE_DEGREE = 2131820772;
    public static int KEY_INJECTION_MODE = 2131820773;
    public static int FIRST_UNLOCK_PREF_KEY = 2131820774;
    public static int SECOND_UNLOCK_PREF_KEY = 2131820779;
    public static int CAPTURE_MODE_1 = 2131820780;
    public static int CAPTURE_MODE_1_DEFAULT = 2131820781;
    public static int ERROR_FORMAT = 2131820783;
    public static int ERROR_FORMAT_FIRST_PART = 2131820794;
    public static int SETTINGS_TITLE = 2131820796;
    public static int ERROR_FORMAT_SECOND_PART = 2131820797;
    public static int FIRST_UNLOCK_MESSAGE = 2131820805;
    public static int INIT_FAILED_MESSAGE = 2131820806;
    public static int SCREEN_CAPTURE_DISABLED_MESSAGE = 2131820807;
    public static int SECOND_UNLOCK_MESSAGE = 2131820808;
    public static int SECURITY_EXCEPTION_MESSAGE = 2131820809;
    public static int STORAGE_PERMISSION_ACTION = 2131820810;
    public static int STORAGE_PERMISSION_MESSAGE = 2131820811;
    public static int TAPS_REMAINING_MESSAGE = 2131820812;
    public static int ABOUT_TITLE = 2131820572;
    public static int ACTIVATION_FAILED = 2131820573;
    public static int CAPTURE_MODE_0 = 2131820574;
    public static int CAPTURE_MODE_0_DEFAULT = 2131820575;
    public static int DISABLE_ADMIN_WARNING = 2131820602;
    public static int ERROR_ACTION = 2131820612;
    public static int LICENSE_ERROR_INTERNAL = 2131820613;
    public static int LICENSE_ERROR_INTERNAL_SERVER = 2131820614;
    public static int LICENSE_ERROR_REFUSED = 2131820615;
    public static int LICENSE_ERROR_TERMINATED = 2131820616;
    public static int LICENSE_ERROR_DEACTIVATED = 2131820617;
    public static int LICENSE_ERROR_EXPIRED = 2131820618;
    public static int LICENSE_ERROR_INVALID_LICENSE = 2131820619;
    public static int LICENSE_ERROR_INVALID_PACKAGE = 2131820620;
    public static int LICENSE_ERROR_ACTIVATION_NOT_FOUND = 2131820621;
    public static int LICENSE_ERROR_QUANTITY_EXHAUSTED = 2131820622;
    public static int LICENSE_ERROR_QUANTITY_EXHAUSTED_AUTO_RELEASE = 2131820623;
    public static int LICENSE_ERROR_NETWORK_DISCONNECTED = 2131820624;
    public static int LICENSE_ERROR_NETWORK_GENERAL = 2131820625;
    public static int LICENSE_ERROR_DATE = 2131820627;
    public static int LICENSE_ERROR_NULL_PARAMS = 2131820628;
    public static int LICENSE_ERROR_UNKNOWN = 2131820629;
    public static int LICENSE_ERROR_CODE = 2131820630;
    public static int LICENSE_ERROR_USER_DISAGREES = 2131820631;
    public static int MDM_CAPTURE_DEGREE_AUTO = 2131820673;
    public static int MDM_INJECTION_MODE_AUTO = 2131820674;
    // Two names more than the numeric ids held: the version text from the app's R, the no-op
    // snackbar action is the platform's "OK"
    public static int VERSION_FORMAT = R.string.version_format;
    /**
     * android.R.string.ok is a framework resource, so this id resolves against the platform's
     * strings rather than the app's own.
     */
    public static int SCREEN_CAPTURE_DISABLED_ACTION = android.R.string.ok;
}
