/*
 * Four int values in non-final public static fields.
 */
package d;

/**
 * Values rise in step with the letter order from a to d.
 */
public abstract class StyleIds {
    public static int a = 2131886084;
    public static int b = 2131886646;
    public static int c = 2131886658;
    public static int d = 2131886659;
}
