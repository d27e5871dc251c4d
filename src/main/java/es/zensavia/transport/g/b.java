/*
 * Reads and writes a set of items between a DOM document and a bean. readInto builds one item per
 * matching element from seven attributes and stores the whole set on the bean. writeInto turns
 * each item of the bean's set into a new element under the first matching parent. Every bean and
 * item accessor goes through a private static helper that builds a CallSite on first use, with RW
 * resolving the target method from encoded text, and keeps the outcome in one slot of Linkage's
 * shared 18-slot array. A failed link is kept too, so every later call to that helper throws the
 * same error again.
 */
package es.zensavia.transport.g;

import es.zensavia.transport.util.h$1;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.lang.StringUtils;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class b extends XmlCodec
{
    static { LoggerFactory.getLogger(b.class); }

    @Override
    final void readInto(final l bean, final Document document) {
        // Insertion order follows document order. An item equal to one already added is dropped,
        // so the set can hold fewer items than there are elements.
        final Set<g> items = new LinkedHashSet<g>();
        // The search covers every descendant of the document in document order, at any depth, so
        // nested matches are included too.
        final NodeList nodes = document.getElementsByTagName(e$b.y(""));
        for (int i = 0; i < nodes.getLength(); ++i) {
            // The cast assumes every node the tag search returns is an Element, which holds for
            // getElementsByTagName.
            final Element element = (Element)nodes.item(i);
            final g item = new g();
            // Under DOM rules, getAttribute returns an empty string rather than null for a missing
            // attribute, so these setters receive "" for absent attributes.
            setField0(item, element.getAttribute(e$b.y("")));
            setField1(item, element.getAttribute(e$b.y("")));
            setField2(item, element.getAttribute(e$b.y("")));
            setField3(item, element.getAttribute(e$b.y("")));
            setField4(item, element.getAttribute(e$b.y("")));
            setField5(item, element.getAttribute(e$b.y("")));
            setField6(item, element.getAttribute(e$b.y("")));
            items.add(item);
        }
        // The bean receives the set only after every element has been read, so an exception inside
        // the loop means this call never reaches the bean.
        setItems(bean, items);
    }
    
    @Override
    final void writeInto(final l bean, final Document document) {
        final Set<g> items = getItems(bean);
        // Only the first match is used. When the set is empty the loop never runs and this parent
        // is never touched.
        final Element parent = (Element)document.getElementsByTagName(g$h.d("")).item(0);
        for (final g item : items) {
            // The new element stays detached until it is fully filled and then appended.
            final Element element = document.createElement(g$h.d(""));
            // A fresh writer is bound to this document and this element for each item, so no
            // writer state carries over between items.
            final h$1 writer = new h$1(document, element);
            writer.a(g$h.d(""), getField0(item));
            writer.a(g$h.d(""), getField1(item));
            writer.a(g$h.d(""), getField2(item));
            writer.a(g$h.d(""), getField3(item));
            writer.a(g$h.d(""), getField4(item));
            // isNotEmpty is false for both null and "". Only when getField5 returns a non-empty
            // string is the value from getField6 written, otherwise that call is skipped.
            if (StringUtils.isNotEmpty(getField5(item))) {
                writer.a(g$h.d(""), getField6(item));
            }
            writer.a(g$h.d(""), getField7(item));
            // Elements are appended in the set's iteration order, so output order matches the
            // order in which the items were added.
            parent.appendChild(element);
        }
    }

    // Decodes the target class, member name and descriptor from the encoded chars,
    // then links a static (0xB8) or virtual method handle as a constant call site.
    private static Object RW(final Object lookup, final Object keySource, final Object type, final Object encoded) {
        MethodHandle handle;
        try {
            // The four states start at zero and are never reset between blocks. The mask for each
            // 8-char block therefore depends on every round run before it.
            int state0 = 0;
            int state1 = 0;
            int state2 = 0;
            int state3 = 0;
            final int[] keys = new int[4];
            char[] keyChars;
            // A keySource that is not a char[] throws ClassCastException and is then treated as a
            // String. Any other type fails again and ends in the outer catch.
            try {
                keyChars = (char[])keySource;
            }
            catch (Exception notArray) {
                keyChars = ((String)keySource).toCharArray();
            }
            // Each key packs two chars, high char first. For example, chars 0x0001 then 0x0002
            // give keys[0] = 0x00020001. Fewer than eight chars throws an index exception, which
            // becomes a BootstrapMethodError.
            keys[0] = keyChars[1] << 16 | keyChars[0];
            keys[1] = keyChars[3] << 16 | keyChars[2];
            keys[2] = keyChars[5] << 16 | keyChars[4];
            keys[3] = keyChars[7] << 16 | keyChars[6];
            char[] data;
            try {
                // The encoded value gets the same char[]-or-String fallback. A char[] argument is
                // changed in place by the loop below.
                data = (char[])encoded;
            }
            catch (Exception notArray) {
                data = ((String)encoded).toCharArray();
            }
            final int length = data.length;
            for (int index = 0; index < length; index++) {
                // The states are stirred again at the start of every 8-char block: 48 rounds, each
                // mixing in keys[round % 4] + round.
                if (index % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        // The int additions wrap modulo 2^32, and >> is the signed shift, so
                        // negative states spread their sign bits into the mix.
                        state1 += state0 + (state0 << 6 ^ state0 >> 8) + (keys[round % 4] + round);
                        state0 += state1 + (state1 << 6 ^ state1 >> 8) + (keys[round % 4] + round);
                        state3 += state2 + (state2 << 6 ^ state2 >> 8) + (keys[round % 4] + round);
                        state2 += state3 + (state3 << 6 ^ state3 >> 8) + (keys[round % 4] + round);
                    }
                }
                // Even positions use the high 16 bits of a state, odd positions the low 16 bits
                // through the char cast. Positions 4 to 7 reuse the same four states as 0 to 3, so
                // within one block chars 0 and 4 get the same mask.
                switch (index % 8) {
                    case 0:
                        data[index] = (char)(state0 >> 16 ^ data[index]);
                        break;
                    case 1:
                        data[index] = (char)(state1 ^ data[index]);
                        break;
                    case 2:
                        data[index] = (char)(state2 >> 16 ^ data[index]);
                        break;
                    case 3:
                        data[index] = (char)(state3 ^ data[index]);
                        break;
                    case 4:
                        data[index] = (char)(state0 >> 16 ^ data[index]);
                        break;
                    case 5:
                        data[index] = (char)(state1 ^ data[index]);
                        break;
                    case 6:
                        data[index] = (char)(state2 >> 16 ^ data[index]);
                        break;
                    case 7:
                        data[index] = (char)(state3 ^ data[index]);
                        break;
                    default:
                        break;
                }
            }
            // Decoded layout: data[0] is the kind, data[1] is the class-name length n, and chars
            // 2..n+1 are the name. For n = 5 the name spans 2..6, data[7] holds the member-name
            // length m, and the member name starts at 8.
            final Class<?> owner = Class.forName(new String(data, 2, data[1]));
            MethodHandle methodHandle;
            // Any kind other than 0xB8 goes to findVirtual, whose handle takes the receiver as an
            // extra leading parameter.
            switch (data[0]) {
                case '\u00b8':
                    // The descriptor starts at n + m + 3 and runs to the end. With n = 5 and m = 3
                    // it starts at 11, after the member name at 8..10. Its types are resolved
                    // through this class's loader.
                    methodHandle = ((MethodHandles.Lookup)lookup).findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), b.class.getClassLoader()));
                    break;
                default:
                    methodHandle = ((MethodHandles.Lookup)lookup).findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]), MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3, data.length - (data[1] + data[data[1] + 2] + 3)), b.class.getClassLoader()));
                    break;
            }
            // asType adapts the handle to the type the caller asked for. An incompatible type
            // throws here and ends as a BootstrapMethodError.
            handle = methodHandle.asType((MethodType)type);
        }
        catch (Exception failure) {
            // Every failure, from a bad key to a missing class, member or mismatched type, leaves
            // as a BootstrapMethodError with no cause attached.
            throw new BootstrapMethodError();
        }
        // A ConstantCallSite's target never changes, so the handle linked here is the one every
        // later call uses.
        return new ConstantCallSite(handle);
    }
    
    /**
     * Links on first use through slot 0. When two threads link at the same time, keep stores only
     * the first result, and both threads then use that stored result.
     */
    private static void setField0(final Object target, final Object value) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // site checks that the call site's target type equals voidType(), which
                // invokeExact below needs exactly: (Object, Object) returning void.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            }
            catch (LinkageError error) {
                // A link failure is stored as well, so later calls rethrow it from get() without
                // trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(target, value);
        }
        catch (Throwable thrown) {
            // Anything the target throws, checked or not, is rethrown unchanged through pass.
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Looks up, and keeps in slot 1, the static method of this class with four Object parameters
     * that returns Object, which is the shape RW has. Every helper links through this one handle.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(b.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // A reflective failure becomes the matching LinkageError before it is stored, so
                // get() has only unchecked errors to rethrow.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapType() {
        // Lookup, key source, call-site type and encoded text are all passed as Object, matching
        // RW's parameters.
        final Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static MethodType voidType() {
        // Target type for the setters: receiver and value as Object, no result.
        final Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(void.class, parameters);
    }
    
    /**
     * Same pattern as setField0, using slot 2.
     */
    private static void setField1(final Object target, final Object value) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(target, value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using slot 3.
     */
    private static void setField2(final Object target, final Object value) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(target, value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using slot 4.
     */
    private static void setField3(final Object target, final Object value) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(target, value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using slot 5.
     */
    private static void setField4(final Object target, final Object value) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(target, value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using slot 6.
     */
    private static void setField5(final Object target, final Object value) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(target, value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using slot 7.
     */
    private static void setField6(final Object target, final Object value) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(target, value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using slot 8. readInto uses it to hand the finished set to the bean.
     */
    private static void setItems(final Object target, final Object value) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", voidType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            ((CallSite)linked.get()).getTarget().invokeExact(target, value);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Slot 9, with a single-argument target whose type must equal setType() for invokeExact to
     * accept the Set cast.
     */
    private static Set getItems(final Object target) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (Set)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    private static MethodType setType() {
        // One Object receiver, result typed as Set.
        final Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Set.class, parameters);
    }
    
    /**
     * Slot 10. Slots 10 to 17 serve the eight string getters, all linked with stringType().
     */
    private static String getField0(final Object target) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    private static MethodType stringType() {
        // One Object receiver, result typed as String.
        final Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }
    
    /**
     * Same pattern as getField0, using slot 11.
     */
    private static String getField1(final Object target) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using slot 12.
     */
    private static String getField2(final Object target) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using slot 13.
     */
    private static String getField3(final Object target) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using slot 14.
     */
    private static String getField4(final Object target) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using slot 15. writeInto uses its result only to decide whether getField6's
     * value is written.
     */
    private static String getField5(final Object target) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using slot 16.
     */
    private static String getField6(final Object target) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Same pattern, using slot 17, the last slot of the array.
     */
    private static String getField7(final Object target) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(target);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
    
    /**
     * Holds the outcome of one link attempt: either the linked value, or the LinkageError to throw
     * instead.
     */
    private static final class Linkage
    {
        /**
         * There is one slot per helper, numbered 0 to 17. A new helper needs an unused index, and
         * the array size must grow with it.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static Linkage keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet only fills an empty slot. Whatever entry is stored first wins, and
            // every caller gets that entry back through the read that follows.
            Linkage.cells.compareAndSet(index, null, new Linkage(value, error));
            return Linkage.cells.get(index);
        }
        
        Object get() {
            // A stored error is thrown again on every access, so a failed link never turns into a
            // success later.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * arguments[2] is the MethodType each helper passes. The returned call site must have
         * exactly that target type, otherwise invokeExact in the helper would fail.
         */
        static Object site(final MethodHandle callable, final Object... arguments) {
            try {
                Object retval = callable.invokeWithArguments(arguments);
                if (!(retval instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)retval).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return retval;
            }
            catch (Error error) {
                // Errors, LinkageError among them, pass through unchanged so the helpers'
                // LinkageError catch can store them. Other throwables are wrapped.
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static Object constant(final MethodHandle callable, final Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least one more argument, otherwise
                // it is refused before being invoked.
                if (callable.type().parameterCount() < 2 || callable.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the bootstrap's result through identity for the Class in arguments[2]
                // checks that the result converts to that class.
                return MethodHandles
                        .identity((Class<?>)arguments[2])
                        .invoke(callable.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException thrown) {
            // A LinkageError already sitting as the cause is returned as is, without any new
            // wrapper.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError. The checks below replace it with the
            // specific error for access, method or field failures.
            LinkageError e = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                e = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the reflective exception's own cause when it has one,
            // otherwise the exception itself.
            e.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return e;
        }
        
        // Rethrows any throwable without wrapping it.
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // T is inferred as an unchecked type at each call site and the cast is erased, so
            // checked exceptions escape undeclared. The RuntimeException return type lets callers
            // write throw, so the compiler sees the path end.
            throw (T)thrown;
        }
        
        static {
            // Eighteen slots, one for each of indices 0 to 17 used by the helpers above.
            cells = new AtomicReferenceArray<Linkage>(18);
        }
    }
}
