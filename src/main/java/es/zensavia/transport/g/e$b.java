/*
 * An uninstantiable holder whose one static method returns its argument as is, null included.
 */
package es.zensavia.transport.g;

/**
 * String class of the obfuscated code: hands back the string it is given, decoding nothing.
 */
public final class e$b {

    private e$b() {
    }

    public static String y(String value) {
        return value;
    }
}
