/*
 * Holds int values as public static fields; because they are not final they are not compile-time
 * constants, so they cannot be switch case labels and every read sees the current value.
 */
package d;

/**
 * Values rise from a through z and continue through A to J. Every value here also appears in
 * StyleableIds.y0.
 */
public abstract class AttrIds {
    /**
     * The uppercase fields are declared first, yet they hold the largest values.
     */
    public static int A = 2130969322;
    public static int B = 2130969323;
    public static int C = 2130969494;
    public static int D = 2130969545;
    public static int E = 2130969547;
    public static int F = 2130969578;
    public static int G = 2130969628;
    public static int H = 2130969686;
    public static int I = 2130969834;
    public static int J = 2130969835;
    /**
     * As a worked case, a is 2130968580, which sits at index 4 of StyleableIds.y0, after two
     * smaller values and then 2130968578 and 2130968579.
     */
    public static int a = 2130968580;
    public static int b = 2130968581;
    public static int c = 2130968583;
    public static int d = 2130968587;
    public static int e = 2130968588;
    public static int f = 2130968602;
    public static int g = 2130968606;
    public static int h = 2130968609;
    public static int i = 2130968610;
    public static int j = 2130968621;
    public static int k = 2130968622;
    public static int l = 2130968623;
    public static int m = 2130968645;
    public static int n = 2130968733;
    public static int o = 2130968762;
    public static int p = 2130968773;
    public static int q = 2130968828;
    public static int r = 2130968830;
    public static int s = 2130968832;
    public static int t = 2130968833;
    public static int u = 2130968834;
    public static int v = 2130968883;
    public static int w = 2130968969;
    public static int x = 2130968998;
    public static int y = 2130969006;
    public static int z = 2130969174;
}
