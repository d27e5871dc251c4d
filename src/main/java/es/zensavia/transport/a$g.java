/*
 * An uninstantiable holder whose one static method returns its argument as is, null included.
 */
package es.zensavia.transport;

/**
 * String class of the obfuscated code: hands back the string it is given, decoding nothing.
 */
public final class a$g {

    private a$g() {
    }

    public static String m(String value) {
        return value;
    }
}
