package app.addon.remote;

public abstract class LayoutResIds {
    public static int LAYOUT_7F0C001C = 2131492892;
    public static int LAYOUT_7F0C001D = 2131492893;
    public static int LAYOUT_7F0C002F = 2131492911;
}
