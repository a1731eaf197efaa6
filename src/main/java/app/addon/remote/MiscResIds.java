/*
 * Holds one int constant in a static field that is not final.
 */
package app.addon.remote;

public abstract class MiscResIds {
    public static int MISC_7F0E0000 = 2131623936;
}
