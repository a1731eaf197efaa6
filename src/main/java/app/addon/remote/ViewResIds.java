/*
 * Groups int constants named for views and widgets such as check boxes, radio buttons, containers
 * and the toolbar. The fields are static but not final, so any code can reassign them, and this
 * class gives the numbers no meaning beyond their names.
 */
package app.addon.remote;

public abstract class ViewResIds {
    public static int ADMIN_CHECK_BOX = 2131296338;
    public static int ADMIN_ERROR_TEXT = 2131296359;
    public static int ADMIN_HINT_VIEW = 2131296374;
    public static int ADMIN_REQUIRED_VIEW = 2131296375;
    public static int ADMIN_STATUS_VIEW = 2131296538;
    public static int CAPTURE_AUTO_SWITCH = 2131296539;
    public static int CAPTURE_CHECK_BOX = 2131296623;
    public static int CAPTURE_ERROR_TEXT = 2131296624;
    public static int CAPTURE_HINT_VIEW = 2131296625;
    public static int CAPTURE_MODE_0_RADIO = 2131296626;
    public static int SETTINGS_CONTAINER = 2131296630;
    public static int CAPTURE_MODE_1_RADIO = 2131296638;
    public static int CAPTURE_STATUS_VIEW = 2131296639;
    public static int CONFIG_CONTAINER = 2131296717;
    public static int ENABLE_BUTTON = 2131296739;
    public static int LINK_TEXT = 2131296740;
    public static int ROOT_VIEW = 2131296744;
    public static int TOOLBAR = 2131296756;
    public static int VIEW_7F09020A = 2131296778;
}
