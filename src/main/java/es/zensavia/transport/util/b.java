/*
 * Opens a shutdown JDBC URL and counts only the expected shutdown SQLState as success, so callers
 * see every other failure.
 */
package es.zensavia.transport.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Shuts an embedded Derby database down through its JDBC URL.
 */
public final class b {

    /** SQLState with which Derby reports that a database was shut down normally. */
    private static final String SHUTDOWN_STATE = "08006";

    private b() {
    }

    /**
     * Opens the shutdown URL; Derby answers a normal shutdown with an SQLException of SQLState 08006.
     *
     * @param url JDBC URL that shuts the database down
     * @throws SQLException any other error
     */
    public static void a(String url) throws SQLException {
        // Try-with-resources closes any connection that is returned, and the method then returns
        // normally.
        try (Connection connection = DriverManager.getConnection(url)) {
            // Derby answers a shutdown URL with an SQLException, not a connection
        } catch (SQLException e) {
            // Calling equals on the constant keeps a null SQLState from throwing
            // NullPointerException, so such an error is rethrown like any other.
            if (!SHUTDOWN_STATE.equals(e.getSQLState())) {
                throw e;
            }
        }
    }
}
