/*
 * One eagerly made instance reads boolean settings from the system properties on every call, so a
 * property changed at runtime is seen at once.
 */
package es.zensavia.transport.a;

/**
 * The app's settings, read from the Java system properties.
 */
public final class a {

    private static final a INSTANCE = new a();

    private a() {
    }

    /**
     * Gives the one instance.
     */
    public static a a() {
        return INSTANCE;
    }

    /**
     * Gives the setting as a boolean, or the fallback when it is not set.
     */
    public boolean a(String key, boolean fallback) {
        String value = System.getProperty(key);
        // Any set value other than "true" in any letter case gives false, not the fallback; for
        // example, "yes" gives false.
        return value == null ? fallback : Boolean.parseBoolean(value);
    }
}
