/*
 * Subclasses share the protected data source and override these methods, which by default always
 * answer 0 or false whatever the arguments.
 */
package es.zensavia.transport;

import javax.sql.DataSource;

/**
 * Base of the database steps: holds the data source they work on.
 * The other steps' own statements are not in this source, so these answer "nothing found, nothing changed".
 */
public abstract class a_2 {

    /**
     * This is never assigned here.
     */
    protected DataSource dataSource;

    public long a(String key) {
        return 0;
    }

    public boolean b(String key) {
        return false;
    }

    public boolean a(long value, String key) {
        return false;
    }
}
