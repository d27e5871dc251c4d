/*
 * An uninstantiable holder whose one static method returns its argument as is, null included.
 */
package es.zensavia.transport.g;

/**
 * String class of the obfuscated code: hands back the string it is given, decoding nothing.
 */
public final class g$h {

    private g$h() {
    }

    public static String d(String value) {
        return value;
    }
}
