/*
 * Holds mutable static int view resource ids as plain fields. Because the fields are not final,
 * they are not compile-time constants: they cannot be used as switch case labels and can be
 * reassigned at runtime.
 */
package app.res.views;

public abstract class ViewIds {
    /**
     * viewIdA through viewIdG run consecutively from 2131296298 to 2131296304, directly after
     * viewLowerZ.
     */
    public static int viewIdA = 2131296298;
    public static int viewIdB = 2131296299;
    public static int viewIdC = 2131296300;
    public static int viewIdD = 2131296301;
    public static int viewIdE = 2131296302;
    public static int viewIdF = 2131296303;
    public static int viewIdG = 2131296304;
    /**
     * viewIdH through viewIdP form a second consecutive run, from 2131296719 to 2131296727.
     */
    public static int viewIdH = 2131296719;
    public static int viewIdI = 2131296720;
    public static int viewIdJ = 2131296721;
    public static int viewIdK = 2131296722;
    public static int viewIdL = 2131296723;
    public static int viewIdM = 2131296724;
    public static int viewIdN = 2131296725;
    public static int viewIdO = 2131296726;
    public static int viewIdP = 2131296727;
    /**
     * viewIdQ through viewIdS continue consecutively from 2131296729.
     */
    public static int viewIdQ = 2131296729;
    public static int viewIdR = 2131296730;
    public static int viewIdS = 2131296731;
    /**
     * viewLowerA through viewLowerZ are 26 consecutive ids, from 2131296272 to 2131296297.
     */
    public static int viewLowerA = 2131296272;
    public static int viewLowerB = 2131296273;
    public static int viewLowerC = 2131296274;
    public static int viewLowerD = 2131296275;
    public static int viewLowerE = 2131296276;
    public static int viewLowerF = 2131296277;
    public static int viewLowerG = 2131296278;
    public static int viewLowerH = 2131296279;
    public static int viewLowerI = 2131296280;
    public static int viewLowerJ = 2131296281;
    public static int viewLowerK = 2131296282;
    public static int viewLowerL = 2131296283;
    public static int viewLowerM = 2131296284;
    public static int viewLowerN = 2131296285;
    public static int viewLowerO = 2131296286;
    public static int viewLowerP = 2131296287;
    public static int viewLowerQ = 2131296288;
    public static int viewLowerR = 2131296289;
    public static int viewLowerS = 2131296290;
    public static int viewLowerT = 2131296291;
    public static int viewLowerU = 2131296292;
    public static int viewLowerV = 2131296293;
    public static int viewLowerW = 2131296294;
    public static int viewLowerX = 2131296295;
    public static int viewLowerY = 2131296296;
    public static int viewLowerZ = 2131296297;
}
