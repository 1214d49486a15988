/*
 * Defines five named int constants with consecutive values 0x5A through 0x5E, referenced
 * statically by callers.
 */
package yuku.ambilwarna.utils;

public class Compares {

    public static final int NEXT    = 0x5A;
    public static final int PREV    = 0x5B;
    public static final int FIRST   = 0x5C;
    public static final int REPEAT  = 0x5D;
    public static final int STOP    = 0x5E;
}
