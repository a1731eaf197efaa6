package app.addon.remote;

public abstract class AttrResIds {
    public static int ATTR_7F030004 = 2130903044;
    public static int ATTR_7F030005 = 2130903045;
    public static int ATTR_7F030006 = 2130903046;
    public static int ATTR_7F030007 = 2130903047;
}
