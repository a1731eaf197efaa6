/*
 * Holds one mutable static int layout resource id, layoutMainId.
 */
package app.res.main;

public abstract class LayoutIds {
    public static int layoutMainId = 2130968915;
}
