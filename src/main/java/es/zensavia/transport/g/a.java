/*
 * Maps between a DOM document and a bean of type l. readInto turns each matching element's four
 * attributes into a c item and stores the ordered set on the bean; writeInto reads that set back
 * and appends one new element per item under the first element with a given tag. Every bean and
 * item access goes through private static helpers that link a call site on first use, by decoding
 * a descriptor in bootstrap, and then invoke it. Linkage keeps one shared slot per helper, so each
 * site is linked at most once per class load, and a failed link is remembered and rethrown on
 * later calls.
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

/**
 * Both XmlCodec hooks are overridden as final, so a subclass cannot change either direction of the
 * mapping.
 */
public class a extends XmlCodec {

    public a() {
    }

    static {
        LoggerFactory.getLogger(a.class);
    }

    @Override
    final void readInto(final l bean, final Document doc) {
        // A LinkedHashSet keeps items in document order and drops any item equal to one already
        // added, so the bean sees each distinct item once, in first-seen position.
        Set<c> items = new LinkedHashSet<>();
        NodeList nodes = doc.getElementsByTagName(e$b.y(""));
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            // Under DOM, getAttribute returns an empty string for an absent attribute, never null,
            // so all four setters below receive non-null strings even when an element lacks some
            // attributes.
            String id = element.getAttribute(e$b.y(""));
            String name = element.getAttribute(e$b.y(""));
            String value = element.getAttribute(e$b.y(""));
            String text = element.getAttribute(e$b.y(""));
            // A fresh item is built per element and fully populated before it is added to the set.
            c item = new c();
            setFirst(item, name);
            setSecond(item, id);
            setThird(item, value);
            setFourth(item, text);
            items.add(item);
        }
        // The set is handed over once, after the loop; a document with no matching elements leaves
        // the bean holding an empty set rather than null.
        setResult(bean, items);
    }

    @Override
    final void writeInto(final l bean, final Document doc) {
        // Elements are written in the set's own iteration order, which matches read order when the
        // set came from readInto.
        Set<c> items = getItems(bean);
        // Only the first matching element receives children. If none exists, item(0) returns null,
        // and appendChild throws NullPointerException as soon as the set is non-empty; an empty
        // set writes nothing and does not fail.
        Element parent = (Element) doc.getElementsByTagName(g$h.d("")).item(0);
        for (c item : items) {
            // The element is created by the same document but stays detached until appendChild, so
            // all its attributes are in place before it joins the tree.
            Element element = doc.createElement(g$h.d(""));
            h$1 writer = new h$1(doc, element);
            writer.a(g$h.d(""), getName(item));
            writer.a(g$h.d(""), getValue(item));
            // StringUtils.isNotEmpty is false for both null and "", so this optional attribute is
            // omitted in either case.
            if (StringUtils.isNotEmpty(getText(item))) {
                writer.a(g$h.d(""), getAltText(item));
            }
            writer.a(g$h.d(""), getOther(item));
            parent.appendChild(element);
        }
    }

    // Decodes the encoded call-site descriptor and links it to the resolved method.
    private static Object bootstrap(Object lookupObject, Object keyObject, Object typeObject, Object dataObject) {
        // Any Exception thrown while decoding or resolving, including an out-of-range index from a
        // short key or descriptor, is turned into a BootstrapMethodError with no cause attached.
        try {
            int unique = 0;
            int ref = 0;
            int aggregat = 0;
            int build = 0;
            // The key needs at least eight chars; only the first eight are used.
            int[] key = new int[4];
            char[] varName;
            // A String key is copied by toCharArray; a char[] key is used directly.
            try {
                varName = ((String) keyObject).toCharArray();
            } catch (Exception unused) {
                varName = (char[]) keyObject;
            }
            // Two chars pack into one int, with the odd-indexed char in the high half: chars
            // 0x0041 at [0] and 0x0042 at [1] give key[0] = 0x00420041.
            key[0] = varName[1] << 16 | varName[0];
            key[1] = varName[3] << 16 | varName[2];
            key[2] = varName[5] << 16 | varName[4];
            key[3] = varName[7] << 16 | varName[6];
            // A char[] descriptor is decoded in place, so the caller's array is overwritten; a
            // String descriptor is decoded on a copy.
            char[] agrs;
            try {
                agrs = ((String) dataObject).toCharArray();
            } catch (Exception unused) {
                agrs = (char[]) dataObject;
            }
            // The four running sums persist across the whole loop, so each block's keystream
            // depends on every earlier block, and chars must be processed strictly in order.
            for (int index = 0, len = agrs.length; index < len; index++) {
                if (index % 8 == 0) {
                    // At the start of every 8-char block, 48 mixing rounds advance the four sums,
                    // cycling through key words 0..3 and adding the round number.
                    for (int momento = 0; momento <= 47; momento++) {
                        ref += unique + (unique << 6 ^ unique >> 8) + (key[momento % 4] + momento);
                        unique += ref + (ref << 6 ^ ref >> 8) + (key[momento % 4] + momento);
                        build += aggregat + (aggregat << 6 ^ aggregat >> 8) + (key[momento % 4] + momento);
                        aggregat += build + (build << 6 ^ build >> 8) + (key[momento % 4] + momento);
                    }
                }
                // Positions 0 and 4 of a block use the high half of unique, 1 and 5 ref, 2 and 6
                // the high half of aggregat, 3 and 7 build; the char cast keeps only the low 16
                // bits of each XOR.
                switch (index % 8) {
                    case 0:
                        agrs[index] = (char) (agrs[index] ^ unique >> 16);
                        break;
                    case 1:
                        agrs[index] = (char) (agrs[index] ^ ref);
                        break;
                    case 2:
                        agrs[index] = (char) (agrs[index] ^ aggregat >> 16);
                        break;
                    case 3:
                        agrs[index] = (char) (agrs[index] ^ build);
                        break;
                    case 4:
                        agrs[index] = (char) (agrs[index] ^ unique >> 16);
                        break;
                    case 5:
                        agrs[index] = (char) (agrs[index] ^ ref);
                        break;
                    case 6:
                        agrs[index] = (char) (agrs[index] ^ aggregat >> 16);
                        break;
                    case 7:
                        agrs[index] = (char) (agrs[index] ^ build);
                        break;
                }
            }
            // The decoded layout is a kind tag at [0], class-name length n at [1], the class name
            // from [2], name length m at [n+2], the name from [n+3], and the method descriptor
            // from [n+m+3] to the end. With n=3 and m=2, the class is chars 2..4, m sits at 5, the
            // name is 6..7, and the descriptor starts at 8.
            Class clazz = Class.forName(new String(agrs, 2, agrs[1]));

            MethodHandle methodHandle;

            // Tag 184 resolves a static method; any other tag resolves a virtual one on clazz.
            switch (agrs[0]) {
                case 184:
                    methodHandle = ((MethodHandles.Lookup) lookupObject).findStatic(clazz, new String(agrs, agrs[1] + 3, agrs[agrs[1] + 2]), MethodType.fromMethodDescriptorString(new String(agrs, agrs[1] + agrs[agrs[1] + 2] + 3, agrs.length - (agrs[1] + agrs[agrs[1] + 2] + 3)), a.class.getClassLoader()));
                    break;
                default:
                    methodHandle = ((MethodHandles.Lookup) lookupObject).findVirtual(clazz, new String(agrs, agrs[1] + 3, agrs[agrs[1] + 2]), MethodType.fromMethodDescriptorString(new String(agrs, agrs[1] + agrs[agrs[1] + 2] + 3, agrs.length - (agrs[1] + agrs[agrs[1] + 2] + 3)), a.class.getClassLoader()));
                    break;
            }
            // asType adapts the found handle to the exact type requested by the caller, and
            // ConstantCallSite fixes that target for good.
            return new ConstantCallSite(methodHandle.asType((MethodType) typeObject));
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
    }

    private static void setFirst(Object invoker, Object markResolved) {
        // The first call links the site and tries to store it in slot 0. keep's compareAndSet
        // makes concurrent first calls agree on one stored Linkage, and a stored LinkageError is
        // rethrown by get on every later call instead of retrying.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setterType(), ""), null);
            } catch (LinkageError mismatch) {
                linkage = Linkage.keep(0, null, mismatch);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(invoker, markResolved);
        } catch (Throwable kept) {
            // pass rethrows whatever the target threw unchanged, including checked exceptions,
            // without wrapping it.
            throw Linkage.pass(kept);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle to bootstrap itself, shared by every helper. A reflective
        // lookup failure is converted by failure into the matching LinkageError and cached like
        // any other.
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(a.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException kept) {
                linkage = Linkage.keep(1, null, Linkage.failure(kept));
            } catch (LinkageError mismatch) {
                linkage = Linkage.keep(1, null, mismatch);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, Object.class, Object.class, Object.class, Object.class);
    }

    private static MethodType setterType() {
        return MethodType.methodType(Void.TYPE, Object.class, Object.class);
    }

    /**
     * This helper and the ones after it repeat setFirst's pattern with their own slots: 2 to 5 for
     * the remaining setters, 6 for the Set getter, and 7 to 11 for the String getters.
     */
    private static void setSecond(Object invoker, Object markResolved) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setterType(), ""), null);
            } catch (LinkageError mismatch) {
                linkage = Linkage.keep(2, null, mismatch);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(invoker, markResolved);
        } catch (Throwable kept) {
            throw Linkage.pass(kept);
        }
    }

    private static void setThird(Object invoker, Object markResolved) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setterType(), ""), null);
            } catch (LinkageError mismatch) {
                linkage = Linkage.keep(3, null, mismatch);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(invoker, markResolved);
        } catch (Throwable kept) {
            throw Linkage.pass(kept);
        }
    }

    private static void setFourth(Object invoker, Object markResolved) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setterType(), ""), null);
            } catch (LinkageError mismatch) {
                linkage = Linkage.keep(4, null, mismatch);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(invoker, markResolved);
        } catch (Throwable kept) {
            throw Linkage.pass(kept);
        }
    }

    private static void setResult(Object invoker, Object markResolved) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", setterType(), ""), null);
            } catch (LinkageError mismatch) {
                linkage = Linkage.keep(5, null, mismatch);
            }
        }
        try {
            ((CallSite) linkage.get()).getTarget().invokeExact(invoker, markResolved);
        } catch (Throwable kept) {
            throw Linkage.pass(kept);
        }
    }

    private static Set getItems(Object markResolved) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                // collectionType makes the site's target take one Object and return a Set,
                // matching the cast on the invokeExact result.
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", collectionType(), ""), null);
            } catch (LinkageError mismatch) {
                linkage = Linkage.keep(6, null, mismatch);
            }
        }
        try {
            return (Set) ((CallSite) linkage.get()).getTarget().invokeExact(markResolved);
        } catch (Throwable kept) {
            throw Linkage.pass(kept);
        }
    }

    private static MethodType collectionType() {
        return MethodType.methodType(Set.class, Object.class);
    }

    private static String getName(Object invoker) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError mismatch) {
                linkage = Linkage.keep(7, null, mismatch);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(invoker);
        } catch (Throwable kept) {
            throw Linkage.pass(kept);
        }
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, Object.class);
    }

    private static String getValue(Object invoker) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError mismatch) {
                linkage = Linkage.keep(8, null, mismatch);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(invoker);
        } catch (Throwable kept) {
            throw Linkage.pass(kept);
        }
    }

    private static String getText(Object invoker) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError mismatch) {
                linkage = Linkage.keep(9, null, mismatch);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(invoker);
        } catch (Throwable kept) {
            throw Linkage.pass(kept);
        }
    }

    private static String getAltText(Object invoker) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError mismatch) {
                linkage = Linkage.keep(10, null, mismatch);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(invoker);
        } catch (Throwable kept) {
            throw Linkage.pass(kept);
        }
    }

    private static String getOther(Object invoker) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType(), ""), null);
            } catch (LinkageError mismatch) {
                linkage = Linkage.keep(11, null, mismatch);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(invoker);
        } catch (Throwable kept) {
            throw Linkage.pass(kept);
        }
    }

    private static final class Linkage {

        /**
         * There are twelve slots, one per helper plus slot 1 for the bootstrap handle; each slot
         * is written at most once and never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first successful compareAndSet wins, and the returned Linkage is whatever the
         * slot holds afterwards, so a losing thread discards its own result and uses the winner's.
         */
        static Linkage keep(int proto, Object value, LinkageError error) {
            cells.compareAndSet(proto, null, new Linkage(value, error));
            return cells.get(proto);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * v is passed to bootstrap as lookup, name, type and data, so v[2] is the requested
         * MethodType. The result must be a CallSite whose target type equals it exactly, or
         * linkage fails.
         */
        static Object site(MethodHandle h0, Object... v) {
            try {
                Object o = h0.invokeWithArguments(v);
                if (!(o instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(v[2])) throw new WrongMethodTypeException();
                return o;
            } catch (Error eb) {
                throw eb;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        static Object constant(MethodHandle h0, Object... v) {
            try {
                if (h0.type().parameterCount() < 2 || h0.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) v[2]).invoke(h0.invokeWithArguments(v));
            } catch (Error eb) {
                throw eb;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * A LinkageError cause is reused as is. Otherwise the exception type picks the error:
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
         * becomes IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause
         * becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException f) {
            if (f.getCause() instanceof LinkageError) {
                return (LinkageError) f.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(f.getMessage());
            if (f instanceof IllegalAccessException) {
                e = new IllegalAccessError(f.getMessage());
            }
            if (f instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(f.getMessage());
            }
            if (f instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(f.getMessage());
            }
            e.initCause(f.getCause() == null ? f : f.getCause());
            return e;
        }

        /**
         * The unchecked cast to T is erased at runtime, so t is thrown as it is, and callers need
         * not declare checked exceptions. The RuntimeException return type lets call sites write
         * throw pass(...) so the compiler sees every path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
