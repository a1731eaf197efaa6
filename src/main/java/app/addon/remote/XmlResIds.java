/*
 * Resource ids of the add-on's about and settings preference screens, in reassignable static
 * fields.
 */
package app.addon.remote;

public abstract class XmlResIds {
    public static int PREFERENCE_ABOUT = 2132017154;
    public static int PREFERENCE_SETTINGS = 2132017155;
}
