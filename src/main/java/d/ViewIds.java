/*
 * Holds thirty-two int view ids as public static fields of an abstract class, which is not created
 * itself; callers read each id straight from its field.
 */
package d;

/**
 * Values rise from a through z and continue through A to F, so each uppercase field is larger than
 * z.
 */
public abstract class ViewIds {
    /**
     * These fields are static but not final, so a reader gets whatever value was last assigned.
     * The uppercase fields come first in the listing even though their values are the highest.
     */
    public static int A = 2131296735;
    public static int B = 2131296736;
    public static int C = 2131296752;
    public static int D = 2131296753;
    public static int E = 2131296754;
    public static int F = 2131296758;
    /**
     * The lowercase run has gaps: c is 2131296310 and d is 2131296313. An id therefore can't be
     * worked out from its neighbour's.
     */
    public static int a = 2131296308;
    public static int b = 2131296309;
    public static int c = 2131296310;
    public static int d = 2131296313;
    public static int e = 2131296314;
    public static int f = 2131296316;
    public static int g = 2131296320;
    public static int h = 2131296322;
    public static int i = 2131296323;
    public static int j = 2131296328;
    public static int k = 2131296360;
    public static int l = 2131296389;
    public static int m = 2131296390;
    public static int n = 2131296398;
    public static int o = 2131296399;
    public static int p = 2131296404;
    public static int q = 2131296470;
    public static int r = 2131296540;
    public static int s = 2131296615;
    public static int t = 2131296658;
    public static int u = 2131296659;
    public static int v = 2131296660;
    public static int w = 2131296679;
    public static int x = 2131296692;
    public static int y = 2131296696;
    public static int z = 2131296713;
}
