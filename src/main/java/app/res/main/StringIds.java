/*
 * Holds one mutable static int string resource id, stringAppId.
 */
package app.res.main;

public abstract class StringIds {
    public static int stringAppId = 2131887248;
}
