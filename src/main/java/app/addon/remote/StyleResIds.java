package app.addon.remote;

public abstract class StyleResIds {
    public static int PREFERENCE_ABOUT = 2132017154;
    public static int STYLE_RES_B = 2132017155;
}
