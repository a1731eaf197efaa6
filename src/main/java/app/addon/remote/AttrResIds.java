package app.addon.remote;

public abstract class AttrResIds {
    public static int ATTR_RES_A = 2130903044;
    public static int ATTR_RES_B = 2130903045;
    public static int ATTR_RES_C = 2130903046;
    public static int ATTR_RES_D = 2130903047;
}
