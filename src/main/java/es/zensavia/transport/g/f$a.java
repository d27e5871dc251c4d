/*
 * Three distinct int codes, 1 to 3, in a holder that cannot be instantiated.
 */
package es.zensavia.transport.g;

/**
 * The classes that f.classify tells apart.
 */
public final class f$a {

    public static final int a = 1;
    public static final int b = 2;
    public static final int c = 3;

    private f$a() {
    }
}
