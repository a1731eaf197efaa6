/*
 * Nine int values in non-final public static fields; the class is abstract, so new DimenIds() does
 * not compile and the fields are read through the class name.
 */
package d;

/**
 * Values rise in step with the letter order from a to i.
 */
public abstract class DimenIds {
    public static int a = 2131165206;
    public static int b = 2131165207;
    public static int c = 2131165243;
    public static int d = 2131165244;
    public static int e = 2131165245;
    public static int f = 2131165998;
    public static int g = 2131165999;
    public static int h = 2131166001;
    public static int i = 2131166002;
}
