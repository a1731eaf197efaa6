/*
 * Resource ids for the add-on's capture-degree and injection-mode arrays, held in static fields
 * that are not final and so can be reassigned.
 */
package app.addon.remote;

public abstract class ArrayResIds {
    public static int CAPTURE_DEGREE_ENTRIES = 2130903044;
    public static int CAPTURE_DEGREE_VALUES = 2130903045;
    public static int INJECTION_MODE_ENTRIES = 2130903046;
    public static int INJECTION_MODE_VALUES = 2130903047;
}
