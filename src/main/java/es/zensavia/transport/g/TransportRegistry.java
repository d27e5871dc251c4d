/*
 * Keeps a concurrent map of entries keyed by string, and beside each key a semaphore created with
 * one permit that serves as that key's lock. register, tryAcquire, release and isLocked manage
 * those permits, and validate checks a payload's set hash against a checksum read from the stored
 * entry. Many steps go through private static helpers. Each helper binds, on first use, a call
 * site made by bootstrap and keeps it in its own slot of Linkage.cells, so later calls reuse it.
 * Slot 1 holds the bootstrap handle itself, and every other slot's first link fetches it through
 * bootstrapHandle.
 */
package es.zensavia.transport.g;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;

public class TransportRegistry {

    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(TransportRegistry.class);
    /**
     * Second logger, on the log4j API; validate sends its long mismatch report here, while logger
     * gets only a short warning.
     */
    private static final Logger legacyLogger = Logger.getLogger(g$h.d(""));
    
    /**
     * Used only by tryAcquire, to make the create-if-missing step for a semaphore atomic; the
     * other methods rely on ConcurrentHashMap alone.
     */
    private Object lock = new Object();
    
    /**
     * One semaphore per key, each created with a single permit, so zero available permits means
     * the key is held (see isLocked).
     */
    private Map<String, Semaphore> semaphores = new ConcurrentHashMap<String, Semaphore>();
    /**
     * Stored entries by key; ConcurrentHashMap throws NullPointerException on a null key or value,
     * so find, put and register fail on null.
     */
    private Map<String, i> infos = new ConcurrentHashMap<String, i>();
    
    private TransportRegistry() {}
    
    /**
     * Each call goes through createInstance, which invokes the call site cached in slot 0; whether
     * the same object comes back every time depends on that site's target.
     */
    public static TransportRegistry getInstance() {
        return createInstance();
    }
    
    /**
     * Stores every entry under its computed key, replacing any earlier entry with that key, and
     * makes sure the key has a semaphore; an empty list does nothing, and a null list throws
     * NullPointerException.
     */
    public final void register(List<i> infos, boolean tryLock) {
        for (i info : infos) {
            String key = keyOf(info);
            this.infos.put(key, info);
            // putIfAbsent keeps an existing semaphore, so re-registering a key swaps the entry but
            // keeps its lock state; a held key stays held.
            this.semaphores.putIfAbsent(key, new Semaphore(1));
            if (tryLock) {
                // The permit is taken right after registration, and only when tryLock is set and
                // matches(...) accepts this entry's name.
                if (matches(e$b.y(""), nameOf(info))) {
                    acquirePermit(this.semaphores.get(key));
                }
            }
        }
    }
    
    /**
     * Lookup only; returns null for an unknown key and never creates a semaphore.
     */
    public final i find(String key) {
        return infos.get(key);
    }
    
    /**
     * Returns the entry it replaced, or null; unlike register it creates no semaphore, so the
     * first tryAcquire on this key creates one.
     */
    public final i put(String key, i info) {
        return infos.put(key, info);
    }
    
    /**
     * Returns true only when the stored entry exists, sameInfo accepts it with the given one, and
     * the stored checksum equals the hash of the chosen payload set; every false caused by a hash
     * mismatch is logged.
     */
    public final boolean validate(i info, l payload) {
        // The lookup key comes from idOf, not keyOf, so validation finds the entry only if idOf
        // yields the key it was stored under.
        i entry = infos.get(idOf(info));
        if (entry == null) {
            return false;
        }
        if (!sameInfo(entry, info)) {
            return false;
        }
        // The expected value comes from the stored entry, not from the caller's object, so a
        // caller cannot supply its own checksum.
        int expected = checksumOf(entry);
        int actual;
        String source;
        // Mode 1 hashes the set from fieldsOf; every other mode value hashes the set from
        // valuesOf, and source records which one was used for the log.
        if (toInt(modeOf(info)) == 1) {
            // A java.util.Set hash is the sum of its elements' hashes, so order does not matter:
            // for a set of "a" and "b" it is 97 + 98 = 195.
            actual = fieldsOf(payload).hashCode();
            source = g$h.d("");
        } else {
            actual = valuesOf(payload).hashCode();
            source = g$h.d("");
        }
        // Plain int equality; two different sets with the same summed hash also pass.
        boolean validacion = (expected == actual);
        if (!validacion) {
            logger.warn(g$h.d(""));
            // The appends nest, so appendPart12 runs first and appendPart1 last: the text follows
            // the order of describe(info), source, fieldsText, valuesText, hashText and modeText,
            // with fixed strings between them, before toText turns the builder into one string.
            legacyLogger.warn(toText(appendPart1(appendPart2(appendPart3(appendPart4(appendPart5(appendPart6(appendPart7(appendPart8(appendPart9(appendPart10(appendPart11(appendPart12(new StringBuilder(g$h.d("")), describe(info)), g$h.d("")), source), g$h.d("")), fieldsText(payload)), g$h.d("")), valuesText(payload)), g$h.d("")), hashText(payload)), g$h.d("")), modeText(payload)), g$h.d(""))));
        }
        return validacion;
    }
    
    /**
     * Non-blocking per-key lock: returns true when tryAcquirePermit takes the permit, after which
     * the caller owns the key until release; an unknown key gets a fresh one-permit semaphore
     * first.
     */
    public final boolean tryAcquire(String key) {
        Semaphore s = this.semaphores.get(key);
        if (s == null) {
            // Reading again inside the lock makes threads that all saw null agree on a single new
            // semaphore, instead of each putting its own and acquiring different permits.
            synchronized (lock) {
                s = this.semaphores.get(key);
                if (s == null) {
                    s = new Semaphore(1);
                    this.semaphores.put(key, s);
                }
            }
        }
        logger.debug(g$h.d(""), key);
        if (tryAcquirePermit(s)) {
            logger.debug(g$h.d(""), key);
            return true;
        } else {
            logger.debug(g$h.d(""), key);
            return false;
        }
    }
    
    /**
     * Gives a key's permit back through releasePermit; for a key with no semaphore it only logs a
     * warning and creates nothing.
     */
    public final void release(String key) {
        Semaphore s = this.semaphores.get(key);
        if (s == null) {
            logger.warn(e$b.y(""), key);
        } else {
            releasePermit(s);
            logger.debug(e$b.y(""), key);
        }
    }
    
    /**
     * True when the key's semaphore has no permits left; an unknown key yields false with a
     * warning and, unlike tryAcquire, creates no semaphore.
     */
    public final boolean isLocked(String key) {
        Semaphore s = this.semaphores.get(key);
        if (s == null) {
            logger.warn(g$h.d(""), key);
            return false;
        } else {
            return (availablePermits(s) == 0);
        }
    }
    
    /**
     * The JVM runs this holder's initializer, and so builds its instance, only on first access to
     * the field.
     */
    private static class RegistryHolder {
        private static final TransportRegistry instance = new TransportRegistry();
    }

    // Decrypts the call-site descriptor and binds it to a static or virtual method handle.
    private static Object bootstrap(Object caller, Object name, Object type, Object tag) {
        // seed gets four 32-bit words made from the first eight characters of name, and state
        // carries the running mix across the whole tag.
        int[] seed = null;
        MethodHandle mh;
        try {
            seed = new int[4];
            int[] state = new int[8];
            char[] key;
            char[] chars;
            
            // name may be a char[] or a String: a failed cast picks the String path, while any
            // other type, or a name shorter than eight characters, throws inside the outer try and
            // ends as BootstrapMethodError.
            try {
                key = (char[]) name;
            } catch (Exception notChars) {
                key = ((String) name).toCharArray();
            }
            
            // Two characters form each word, with the higher index in the upper half: characters
            // 0x0041 and 0x0042 at indexes 0 and 1 give seed[0] = 0x00420041.
            seed[0] = (key[1] << 16 | key[0]);
            seed[1] = (key[3] << 16 | key[2]);
            seed[2] = (key[5] << 16 | key[4]);
            seed[3] = (key[7] << 16 | key[6]);
            
            // A char[] tag is changed in place by the loop below, while a String tag is first
            // copied by toCharArray, so the caller's String is untouched.
            try {
                chars = (char[]) tag;
            } catch (Exception notChars) {
                chars = ((String) tag).toCharArray();
            }
            
            for (int i = 0, k = chars.length; i < k; i++) {
                // Every eighth character, starting at index 0, runs 48 more mixing rounds; state
                // is never reset, so each block's key depends on all earlier rounds.
                if (i % 8 == 0) {
                    for (int u = 0; u <= 47; u++) {
                        // Each round adds to one word a mix of its partner (itself, shifted left
                        // by 6 and XORed with itself shifted right by 8) plus seed[u % 4] + u; int
                        // overflow simply wraps.
                        state[1] += (state[0]) + (state[0] << 6 ^ state[0] >> 8) + (seed[u % 4] + u);
                        state[0] += (state[1]) + (state[1] << 6 ^ state[1] >> 8) + (seed[u % 4] + u);
                        state[3] += (state[2]) + (state[2] << 6 ^ state[2] >> 8) + (seed[u % 4] + u);
                        state[2] += (state[3]) + (state[3] << 6 ^ state[3] >> 8) + (seed[u % 4] + u);
                    }
                }
                // Positions 0 and 4 use the upper 16 bits of state[0], 1 and 5 the lower 16 bits
                // of state[1], 2 and 6 the upper bits of state[2], and 3 and 7 the lower bits of
                // state[3].
                switch (i % 8) {
                    case 0: {
                        chars[i] = (char)(chars[i] ^ (char)(state[0] >> 16));
                        break;
                    }
                    case 1: {
                        chars[i] = (char)(chars[i] ^ (char)state[1]);
                        break;
                    }
                    case 2: {
                        chars[i] = (char)(chars[i] ^ (char)(state[2] >> 16));
                        break;
                    }
                    case 3: {
                        chars[i] = (char)(chars[i] ^ (char)state[3]);
                        break;
                    }
                    case 4: {
                        chars[i] = (char)(chars[i] ^ (char)(state[0] >> 16));
                        break;
                    }
                    case 5: {
                        chars[i] = (char)(chars[i] ^ (char)state[1]);
                        break;
                    }
                    case 6: {
                        chars[i] = (char)(chars[i] ^ (char)(state[2] >> 16));
                        break;
                    }
                    case 7: {
                        chars[i] = (char)(chars[i] ^ (char)state[3]);
                        break;
                    }
                }
            }
            
            // The result is read as: chars[0] kind, chars[1] class name length n, the class name
            // at 2 to n+1, its method name length at n+2, the name after it, and the method
            // descriptor to the end. With n = 5 and a name of length 3, the name fills 8 to 10 and
            // the descriptor starts at 11.
            Class<?> c = Class.forName(new String(chars, 2, chars[1]));
            // A kind value of 184 selects findStatic; any other value selects findVirtual, whose
            // handle takes the receiver as its first argument.
            switch (chars[0]) {
                case (char)184: {
                    mh = ((MethodHandles.Lookup)caller).findStatic(c, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TransportRegistry.class.getClassLoader()));
                    break;
                }
                default: {
                    mh = ((MethodHandles.Lookup)caller).findVirtual(c, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TransportRegistry.class.getClassLoader()));
                }
            }
            // asType adapts the handle to the type the call site was requested with, so each
            // helper's exact invokeExact signature matches the target.
            mh = mh.asType((MethodType)type);
        } catch (final Exception failure) {
            throw new BootstrapMethodError();
        }
        // A constant site never changes target, so each cached slot keeps calling the same method
        // for the life of the class.
        return new ConstantCallSite(mh);
    }

    /**
     * Slot 0: links a call site of type () -> TransportRegistry once and invokes its target. A
     * linking error is stored in the slot too, so later calls throw that same error instead of
     * linking again.
     */
    private static TransportRegistry createInstance() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site checks that the site's type equals instanceType(), which
                // invokeExact below needs, because the cast to TransportRegistry is part of the
                // exact signature.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", instanceType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (TransportRegistry) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw unchanged, checked exceptions included.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 holds a MethodHandle rather than a call site: a static lookup in this class with type
     * (Object, Object, Object, Object) -> Object, the handle that every other slot calls through
     * Linkage.site.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TransportRegistry.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Lookup failures are turned into the matching LinkageError and cached, so every
                // later helper call rethrows the same error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The parameter order is caller lookup, name, requested type and tag, the same order
     * Linkage.site passes its arguments in.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = { Object.class, Object.class, Object.class, Object.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * No parameters, returning TransportRegistry, the exact type createInstance invokes.
     */
    private static MethodType instanceType() {
        Class<?>[] parameterTypes = {};
        return MethodType.methodType(TransportRegistry.class, parameterTypes);
    }

    /**
     * Slot 2, type (Object) -> String; register uses its result as the map key for both the entry
     * and the semaphore.
     */
    private static String keyOf(Object arg0) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by every one-argument helper that must return exactly String; a mismatch in the bound
     * target fails in Linkage.site.
     */
    private static MethodType objectToStringType() {
        Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Slot 3, type (Object, Object) -> boolean; in register it decides whether an entry is locked
     * right away.
     */
    private static boolean matches(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by matches and sameInfo; the primitive boolean return type must match exactly for the
     * invokeExact casts.
     */
    private static MethodType objectPairToBooleanType() {
        Class<?>[] parameterTypes = { Object.class, Object.class };
        return MethodType.methodType(boolean.class, parameterTypes);
    }

    /**
     * Slot 4, type (Object) -> String; register passes its result as the second argument to
     * matches.
     */
    private static String nameOf(Object arg0) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 5, type (Object) -> void; register calls it with a key's semaphore to take that key's
     * permit.
     */
    private static void acquirePermit(Object arg0) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by acquirePermit and releasePermit, both of which return nothing.
     */
    private static MethodType objectToVoidType() {
        Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType(void.class, parameterTypes);
    }

    /**
     * Slot 6, type (Object) -> String; validate uses its result to find the stored entry.
     */
    private static String idOf(Object arg0) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 7, type (Object, Object) -> boolean; validate returns false at once when it rejects the
     * pair.
     */
    private static boolean sameInfo(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 8, type (Object) -> int; gives the expected checksum from the stored entry.
     */
    private static int checksumOf(Object arg0) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Shared by checksumOf, toInt and availablePermits.
     */
    private static MethodType objectToIntType() {
        Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType(int.class, parameterTypes);
    }

    /**
     * Slot 9, type (Object) -> int; validate uses it to turn the boxed mode into the int it
     * compares with 1.
     */
    private static int toInt(Object arg0) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 10, type (Object) -> Integer; validate's mode comes from here and is passed straight to
     * toInt.
     */
    private static Integer modeOf(Object arg0) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntegerType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (Integer) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType objectToIntegerType() {
        Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType(Integer.class, parameterTypes);
    }

    /**
     * Slot 11, type (Object) -> Set; the set hashed in mode 1.
     */
    private static Set fieldsOf(Object arg0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToSetType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (Set) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType objectToSetType() {
        Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType(Set.class, parameterTypes);
    }

    /**
     * Slot 12, type (Object) -> Set; the set hashed in every mode except 1.
     */
    private static Set valuesOf(Object arg0) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToSetType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (Set) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 13, type (Object) -> String; in validate it turns the finished builder into the logged
     * message.
     */
    private static String toText(Object arg0) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 14 and the outermost append; the eleven helpers after it in slots 15 to 25 share its
     * (Object, Object) -> StringBuilder type, each with its own cached site.
     */
    private static StringBuilder appendPart1(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The StringBuilder return type lets each append's result feed the next append in validate.
     */
    private static MethodType objectPairToBuilderType() {
        Class<?>[] parameterTypes = { Object.class, Object.class };
        return MethodType.methodType(StringBuilder.class, parameterTypes);
    }

    /**
     * Slot 15; in validate it receives modeText's result.
     */
    private static StringBuilder appendPart2(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 16; in validate it adds a fixed string before modeText's result.
     */
    private static StringBuilder appendPart3(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 17; in validate it receives hashText's result.
     */
    private static StringBuilder appendPart4(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 18; in validate it adds a fixed string before hashText's result.
     */
    private static StringBuilder appendPart5(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 19; in validate it receives valuesText's result.
     */
    private static StringBuilder appendPart6(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 20; in validate it adds a fixed string before valuesText's result.
     */
    private static StringBuilder appendPart7(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 21; in validate it receives fieldsText's result.
     */
    private static StringBuilder appendPart8(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 22; in validate it adds a fixed string before fieldsText's result.
     */
    private static StringBuilder appendPart9(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 23; in validate it receives the source string chosen by mode.
     */
    private static StringBuilder appendPart10(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 24; in validate it adds a fixed string before the source.
     */
    private static StringBuilder appendPart11(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 25, the innermost append; it gets the new builder and describe(info) first.
     */
    private static StringBuilder appendPart12(Object arg0, Object arg1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectPairToBuilderType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 26, type (Object) -> String; gives the caller's entry as text for the log.
     */
    private static String describe(Object arg0) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 27; gives the payload as text for the mismatch log.
     */
    private static String fieldsText(Object arg0) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 28; gives a second text form of the payload for the log.
     */
    private static String valuesText(Object arg0) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 29; gives text for the log that validate places after valuesText.
     */
    private static String hashText(Object arg0) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 30; gives the last payload text in the log message.
     */
    private static String modeText(Object arg0) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToStringType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 31, type (Object) -> boolean; tryAcquire returns its result as whether the key was
     * taken.
     */
    private static boolean tryAcquirePermit(Object arg0) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToBooleanType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Used only by tryAcquirePermit.
     */
    private static MethodType objectToBooleanType() {
        Class<?>[] parameterTypes = { Object.class };
        return MethodType.methodType(boolean.class, parameterTypes);
    }

    /**
     * Slot 32, type (Object) -> void; release calls it with the key's semaphore.
     */
    private static void releasePermit(Object arg0) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToVoidType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 33, the last of the 34 slots; isLocked treats a result of 0 as held.
     */
    private static int availablePermits(Object arg0) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectToIntType(), ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(arg0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches, per slot, either the linked call site or the error raised while linking it.
    private static final class Linkage {
        /**
         * Index = helper slot, from 0 to 33; an empty cell means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(34);
        /**
         * The linked CallSite, or for slot 1 the bootstrap MethodHandle; null when linking failed.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * When two threads link the same slot at once, compareAndSet keeps the first result, and
         * reading the cell back gives every caller that same Linkage.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed slot fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls bootstrap with (lookup, name, requested type, tag) and accepts the result only if
         * it is a CallSite whose target type equals the requested type in arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Requires a bootstrap that takes a MethodHandles.Lookup first and at least two
         * parameters, then passes its result through an identity handle of the class in
         * arguments[2], so a value that cannot convert to that class fails as
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps a reflective failure to the matching linkage error: a LinkageError cause is
         * returned as it is, and otherwise illegal access, missing method and missing field get
         * their own Error types, with IncompatibleClassChangeError for the rest.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                result = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original cause when there is one, or else the reflective exception
            // itself.
            result.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return result;
        }

        /**
         * Throws its argument unchanged; the RuntimeException return type lets callers write throw
         * pass(t), and since T is inferred unchecked, checked exceptions escape without a throws
         * clause.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
