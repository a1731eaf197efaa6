/*
 * Holds three mutable static int layout resource ids for views.
 */
package app.res.views;

public abstract class LayoutIds {
    public static int layoutItemId = 2130968628;
    public static int layoutDialogId = 2130969229;
    public static int layoutListId = 2130969468;
}
