/*
 * Holds four mutable strings with paired getters and setters, and builds its text form and hash
 * code through helpers that each call a cached call site. Each helper looks in the shared cell
 * array of Linkage. On first use it runs the bootstrap handle, stores either the resulting call
 * site or the linkage failure, and then invokes the site's target with its arguments. The
 * bootstrap decodes a keyed character descriptor into an owner class, a method name and a method
 * type, and binds a static or virtual method adapted to the requested type. Cell 1 holds the
 * bootstrap handle itself, so every other cell needs it to link first.
 */
package es.zensavia.transport.g;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class c {
    /**
     * The four fields may be null. The setters store whatever they are given, and toString and
     * hashCode pass the fields, null or not, to their helpers.
     */
    private String first;
    private String second;
    private String third;
    private String fourth;

    public final String a() {
        return this.first;
    }

    public final void a(String value) {
        this.first = value;
    }

    public final String b() {
        return this.second;
    }

    public final void b(String value) {
        this.second = value;
    }

    public final String c() {
        return this.third;
    }

    public final void c(String value) {
        this.third = value;
    }

    public final String d() {
        return this.fourth;
    }

    public final void d(String value) {
        this.fourth = value;
    }

    /**
     * Starts a builder with one prefix, then feeds field and literal pieces alternately, innermost
     * call first: appendFirst gets the first field, appendSecond a literal, appendThird the second
     * field, and so on. The helper names therefore give call order, not which field each one
     * receives. toText turns the finished builder into the returned string, and any linkage
     * failure surfaces here as an unchecked error.
     */
    public final String toString() {
        return toText(appendEighth(appendSeventh(appendSixth(appendFifth(appendFourth(appendThird(appendSecond(appendFirst(new StringBuilder(e$b.y("")), this.first), e$b.y("")), this.second), e$b.y("")), this.third), e$b.y("")), this.fourth), e$b.y("")));
    }

    /**
     * Mixes the fields in the order first, third, second, fourth, which is not the declaration
     * order, and changing that order changes every hash. For example, if every helper returned 0
     * the result would be 623 * 89^3 = 439195687; larger values simply wrap on int overflow.
     */
    public final int hashCode() {
        int result = 623 + hashOfFirst(this.first);
        result = 89 * result + hashOfThird(this.third);
        result = 89 * result + hashOfSecond(this.second);
        result = 89 * result + hashOfFourth(this.fourth);
        return result;
    }

    // Decodes the packed descriptor with the given key and links the named static or virtual method.
    private static Object eV(Object lookup, Object key, Object type, Object descriptor) {
        // attempts is set to 2 before any work. A caught exception's continue therefore re-tests
        // the loop, leaves it, and ends in BootstrapMethodError, so linking is tried only once.
        int attempts = 0;
        while (attempts == 0) {
            MethodHandle handle;
            try {
                attempts = 2;
                int stateA = 0;
                int stateB = 0;
                int stateC = 0;
                int stateD = 0;
                int[] keyWords = new int[4];
                int keyTries = 0;
                char[] keyChars;
                // The key may come as a char[] or a String. The cast is tried first, and if it
                // throws, keyTries is already 2, so the next pass converts a String instead. Any
                // other type fails on that String cast and ends in BootstrapMethodError.
                while (true) {
                    if (keyTries != 0) {
                        keyChars = ((String) key).toCharArray();
                        break;
                    }
                    try {
                        keyTries = 2;
                        keyChars = (char[]) key;
                    } catch (Exception castError) {
                        continue;
                    }
                    break;
                }
                // Packs the first eight key chars into four ints, with the odd-indexed char in the
                // high half; for example, chars 0x0001 and 0x0002 give 0x00020001. A key shorter
                // than eight chars throws here and linking fails.
                keyWords[0] = keyChars[1] << 16 | keyChars[0];
                keyWords[1] = keyChars[3] << 16 | keyChars[2];
                keyWords[2] = keyChars[5] << 16 | keyChars[4];
                keyWords[3] = keyChars[7] << 16 | keyChars[6];
                int textTries = 0;
                char[] text;
                // Uses the same char[]-then-String choice as for the key. A char[] descriptor is
                // decoded in place and so is overwritten, while a String yields a fresh array from
                // toCharArray.
                while (true) {
                    if (textTries != 0) {
                        text = ((String) descriptor).toCharArray();
                        break;
                    }
                    try {
                        textTries += 2;
                        text = (char[]) descriptor;
                    } catch (Exception castError) {
                        continue;
                    }
                    break;
                }
                int length = text.length;
                for (int index = 0; index < length; index++) {
                    // Every eight chars, 48 rounds stir the four state ints, using the key words
                    // in turn plus the round number. The state starts at zero and carries over
                    // from block to block, so the same key and descriptor always decode to the
                    // same text.
                    if (index % 8 == 0) {
                        for (int round = 0; round <= 47; round++) {
                            stateB += stateA + (stateA << 6 ^ stateA >> 8) + (keyWords[round % 4] + round);
                            stateA += stateB + (stateB << 6 ^ stateB >> 8) + (keyWords[round % 4] + round);
                            stateD += stateC + (stateC << 6 ^ stateC >> 8) + (keyWords[round % 4] + round);
                            stateC += stateD + (stateD << 6 ^ stateD >> 8) + (keyWords[round % 4] + round);
                        }
                    }

                    // Even positions XOR with bits 16 to 31 of stateA or stateC, and odd positions
                    // with the low 16 bits of stateB or stateD; the char cast drops the other
                    // bits. The default branch is never reached, because index % 8 is 0 to 7 for a
                    // non-negative index.
                    switch (index % 8) {
                        case 0:
                            text[index] = (char) (text[index] ^ stateA >> 16);
                            break;
                        case 1:
                            text[index] = (char) (text[index] ^ stateB);
                            break;
                        case 2:
                            text[index] = (char) (text[index] ^ stateC >> 16);
                            break;
                        case 3:
                            text[index] = (char) (text[index] ^ stateD);
                            break;
                        case 4:
                            text[index] = (char) (text[index] ^ stateA >> 16);
                            break;
                        case 5:
                            text[index] = (char) (text[index] ^ stateB);
                            break;
                        case 6:
                            text[index] = (char) (text[index] ^ stateC >> 16);
                            break;
                        case 7:
                            text[index] = (char) (text[index] ^ stateD);
                            break;
                        default:
                            break;
                    }
                }
                // Decoded layout: char 0 is a kind tag, char 1 the owner name length n, chars 2 to
                // n+1 the owner name, char n+2 the method name length m, the next m chars the
                // name, and the rest a method descriptor. For n = 5 and m = 3, the owner spans 2
                // to 6, m sits at 7, the name at 8 to 10, and the descriptor starts at 11.
                Class<?> owner = Class.forName(new String(text, 2, text[1]));
                MethodHandle found;
                switch (text[0]) {
                    case '\u00b8':
                        found = ((MethodHandles.Lookup) lookup).findStatic(owner, new String(text, text[1] + 3, text[text[1] + 2]), MethodType.fromMethodDescriptorString(new String(text, text[1] + text[text[1] + 2] + 3, text.length - (text[1] + text[text[1] + 2] + 3)), c.class.getClassLoader()));
                        break;
                    default:
                        found = ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(text, text[1] + 3, text[text[1] + 2]), MethodType.fromMethodDescriptorString(new String(text, text[1] + text[text[1] + 2] + 3, text.length - (text[1] + text[text[1] + 2] + 3)), c.class.getClassLoader()));
                        break;
                }
                // asType adapts the found handle to the call type the caller asked for. A
                // signature that cannot be converted throws here and fails the link.
                handle = found.asType((MethodType) type);
            } catch (Exception error) {
                continue;
            }
            // A ConstantCallSite keeps its target for good, and callers store the site in a
            // Linkage cell, so decoding runs at most once per cell.
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    /**
     * Cell 0 caches the call site of type (Object)String. A LinkageError raised while building it,
     * including one rethrown from bootstrapHandle, is stored instead, so later calls rethrow that
     * same error without retrying. invokeExact needs the argument and result types to match the
     * site's type exactly, which is why the value is typed Object and the result is cast to
     * String.
     */
    private static String toText(Object value) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", toStringType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle, a static method of this class with the four-Object
     * bootstrapType. Reflective lookup failures are mapped to the matching LinkageError and
     * stored, so from then on every helper that needs the bootstrap rethrows that same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(c.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, (Object)null, Linkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    /**
     * Matches the four arguments makeCallSite passes (a lookup, a name, the call type and a
     * descriptor), each as Object, with the call site returned as Object.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call type for cell 0: one Object in, String out.
     */
    private static MethodType toStringType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2 is the last append in toString's chain. It shares appendType with cells 3 to 9, and
     * like them it links once and caches either its call site or its failure.
     */
    private static StringBuilder appendEighth(Object builder, Object value) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, (Object)null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Call type for every append cell: builder and value as Object, StringBuilder out.
     * makeCallSite rejects a site whose target type differs.
     */
    private static MethodType appendType() {
        Class[] parameters = new Class[]{Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    /**
     * Cell 3, the next-to-last append; it receives the literal that precedes the fourth field's
     * closing piece.
     */
    private static StringBuilder appendSeventh(Object builder, Object value) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, (Object)null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 4 receives the fourth field.
     */
    private static StringBuilder appendSixth(Object builder, Object value) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, (Object)null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 5 receives the literal placed between the third and fourth fields.
     */
    private static StringBuilder appendFifth(Object builder, Object value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, (Object)null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 6 receives the third field.
     */
    private static StringBuilder appendFourth(Object builder, Object value) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, (Object)null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 7 receives the second field.
     */
    private static StringBuilder appendThird(Object builder, Object value) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, (Object)null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 8 receives the literal placed between the first and second fields.
     */
    private static StringBuilder appendSecond(Object builder, Object value) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, (Object)null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 9 runs first in toString, taking the fresh builder and the first field.
     */
    private static StringBuilder appendFirst(Object builder, Object value) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", appendType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, (Object)null, error);
            }
        }

        try {
            return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(builder, value);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 10 hashes the first field. The (Object)int type lets invokeExact return a primitive int
     * without boxing.
     */
    private static int hashOfFirst(Object value) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", hashType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, (Object)null, error);
            }
        }

        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Call type for cells 10 to 13: one Object in, primitive int out.
     */
    private static MethodType hashType() {
        Class[] parameters = new Class[]{Object.class};
        return MethodType.methodType(Integer.TYPE, parameters);
    }

    /**
     * Cell 11 hashes the third field, which comes second in hashCode's mixing order.
     */
    private static int hashOfThird(Object value) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", hashType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, (Object)null, error);
            }
        }

        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 12 hashes the second field, which comes third in the mixing order.
     */
    private static int hashOfSecond(Object value) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", hashType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, (Object)null, error);
            }
        }

        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Cell 13 hashes the fourth field, which is mixed in last.
     */
    private static int hashOfFourth(Object value) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.makeCallSite(bootstrapHandle(), MethodHandles.lookup(), "", hashType(), ""), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, (Object)null, error);
            }
        }

        try {
            return (int)((CallSite)linked.get()).getTarget().invokeExact(value);
        } catch (Throwable thrown) {
            throw Linkage.rethrow(thrown);
        }
    }

    /**
     * Records one linking outcome per cell: either a value (a call site or the bootstrap handle)
     * or the LinkageError that linking raised. The shared 14-slot array is indexed 0 for toText, 1
     * for the bootstrap handle, 2 to 9 for the appends and 10 to 13 for the hashes.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty cell. When threads race, the first stored outcome wins
         * and every caller reads back that one, even a thread whose own linking gave a different
         * result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown again on each call, so a cell that failed once never retries.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with the lookup, name, call type and descriptor, then checks that it
         * returned a CallSite whose target type equals the call type in arguments[2]. Errors pass
         * through unchanged. Any other throwable, including the ClassCastException and
         * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError, so callers
         * catching LinkageError see every failure.
         */
        static Object makeCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap with at least two parameters whose first is a Lookup. Its
         * result goes through an identity handle of the class in arguments[2], so a result that
         * cannot convert to that class fails; as in makeCallSite, non-Error throwables become
         * BootstrapMethodError.
         */
        static Object makeConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0).equals(MethodHandles.Lookup.class)) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks the error
         * (IllegalAccessError, NoSuchMethodError or NoSuchFieldError), with
         * IncompatibleClassChangeError for anything else. The new error keeps the message and
         * takes the original cause, or the exception itself when there is none.
         */
        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
            return error;
        }

        // Rethrows any throwable without declaring it.
        static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The RuntimeException return type lets callers write throw rethrow(...), so the
            // compiler treats the branch as ended. T is inferred as RuntimeException, so no
            // checked exception needs declaring, and the erased cast lets the throwable leave
            // unchanged.
            throw (T)thrown;
        }
    }
}
