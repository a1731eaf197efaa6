/*
 * Holds public static int arrays, each sorted ascending, next to many int fields whose small
 * values mostly climb by one within families that share a letter pattern. Nothing here ties a
 * field to an array. If reading code uses a field to index an array, the value must stay below
 * that array's length, or the read throws.
 */
package d;

/**
 * None of these fields are final, so an assignment anywhere changes the value for every reader.
 * The arrays can also be changed element by element through any reference to them.
 */
public abstract class StyleableIds {
    /**
     * A through D hold 2 to 5; the same small numbers come back in later runs, so equal values
     * here belong to separate families.
     */
    public static int A = 2;
    public static int A0 = 1;
    /**
     * A1 through S1 climb by one without a gap, from 4 to 22.
     */
    public static int A1 = 4;
    /**
     * A2 is 13 and stands outside the C2 to H2 run, which climbs from 0 to 5; I2 then resumes at
     * 10, and the values 6 to 9 go to U2 through X2 further down.
     */
    public static int A2 = 13;
    /**
     * A field without an initializer holds 0.
     */
    public static int A3;
    public static int B = 3;
    public static int B0 = 86;
    public static int B1 = 5;
    public static int B3 = 1;
    public static int C = 4;
    /**
     * C0 through M0 climb by one from 116 to 126; y0 holds 127 entries, so 126 is its last valid
     * index and one more step would leave its range.
     */
    public static int C0 = 116;
    public static int C1 = 6;
    public static int C2;
    public static int C3 = 2;
    public static int D = 5;
    public static int D0 = 117;
    public static int D1 = 7;
    public static int D2 = 1;
    public static int E0 = 118;
    public static int E1 = 8;
    public static int E2 = 2;
    public static int F0 = 119;
    public static int F1 = 9;
    public static int F2 = 3;
    /**
     * G reads 0 and starts G through N, which count 0 to 7; U starts U through X, which count 0 to
     * 3.
     */
    public static int G;
    public static int G0 = 120;
    public static int G1 = 10;
    public static int G2 = 4;
    public static int H = 1;
    public static int H0 = 121;
    public static int H1 = 11;
    public static int H2 = 5;
    public static int I = 2;
    public static int I0 = 122;
    public static int I1 = 12;
    public static int I2 = 10;
    public static int J = 3;
    public static int J0 = 123;
    public static int J1 = 13;
    public static int J2 = 11;
    public static int K = 4;
    public static int K0 = 124;
    public static int K1 = 14;
    public static int K2 = 12;
    public static int L = 5;
    public static int L0 = 125;
    public static int L1 = 15;
    public static int L2 = 13;
    public static int M = 6;
    public static int M0 = 126;
    public static int M1 = 16;
    public static int M2 = 14;
    public static int N = 7;
    public static int N1 = 17;
    public static int N2 = 15;
    /**
     * O0, Q0 and V0 read 0, while R0 to T0 and W0 to Y0 each start again at 1 and count up to 3.
     */
    public static int O0;
    public static int O1 = 18;
    public static int P1 = 19;
    public static int P2;
    public static int Q = 1;
    public static int Q0;
    public static int Q1 = 20;
    public static int Q2 = 2;
    public static int R = 2;
    public static int R0 = 1;
    public static int R1 = 21;
    public static int R2 = 3;
    public static int S = 3;
    public static int S0 = 2;
    public static int S1 = 22;
    public static int S2 = 4;
    public static int T0 = 3;
    public static int T2 = 5;
    public static int U;
    public static int U1 = 1;
    public static int U2 = 6;
    /**
     * Many fields share a value; for example, A0, R0 and W0 are all 1, so a value alone does not
     * identify which field it came from.
     */
    public static int V = 1;
    public static int V0;
    public static int V1 = 5;
    public static int V2 = 7;
    public static int W = 2;
    public static int W0 = 1;
    public static int W1 = 7;
    public static int W2 = 8;
    public static int X = 3;
    public static int X0 = 2;
    public static int X1 = 8;
    public static int X2 = 9;
    public static int Y0 = 3;
    public static int Y2 = 10;
    public static int Z;
    /**
     * Z1, b1, m1, p1 and w1 read 0, and each starts a run that rises by one: b1 to j1 reach 8, p1
     * to u1 reach 5 and w1 to z1 reach 3.
     */
    public static int Z1;
    public static int Z2 = 11;
    /**
     * a0 to f0 climb from 1 to 6; h0 starts again at 1 and climbs to v0 at 15, and then w0 and x0
     * jump to 18 and 19, skipping 16 and 17.
     */
    public static int a0 = 1;
    /**
     * a2 is 2; d2 and e2 give 0 and 1, h2 starts again at 0 and l2 ends at 4, and n2 through z2
     * count from 0 to 12.
     */
    public static int a2 = 2;
    /**
     * a3 through r3 climb by one, with no gap, from 12 to 29.
     */
    public static int a3 = 12;
    public static int b;
    public static int b0 = 2;
    public static int b1;
    public static int b3 = 13;
    public static int c = 1;
    public static int c0 = 3;
    public static int c1 = 1;
    public static int c3 = 14;
    public static int d = 2;
    public static int d0 = 4;
    public static int d1 = 2;
    public static int d2;
    public static int d3 = 15;
    public static int e = 3;
    public static int e0 = 5;
    public static int e1 = 3;
    public static int e2 = 1;
    public static int e3 = 16;
    /**
     * After e at 3, the lowercase single letters rise unevenly: f is 7, g 9, n 20 and s 28; every
     * value from b through s stays below 29, the length of array a.
     */
    public static int f = 7;
    public static int f0 = 6;
    public static int f1 = 4;
    public static int f3 = 17;
    public static int g = 9;
    public static int g1 = 5;
    public static int g3 = 18;
    public static int h = 10;
    public static int h0 = 1;
    public static int h1 = 6;
    public static int h2;
    public static int h3 = 19;
    public static int i = 12;
    public static int i0 = 2;
    public static int i1 = 7;
    public static int i2 = 1;
    public static int i3 = 20;
    public static int j = 13;
    public static int j0 = 3;
    public static int j1 = 8;
    public static int j2 = 2;
    public static int j3 = 21;
    public static int k = 14;
    public static int k0 = 4;
    public static int k2 = 3;
    public static int k3 = 22;
    public static int l = 15;
    public static int l0 = 5;
    public static int l2 = 4;
    public static int l3 = 23;
    public static int m = 17;
    public static int m0 = 6;
    public static int m1;
    public static int m3 = 24;
    public static int n = 20;
    public static int n0 = 7;
    public static int n1 = 1;
    public static int n2;
    public static int n3 = 25;
    public static int o = 22;
    public static int o0 = 8;
    public static int o2 = 1;
    public static int o3 = 26;
    public static int p = 25;
    public static int p0 = 9;
    public static int p1;
    public static int p2 = 2;
    public static int p3 = 27;
    public static int q = 26;
    public static int q0 = 10;
    public static int q1 = 1;
    public static int q2 = 3;
    public static int q3 = 28;
    public static int r = 27;
    public static int r0 = 11;
    public static int r1 = 2;
    public static int r2 = 4;
    public static int r3 = 29;
    public static int s = 28;
    public static int s0 = 12;
    public static int s1 = 3;
    public static int s2 = 5;
    public static int t0 = 13;
    public static int t1 = 4;
    public static int t2 = 6;
    public static int t3;
    public static int u;
    public static int u0 = 14;
    public static int u1 = 5;
    public static int u2 = 7;
    public static int u3 = 4;
    public static int v0 = 15;
    public static int v2 = 8;
    public static int w;
    public static int w0 = 18;
    public static int w1;
    public static int w2 = 9;
    public static int w3;
    public static int x0 = 19;
    public static int x1 = 1;
    public static int x2 = 10;
    public static int x3 = 1;
    public static int y1 = 2;
    public static int y2 = 11;
    public static int y3 = 2;
    public static int z;
    public static int z0;
    public static int z1 = 3;
    public static int z2 = 12;
    /**
     * Every array in this class lists its values in ascending order, with the smaller values first
     * and the larger ones after. This array holds 29 entries.
     */
    public static int[] a = {2130968654, 2130968661, 2130968662, 2130968899, 2130968900, 2130968901, 2130968902,
            2130968903, 2130968904, 2130968945, 2130968972, 2130968973, 2130969007, 2130969143, 2130969151, 2130969157,
            2130969158, 2130969162, 2130969180, 2130969205, 2130969331, 2130969463, 2130969518, 2130969537, 2130969538,
            2130969670, 2130969674, 2130969817, 2130969831};
    /**
     * This single value is also the first entry of k1.
     */
    public static int[] t = {16842931};
    public static int[] v = {16843071};
    /**
     * An array of length zero; reading any index throws ArrayIndexOutOfBoundsException.
     */
    public static int[] x = new int[0];
    /**
     * y holds 6 entries; five of them also appear in a, but 2130968815 does not, so y is not a
     * subset of a.
     */
    public static int[] y = {2130968654, 2130968661, 2130968815, 2130969143, 2130969674, 2130969831};
    public static int[] E = {2130969038, 2130969187};
    /**
     * F holds 8 entries; its first, 16842994, is also the second entry of z3.
     */
    public static int[] F = {16842994, 2130968729, 2130968732, 2130969320, 2130969321, 2130969459, 2130969608,
            2130969616};
    /**
     * Also of length zero, like x.
     */
    public static int[] O = new int[0];
    public static int[] P = {16843033, 2130969639, 2130969814, 2130969815};
    /**
     * T's first entry, 16843074, is also the third entry of m2.
     */
    public static int[] T = {16843074, 2130969808, 2130969809, 2130969810};
    /**
     * Y holds 7 entries, all of eight digits; its first, 16842804, is also the first entry of g0
     * and of f2.
     */
    public static int[] Y = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static int[] g0 = {16842804, 2130968647, 2130968648, 2130968649, 2130968650, 2130968651, 2130968985,
            2130968986, 2130968987, 2130968988, 2130968990, 2130968991, 2130968992, 2130968993, 2130969011, 2130969073,
            2130969109, 2130969118, 2130969234, 2130969313, 2130969723, 2130969778};
    /**
     * This array contains every value defined in AttrIds, from AttrIds.a up to AttrIds.J.
     */
    public static int[] y0 = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
            2130968616, 2130968620, 2130968621, 2130968622, 2130968623, 2130968645, 2130968702, 2130968721, 2130968722,
            2130968723, 2130968724, 2130968725, 2130968733, 2130968734, 2130968762, 2130968773, 2130968828, 2130968829,
            2130968830, 2130968832, 2130968833, 2130968834, 2130968835, 2130968860, 2130968862, 2130968883, 2130968914,
            2130968963, 2130968968, 2130968969, 2130968975, 2130968980, 2130968998, 2130968999, 2130969003, 2130969004,
            2130969006, 2130969157, 2130969174, 2130969316, 2130969317, 2130969318, 2130969319, 2130969322, 2130969323,
            2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969493, 2130969494,
            2130969495, 2130969517, 2130969519, 2130969545, 2130969547, 2130969548, 2130969549, 2130969573, 2130969578,
            2130969580, 2130969581, 2130969627, 2130969628, 2130969686, 2130969746, 2130969748, 2130969749, 2130969750,
            2130969752, 2130969753, 2130969754, 2130969755, 2130969766, 2130969767, 2130969834, 2130969835, 2130969837,
            2130969838, 2130969878, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898, 2130969899,
            2130969900, 2130969901, 2130969902};
    public static int[] N0 = {2130968627};
    /**
     * P0 and U0 are both 4 entries long, and their first values, 16843016 and 16843015, differ by
     * one.
     */
    public static int[] P0 = {16843016, 2130968759, 2130968760, 2130968761};
    public static int[] U0 = {16843015, 2130968726, 2130968735, 2130968736};
    public static int[] Z0 = {2130968640, 2130968641, 2130968682, 2130968827, 2130968989, 2130969125, 2130969626,
            2130969789};
    /**
     * a1 holds 9 entries; its first, 16842927, is also the first entry of O2, and 2130968973 also
     * appears in a.
     */
    public static int[] a1 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968973, 2130968978, 2130969396,
            2130969602};
    public static int[] k1 = {16842931, 16842996, 16842997, 16843137};
    public static int[] l1 = {16843436, 16843437};
    /**
     * Five of o1's six entries also appear in v1; 16843232 does not, because v1 steps from
     * 16843231 to 16843233.
     */
    public static int[] o1 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * v1 holds 23 entries, thirteen of eight digits followed by ten of ten digits, so its valid
     * indices run from 0 to 22.
     */
    public static int[] v1 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968629, 2130968898,
            2130969169, 2130969170, 2130969471, 2130969600, 2130969840};
    /**
     * T1's first entry, 16842926, is also the second entry of y0.
     */
    public static int[] T1 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969534,
            2130969664};
    public static int[] Y1 = {16843126, 16843465, 2130969482};
    public static int[] b2 = {2130969650};
    public static int[] c2 = {2130969484, 2130969491};
    /**
     * f2 holds 29 entries, the same count as a, yet the two arrays share no value.
     */
    public static int[] f2 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968633,
            2130968634, 2130968646, 2130968653, 2130968663, 2130968808, 2130968888, 2130968955, 2130969127, 2130969142,
            2130969150, 2130969171, 2130969236, 2130969542, 2130969543, 2130969570, 2130969571, 2130969572, 2130969669,
            2130969678, 2130969872, 2130969884};
    /**
     * g2's last entry, 2130969518, also appears in a and in O2.
     */
    public static int[] g2 = {16842930, 16843126, 16843131, 16843362, 2130969518};
    public static int[] m2 = {16843044, 16843045, 16843074, 2130969607, 2130969633, 2130969682, 2130969683, 2130969687,
            2130969800, 2130969801, 2130969802, 2130969845, 2130969857, 2130969858};
    /**
     * The last four entries here also appear, in the same order, at the end of g0.
     */
    public static int[] B2 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969109, 2130969118, 2130969723, 2130969778};
    /**
     * O2 holds 30 entries, so its valid indices run from 0 to 29; it shares 2130968899 through
     * 2130968904, 2130969331, 2130969518, 2130969670 and 2130969817 with a.
     */
    public static int[] O2 = {16842927, 16843072, 2130968727, 2130968816, 2130968817, 2130968899, 2130968900,
            2130968901, 2130968902, 2130968903, 2130968904, 2130969331, 2130969333, 2130969388, 2130969397, 2130969460,
            2130969461, 2130969518, 2130969670, 2130969672, 2130969673, 2130969817, 2130969821, 2130969822, 2130969823,
            2130969824, 2130969825, 2130969826, 2130969828, 2130969829};
    public static int[] s3 = {16842752, 16842970, 2130969486, 2130969489, 2130969788};
    /**
     * v3 shares 2130968663 with f2, and its first value, 16842964, appears in no other array here.
     */
    public static int[] v3 = {16842964, 2130968663, 2130968664};
    /**
     * z3's first entry, 16842960, also appears in o1 and v1, and its second is the first entry of
     * F.
     */
    public static int[] z3 = {16842960, 16842994, 16842995};
}
