/*
 * An uninstantiable holder whose one static method returns its argument as is, null included.
 */
package es.zensavia.transport;

/**
 * String class of the obfuscated code: hands back the string it is given, decoding nothing.
 */
public final class k$h {

    private k$h() {
    }

    public static String J(String value) {
        return value;
    }
}
