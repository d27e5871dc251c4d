/*
 * Creates and prepares an embedded Apache Derby database for the application, then hands its data
 * source to four step objects. getInstance keeps one shared manager. setDbName and setAttributes2
 * must be called before init. init builds the EmbeddedDataSource, runs one or two SQL scripts from
 * the classpath depending on which tables already exist, and then configures each step with the
 * data source. runProcedure, readCachedValue and shutdown work only after init, and most library
 * calls and texts go through private wrappers that link a call site on first use, cache it in the
 * nested Linkage table and invoke it exactly.
 */
package es.zensavia.transport;

import bvv.gyx.e;

import es.zensavia.transport.a.a;
import es.zensavia.transport.util.b;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.derby.jdbc.EmbeddedDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clase que dirige la creación de la base de datos de la app. Sencilla y en un único punto.
 */
public class DatabaseManager {

    // ----------------------------------------------------------------------------------------------------

    private static Logger log = LoggerFactory.getLogger(DatabaseManager.class);

    // ----------------------------------------------------------------------------------------------------

    private String dbName = k$h.J("");

    /**
     * Each step is created along with the manager, but it is only configured with the data source
     * at the end of init.
     */
    private final m stepM = new m();
    private final f stepF = new f();
    private final k stepK = new k();
    private final g_2 stepG = new g_2();

    /**
     * Fixes the order in which init configures the steps: m, f, k and then g_2. The getters return
     * these same instances.
     */
    private final a_2[] steps = {stepM, stepF, stepK, stepG};

    // ----------------------------------------------------------------------------------------------------

    private static DatabaseManager instance;
    private static DatabaseManager fallbackInstance;

    private boolean unusedFlag = false;
    /**
     * Starts true and is only ever narrowed by init, which ANDs it with a.a(...). Once false it
     * stays false for this instance.
     */
    private boolean attributesEnabled = true;
    /**
     * Set only after the schema scripts and every step configuration have succeeded. shutdown does
     * nothing unless it is true.
     */
    private boolean initialized = false;
    /**
     * Joined after the prefix when init builds the connection attributes. attributes2 is joined
     * last.
     */
    private String attributes1 = k$h.J("");
    private String attributes2 = "";
    /**
     * Stays null until init runs, so runProcedure and readCachedValue called before init fail with
     * a NullPointerException.
     */
    private EmbeddedDataSource dataSource;
    /**
     * Holds the first non-null value read by readCachedValue for the life of this instance.
     */
    private String cachedValue;

    // ----------------------------------------------------------------------------------------------------

    private DatabaseManager() {
        // Nada
    }

    /**
     * Singleton.
     */
    public static DatabaseManager getInstance() {
        // Creates the manager on the first call and again after shutdown has cleared instance. A
        // new manager starts with default field values, so setDbName and setAttributes2 must be
        // called again before init.
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Builds the data source, ensures the schema exists and configures the steps, in that order. A
     * schema failure stops the method before any step is configured and leaves initialized false.
     */
    public final void init() throws ReflectiveOperationException, SQLException {
        log.info(a$g.m(""));
        // Passes the Class returned by loadClass to instantiate and discards the result. This runs
        // before the data source exists.
        instantiate(loadClass(a$g.m("")));
        this.dataSource = new EmbeddedDataSource();
        log.debug(a$g.m(""), this.dbName);
        dataSource.setDatabaseName(this.dbName);
        // The create-database flag must be set before the first getConnection below, since that
        // call opens or creates the database.
        this.dataSource.setCreateDatabase(a$g.m(""));
        // Short-circuits, so a.a(...) is consulted only while attributesEnabled is still true.
        this.attributesEnabled = this.attributesEnabled
                && a.a().a(a$g.m(""), true);
        // Both branches join the same three parts (prefix, attributes1, attributes2). They use
        // separate call-site cells (3/4/5 against 6/7/8), so each branch is bound to its own
        // targets.
        if (this.attributesEnabled) {
            this.dataSource.setConnectionAttributes(buildString(
                    appendSecond(
                            appendFirst(
                                    new StringBuilder(a$g.m("")), this.attributes1),
                            this.attributes2)));
        } else {
            this.dataSource.setConnectionAttributes(buildStringElse(
                    appendSecondElse(
                            appendFirstElse(
                                    new StringBuilder(a$g.m("")), this.attributes1),
                            this.attributes2)));
        }

        // Try-with-resources closes this connection before the steps are configured. Each step
        // therefore gets the data source, not an open connection.
        try (Connection connection = this.dataSource.getConnection();) {
            DatabaseMetaData metaData = connection.getMetaData();
            ResultSet firstTables = metaData.getTables(null, null, a$g.m(""), null);
            // Tables are checked in order. If the first lookup finds nothing, only runFirstScript
            // runs. If it finds a match but the second lookup does not, only runSecondScript runs.
            // If both match, no script runs.
            if (firstTables.next()) {
                log.debug(a$g.m(""));
                ResultSet secondTables = metaData.getTables(null, null, a$g.m(""), null);
                if (secondTables.next()) {
                    log.debug(a$g.m(""));
                } else {
                    runSecondScript(connection);
                }
            } else {
                runFirstScript(connection);
            }
        } catch (Exception e) {
            // Any failure here, including a failing statement in either script, is logged and
            // rethrown unchecked, so init never reaches the step loop.
            log.debug(a$g.m(""));
            throw new RuntimeException(e);
        }

        // Each step receives the same EmbeddedDataSource instance through the linked configureStep
        // site.
        for (a_2 step : this.steps) {
            configureStep(step, this.dataSource);
        }

        initialized = true;

    }

    /**
     * Returns the instance held in steps. configureStep has run on it only after init has
     * completed.
     */
    public final m getStepM() {
        return this.stepM;
    }

    public final f getStepF() {
        return this.stepF;
    }

    public final k getStepK() {
        return this.stepK;
    }

    public final g_2 getStepG() {
        return this.stepG;
    }

    public final void shutdown() {
        // Calling shutdown twice, or before init, only logs at debug level, because initialized is
        // false in both cases.
        if (initialized) {
            try {
                log.info(k$h.J(""));
                // The pattern is filled with dbName as the first argument. A dbName changed after
                // init goes into this string even though the data source still uses the old name.
                String shutdownUrl = formatMessage(k$h.J(""), new Object[] {this.dbName, k$h.J("")});
                log.debug(k$h.J(""), shutdownUrl);
                // If b.a throws, the catch below logs the error and the lines after this one are
                // skipped. instance is kept and initialized stays true, so shutdown can be tried
                // again.
                b.a(shutdownUrl);
                // Clears the singleton only when this object is the shared one, so the next
                // getInstance builds a fresh manager.
                if (this == instance) {
                    instance = null;
                }
                if (this == null) {
                    fallbackInstance = null;
                }
                initialized = false;
            } catch (Throwable e) {
                log.error(k$h.J(""), e);
            }
        } else {
            log.debug(k$h.J(""));
        }
    }

    /**
     * Runs every statement of one classpath script on a single Statement. Execution stops at the
     * first statement that throws an SQLException, and statements that ran before it are not
     * undone here.
     */
    private static void runFirstScript(Connection connection) throws SQLException, IOException {
        log.debug(a$g.m(""));
        Statement statement = connection.createStatement();
        String script;
        // The stream is closed as soon as the whole script has been read as UTF-8 text, before any
        // SQL runs.
        try (InputStream schemaStream = openResource(DatabaseManager.class, a$g.m(""));) {
            script = IOUtils.toString(schemaStream, StandardCharsets.UTF_8);
        }
        // StringUtils.split treats each character of the separator string as a separator and drops
        // empty tokens. For example, "A;;B" split on ";" gives ["A", "B"].
        String[] statements = StringUtils.split(script, a$g.m(""));
        for (String rawStatement : statements) {
            String normalizedStatement = normalizeStatement(rawStatement);
            log.debug(normalizedStatement);
            // Fragments that are blank after normalizing are skipped, so trailing whitespace or a
            // separator at the end of the script never reaches execute.
            if (!StringUtils.isBlank(normalizedStatement)) {
                statement.execute(normalizedStatement);
            }
        }
        log.debug(a$g.m(""));
    }

    /**
     * Follows the same read, split, normalize and execute steps as runFirstScript. It uses its own
     * resource and separator and normalizes through cell 21 instead of 16.
     */
    private static void runSecondScript(Connection connection) throws SQLException, IOException {
        log.debug(k$h.J(""));
        Statement statement = connection.createStatement();
        String script;
        try (InputStream routesStream = openResource(DatabaseManager.class,
                k$h.J(""));) {
            script = IOUtils.toString(routesStream, StandardCharsets.UTF_8);
        }
        String[] statements = StringUtils.split(script, k$h.J(""));
        for (String rawStatement : statements) {
            String normalizedStatement = normalizeStatementB(rawStatement);
            log.debug(normalizedStatement);
            if (!StringUtils.isBlank(normalizedStatement)) {
                statement.execute(normalizedStatement);
            }
        }
        log.debug(k$h.J(""));
    }

    /**
     * Takes effect only if called before init, which copies the name into the data source.
     * shutdown reads the current value again.
     */
    public final void setDbName(String name) {
        this.dbName = name;
    }

    /**
     * Calls a stored procedure with three parameters: a fixed string, the given lang and the short
     * value 1. An SQLException is logged with lang in the message and rethrown as a
     * RuntimeException.
     */
    public final void runProcedure(String lang) {
        log.debug(k$h.J(""), lang);
        String sql = k$h.J("");
        // The connection and the CallableStatement are both closed when the call finishes or
        // fails, the statement first.
        try (Connection connection = this.dataSource.getConnection();
                CallableStatement call = connection.prepareCall(sql);) {
            call.setString(1, k$h.J(""));
            call.setString(2, lang);
            call.setShort(3, (short) 1);
            call.execute();
        } catch (SQLException e) {
            log.error(toStringSafe(
                    appendLabel(
                            appendValue(
                                    new StringBuilder(k$h.J("")), lang),
                            k$h.J(""))), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Like setDbName, this matters only before init, where it is appended after attributes1 to
     * form the connection attributes.
     */
    public final void setAttributes2(String value) {
        this.attributes2 = value;
    }

    /**
     * Queries once and reuses the answer afterwards. A missing row, or a null first column, leaves
     * cachedValue null, so the next call queries again.
     */
    public final String readCachedValue() {
        log.debug(k$h.J(""));
        if (this.cachedValue != null) {
            return this.cachedValue;
        }
        String sql = k$h.J("");
        log.trace(sql);
        try (Connection connection = this.dataSource.getConnection();
                PreparedStatement preparedStatement = connection.prepareStatement(sql);) {
            try (ResultSet resultSet = preparedStatement.executeQuery();) {
                // Reads only column 1 of the first row. Any further rows are ignored.
                if (resultSet.next()) {
                    this.cachedValue = resultSet.getString(1);
                    return this.cachedValue;
                }
            }
        } catch (SQLException e) {
            log.error(k$h.J(""), e);
            throw new RuntimeException(e);
        }
        // Reached only when the query returns no rows. Nothing is cached in that case.
        return null;
    }

    // ----------------------------------------------------------------------------------------------------

    /**
     * Opens a resource relative to the given class, wrapped in an {@link e} stream.
     */
    static InputStream openResource(Class anchor, String resourcePath) {
        return new e(openStream(anchor, resourcePath));
    }

    // Decodes the call-site descriptor with the key carried in the name and binds the target method.
    private static Object cV(Object lookup, Object name, Object type, Object descriptor) {
        MethodHandle handle;
        try {
            // These four running values start at zero for every call and carry over between
            // 8-character blocks. Each block's mask therefore depends on all the blocks before it.
            int first = 0;
            int second = 0;
            int third = 0;
            int fourth = 0;
            int[] key = new int[4];
            char[] keyChars;
            // Accepts the name either as a char[] or as a String.
            try {
                keyChars = (char[]) name;
            } catch (ClassCastException notArray) {
                keyChars = ((String) name).toCharArray();
            }
            // Packs the first eight name characters into four ints, two per int with the
            // higher-index character in the upper 16 bits. For example, chars 0x0002 and 0x0001
            // give 0x00010002. A name shorter than eight characters throws, which the outer catch
            // turns into a BootstrapMethodError.
            key[0] = keyChars[1] << 16 | keyChars[0];
            key[1] = keyChars[3] << 16 | keyChars[2];
            key[2] = keyChars[5] << 16 | keyChars[4];
            key[3] = keyChars[7] << 16 | keyChars[6];
            char[] data;
            // When descriptor is a char[], it is decoded in place, so the caller's array is
            // overwritten.
            try {
                data = (char[]) descriptor;
            } catch (ClassCastException notArray) {
                data = ((String) descriptor).toCharArray();
            }
            int length = data.length;
            for (int index = 0; index < length; index++) {
                if (index % 8 == 0) {
                    // Runs 48 mixing rounds before each group of eight characters, at indices 0,
                    // 8, 16 and so on. Each round adds a shifted copy of one value, and a key word
                    // plus the round number, into its partner.
                    for (int round = 0; round <= 47; round++) {
                        second += first + (first << 6 ^ first >> 8) + (key[round % 4] + round);
                        first += second + (second << 6 ^ second >> 8) + (key[round % 4] + round);
                        fourth += third + (third << 6 ^ third >> 8) + (key[round % 4] + round);
                        third += fourth + (fourth << 6 ^ fourth >> 8) + (key[round % 4] + round);
                    }
                }
                // Within a group, positions 0 and 4 XOR with the upper 16 bits of first, and 1 and
                // 5 with the lower 16 bits of second, since the char cast keeps the low half.
                // Positions 2, 6 and 3, 7 do the same with third and fourth.
                switch (index % 8) {
                    case 0:
                        data[index] = (char) (first >> 16 ^ data[index]);
                        break;
                    case 1:
                        data[index] = (char) (second ^ data[index]);
                        break;
                    case 2:
                        data[index] = (char) (third >> 16 ^ data[index]);
                        break;
                    case 3:
                        data[index] = (char) (fourth ^ data[index]);
                        break;
                    case 4:
                        data[index] = (char) (first >> 16 ^ data[index]);
                        break;
                    case 5:
                        data[index] = (char) (second ^ data[index]);
                        break;
                    case 6:
                        data[index] = (char) (third >> 16 ^ data[index]);
                        break;
                    case 7:
                        data[index] = (char) (fourth ^ data[index]);
                        break;
                    default:
                        break;
                }
            }
            // The decoded layout is as follows. data[1] is the class-name length, and the name
            // starts at index 2. data[data[1]+2] is the method-name length, and the name follows
            // it. Everything after that is the method descriptor. For example, with data[1]=5 and
            // data[7]=3, the class is data[2..6], the method is data[8..10] and the descriptor
            // starts at index 11.
            Class owner = Class.forName(new String(data, 2, data[1]));
            MethodHandle target;
            switch (data[0]) {
                case '\u00b8':
                    target = ((MethodHandles.Lookup) lookup)
                            .findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                            data.length - (data[1] + data[data[1] + 2] + 3)), DatabaseManager.class.getClassLoader()));
                    break;
                default:
                    target = ((MethodHandles.Lookup) lookup)
                            .findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                            MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                            data.length - (data[1] + data[data[1] + 2] + 3)), DatabaseManager.class.getClassLoader()));
                    break;
            }
            // Adapts the found method to the exact type the call site asked for. If they do not
            // match, it throws and the failure ends up as a BootstrapMethodError.
            handle = target.asType((MethodType) type);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite never changes its target, so each linked site stays bound to the
        // method found here.
        return new ConstantCallSite(handle);
    }

    /**
     * Holds one lazily filled result per wrapper index: either a linked value or the LinkageError
     * raised while linking it.
     */
    private static final class Linkage {
        /**
         * Sized 31 so that indices 0 to 30 are valid. Each wrapper below uses its own fixed index.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(31);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first result stored at an index. A thread that loses the race
         * gets back the winner's entry, not the one it created.
         */
        static Linkage store(int index, Object value, LinkageError error) {
            Linkage created = new Linkage(value, error);
            cells.compareAndSet(index, null, created);
            return cells.get(index);
        }

        /**
         * Rethrows a stored linkage error on every call, so a site that failed once never tries to
         * link again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type, descriptor). It checks that the result is
         * a CallSite whose target type equals args[2]. Errors pass through unchanged, and any
         * other Throwable is wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. For example, a
         * NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
         * exception. A cause that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Rethrows any Throwable, checked ones included, without wrapping. The declared
         * RuntimeException return type lets callers write throw before the call.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
            throw (T) e;
        }
    }

    // Call sites are linked lazily through cV and cached in Linkage.cells.

    private static Object instantiate(Object value) {
        // Every wrapper follows this pattern. It links on the first call, caches the outcome in
        // its own cell, then calls the target with invokeExact.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.store(0,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToObject(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to match the site type exactly. The
            // (Object) cast makes the call read (Object)Object, and dropping it would throw
            // WrongMethodTypeException.
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    /**
     * Looks up, once, a static method of DatabaseManager with the same
     * (Object,Object,Object,Object)Object type as cV. A lookup failure is stored as a LinkageError
     * and rethrown on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.store(1,
                        MethodHandles.lookup().findStatic(DatabaseManager.class, "", typeFourObjects()),
                        null);
            } catch (ReflectiveOperationException reflective) {
                linkage = Linkage.store(1, null, Linkage.failure(reflective));
            } catch (LinkageError error) {
                linkage = Linkage.store(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The site types below give every parameter as Object, except the second in
     * typeObjectAndArrayToString. The return type is fixed per wrapper.
     */
    private static MethodType typeFourObjects() {
        Class<?>[] args = new Class<?>[4];
        java.util.Arrays.fill(args, Object.class);
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType typeObjectToObject() {
        Class<?>[] args = new Class<?>[1];
        java.util.Arrays.fill(args, Object.class);
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Uses cell 2. Its (Object)Class type must match the (Class) cast at the invokeExact call.
     */
    private static Class loadClass(Object x) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.store(2,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToClass(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(2, null, error);
            }
        }
        try {
            return (Class) ((CallSite) linkage.get()).getTarget().invokeExact(x);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    private static MethodType typeObjectToClass() {
        Class<?>[] args = new Class<?>[1];
        java.util.Arrays.fill(args, Object.class);
        return MethodType.methodType(Class.class, args);
    }

    /**
     * Has the same type as buildStringElse but uses cell 3 instead of 6, so each call site is
     * linked and cached on its own.
     */
    private static String buildString(Object x) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.store(3,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    private static MethodType typeObjectToString() {
        Class<?>[] args = new Class<?>[1];
        java.util.Arrays.fill(args, Object.class);
        return MethodType.methodType(String.class, args);
    }

    /**
     * Takes the builder first and the value to join second. It returns a StringBuilder so that
     * init can nest the calls.
     */
    private static StringBuilder appendSecond(Object sb, Object second) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.store(4,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeTwoObjectsToBuilder(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(4, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(sb, second);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    private static MethodType typeTwoObjectsToBuilder() {
        Class<?>[] args = new Class<?>[2];
        java.util.Arrays.fill(args, Object.class);
        return MethodType.methodType(StringBuilder.class, args);
    }

    private static StringBuilder appendFirst(Object sb, Object prefix) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.store(5,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeTwoObjectsToBuilder(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(5, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(sb, prefix);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    private static String buildStringElse(Object x) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.store(6,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(x);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    private static StringBuilder appendSecondElse(Object sb, Object second) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.store(7,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeTwoObjectsToBuilder(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(7, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(sb, second);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    private static StringBuilder appendFirstElse(Object sb, Object prefix) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.store(8,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeTwoObjectsToBuilder(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(8, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(sb, prefix);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    private static MethodType typeTwoObjectsToVoid() {
        Class<?>[] args = new Class<?>[2];
        java.util.Arrays.fill(args, Object.class);
        return MethodType.methodType(void.class, args);
    }

    /**
     * The site type returns void, so the invokeExact call below needs no cast and discards
     * nothing.
     */
    private static void configureStep(Object step, Object dataSource) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.store(10,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeTwoObjectsToVoid(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(10, null, error);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(step, dataSource);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    /**
     * Uses cell 11. The second parameter is typed Object[], so the array reaches the target as one
     * argument.
     */
    private static String formatMessage(Object pattern, Object[] args) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.store(11,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectAndArrayToString(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(pattern, args);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    /**
     * Declares Object[] rather than Object for the second parameter so that formatMessage's array
     * argument matches the site type exactly.
     */
    private static MethodType typeObjectAndArrayToString() {
        Class<?>[] args = new Class<?>[2];
        args[0] = Object.class;
        args[1] = Object[].class;
        return MethodType.methodType(String.class, args);
    }

    /**
     * Used by runFirstScript (cell 16), while normalizeStatementB (cell 21) serves
     * runSecondScript. Each script's fragments therefore pass through their own linked target.
     */
    private static String normalizeStatement(Object fragment) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.store(16,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fragment);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    private static String normalizeStatementB(Object fragment) {
        Linkage linkage = Linkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = Linkage.store(21,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(fragment);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    /**
     * Turns the builder assembled by appendValue and appendLabel into the message that
     * runProcedure logs.
     */
    private static String toStringSafe(Object value) {
        Linkage linkage = Linkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = Linkage.store(24,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeObjectToString(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(value);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    private static StringBuilder appendLabel(Object sb, Object label) {
        Linkage linkage = Linkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = Linkage.store(25,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeTwoObjectsToBuilder(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(25, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(sb, label);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    private static StringBuilder appendValue(Object sb, Object value) {
        Linkage linkage = Linkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = Linkage.store(26,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeTwoObjectsToBuilder(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(26, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linkage.get()).getTarget().invokeExact(sb, value);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    /**
     * Uses the last cell, 30. openResource passes the returned stream straight into e's
     * constructor.
     */
    private static InputStream openStream(Object clazz, Object filename) {
        Linkage linkage = Linkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = Linkage.store(30,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", typeTwoObjectsToStream(), ""),
                        null);
            } catch (LinkageError error) {
                linkage = Linkage.store(30, null, error);
            }
        }
        try {
            return (InputStream) ((CallSite) linkage.get()).getTarget().invokeExact(clazz, filename);
        } catch (Throwable t) {
            throw Linkage.sneakyThrow(t);
        }
    }

    private static MethodType typeTwoObjectsToStream() {
        Class<?>[] args = new Class<?>[2];
        java.util.Arrays.fill(args, Object.class);
        return MethodType.methodType(InputStream.class, args);
    }
}
