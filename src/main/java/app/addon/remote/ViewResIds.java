package app.addon.remote;

public abstract class ViewResIds {
    public static int VIEW_7F090052 = 2131296338;
    public static int VIEW_7F090067 = 2131296359;
    public static int VIEW_7F090076 = 2131296374;
    public static int VIEW_7F090077 = 2131296375;
    public static int VIEW_7F09011A = 2131296538;
    public static int VIEW_7F09011B = 2131296539;
    public static int VIEW_7F09016F = 2131296623;
    public static int VIEW_7F090170 = 2131296624;
    public static int VIEW_7F090171 = 2131296625;
    public static int VIEW_7F090172 = 2131296626;
    public static int VIEW_RES_K = 2131296630;
    public static int VIEW_7F09017E = 2131296638;
    public static int VIEW_7F09017F = 2131296639;
    public static int VIEW_7F0901CD = 2131296717;
    public static int VIEW_7F0901E3 = 2131296739;
    public static int VIEW_7F0901E4 = 2131296740;
    public static int VIEW_7F0901E8 = 2131296744;
    public static int VIEW_7F0901F4 = 2131296756;
    public static int VIEW_7F09020A = 2131296778;
}
