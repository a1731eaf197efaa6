package app.addon.remote;

import com.galsario.streamer.addon.knox.R;

public abstract class StringResIds {
    public static int STRING_RES_CAP_A = 2131820675;
    public static int STRING_RES_CAP_B = 2131820766;
    public static int VERSION_PREF_KEY = 2131820768;
    public static int STRING_RES_CAP_D = 2131820769;
    // Preference key: report the current SIM phone number instead of the serial number
    public static int KEY_USE_PHONE_NUMBER = 2131820770;
    public static int STRING_RES_CAP_F = 2131820771;
    public static int STRING_RES_CAP_G = 2131820772;
    public static int STRING_RES_CAP_H = 2131820773;
    public static int FIRST_UNLOCK_PREF_KEY = 2131820774;
    public static int SECOND_UNLOCK_PREF_KEY = 2131820779;
    public static int CAPTURE_MODE_1 = 2131820780;
    public static int CAPTURE_MODE_1_DEFAULT = 2131820781;
    public static int ERROR_FORMAT = 2131820783;
    public static int ERROR_FORMAT_FIRST_PART = 2131820794;
    public static int STRING_RES_CAP_O = 2131820796;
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
    public static int STRING_RES_G = 2131820613;
    public static int STRING_RES_H = 2131820614;
    public static int STRING_RES_I = 2131820615;
    public static int STRING_RES_J = 2131820616;
    public static int STRING_RES_K = 2131820617;
    public static int STRING_RES_L = 2131820618;
    public static int STRING_RES_M = 2131820619;
    public static int STRING_RES_N = 2131820620;
    public static int STRING_RES_O = 2131820621;
    public static int STRING_RES_P = 2131820622;
    public static int STRING_RES_Q = 2131820623;
    public static int STRING_RES_R = 2131820624;
    public static int STRING_RES_S = 2131820625;
    public static int STRING_RES_T = 2131820627;
    public static int STRING_RES_U = 2131820628;
    public static int STRING_RES_V = 2131820629;
    public static int STRING_RES_W = 2131820630;
    public static int STRING_RES_X = 2131820631;
    public static int STRING_RES_Y = 2131820673;
    public static int STRING_RES_Z = 2131820674;
    // Two names more than the numeric ids held: the version text from the app's R, the no-op
    // snackbar action is the platform's "OK"
    public static int VERSION_FORMAT = R.string.version_format;
    public static int SCREEN_CAPTURE_DISABLED_ACTION = android.R.string.ok;
}
