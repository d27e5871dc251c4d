/*
 * Holds one message's id, raw bytes, numeric type, date, name, value and tag. It has setters for
 * every field and getters for all but id and type. text() and toString() read the fields and route
 * each string and builder call through private static stubs. On first use, each stub asks the
 * bootstrap method to decode an owner class, member name and descriptor, wraps the resulting
 * handle as a call site and caches it in its own slot of the shared Linkage.cells array. Later
 * calls reuse that site, and a failed link is cached too and rethrown on each later call. text()
 * needs data to be set first.
 */
package es.zensavia.transport.g;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Plain mutable holder with no synchronization; fields keep Java defaults (0 and null) until set.
 */
public final class Message {
   
	
	/**
	 * Only read by toString(); there is no getter.
	 */
	private long id;
	
	/**
	 * Stored as given with no copy, so later writes to the caller's array show through getData()
	 * and text().
	 */
	private byte[] data;
	
	/**
	 * Only read by toString(); there is no getter.
	 */
	private int type;
	
	private Date date;
	
	private String name;
	
	private String value;
	
	private String tag;

	
	
	public final void setId(long value) {
		this.id = value;
	}
	

    
    public final byte[] getData() {
    	return this.data;
    }
    
    
    public final void setData(byte[] value) {
    	this.data = value;
    }
    
    
    public final void setType(int value) {
    	this.type = value;
    }

	
     
    public final Date getDate() {
    	return this.date;
    }
    
    
    /**
     * Stores the Date as given; Date is mutable, so the caller's later changes show through
     * getDate().
     */
    public final void setDate(Date value) {
    	this.date = value;
    }
	
    
	       
    public final String getName() {
    	return this.name;
    }
    
    
    public final void setName(String value) {
    	this.name = value;
    }
	
	       
    public final String getValue() {
    	return this.value;
    }
    
    
    public final void setValue(String value) {
    	this.value = value;
    }
	
	
	public final String getTag() {
    	return this.tag;
    }
    
    
    public final void setTag(String value) {
    	this.tag = value;
    }
	
    
    
    public final String text() {
    	
    	// Decodes the whole payload as UTF-8; if data is still null, this String constructor
    	// throws NullPointerException.
    	String s = new String(this.data, StandardCharsets.UTF_8);
    	int i;
    	
    	// The position comes from the slot-0 stub, called with '<' widened to int. Only a result
    	// above zero trims the string, so 0 or a negative result leaves it whole. For a result of
    	// 3, s becomes the slot-2 stub's result for offset 3.
    	if ((i = indexOf(s, '<')) > 0)
    		s = substring(s, i);
    	
    	return s;
    }
    
    
    
    public final String toString() {   	
    	
    	// Each step hands the current builder and one field to a field stub, then the returned
    	// builder and a g$h.d result to a label stub. Each stub returns the builder to continue
    	// with, which is why every step reassigns sb. The fields go in the order id, data, type,
    	// date, name, value, tag.
    	StringBuilder sb;
    	
    	// The starting builder is constructed from a g$h.d result, and id is passed as a primitive
    	// long through the slot-17 stub.
    	sb = appendLabel0(appendId(new StringBuilder(g$h.d("")), this.id), g$h.d(""));
    	sb = appendLabel1(appendData(sb, this.data), g$h.d(""));
    	// type goes through the int-typed slot-13 stub; the other fields use Object-typed stubs,
    	// so a null field is passed on as null.
    	sb = appendLabel2(appendType(sb, this.type), g$h.d(""));
    	sb = appendLabel3(appendDate(sb, this.date), g$h.d(""));
    	sb = appendLabel4(appendName(sb, this.name), g$h.d(""));
    	sb = appendLabel5(appendValue(sb, this.value), g$h.d(""));
    	// tag is the only field with no label stub after it; the char '}' follows, and then the
    	// slot-3 stub turns the builder into the returned string.
    	sb = appendTag(sb, this.tag);
    	return stringOf(appendChar(sb, '}'));
    }


    // Links a call site: the call-site name gives the key that decodes the owner class,
    // member name and descriptor carried in the call-site data.
    private static Object bootstrap(Object caller, Object name, Object type, Object data) {
        try {
            // Packs the first eight name chars into four ints, two per int, with the even-index
            // char in the low 16 bits. For example, chars 0x0061 and 0x0062 give key[0] =
            // 0x00620061. A name shorter than eight chars throws ArrayIndexOutOfBoundsException,
            // which the catch turns into BootstrapMethodError.
            int[] key = new int[4];
            char[] nameChars = name instanceof char[] ? (char[]) name : ((String) name).toCharArray();
            key[0] = nameChars[1] << 16 | nameChars[0];
            key[1] = nameChars[3] << 16 | nameChars[2];
            key[2] = nameChars[5] << 16 | nameChars[4];
            key[3] = nameChars[7] << 16 | nameChars[6];
            // When data arrives as a char[], it is decoded in place and the caller's array is
            // overwritten; a String is first copied by toCharArray.
            char[] symbol = data instanceof char[] ? (char[]) data : ((String) data).toCharArray();
            // The four state words start at zero and carry over between blocks, so each eight-char
            // block's masks depend on all the stirring before it.
            int x0 = 0;
            int x1 = 0;
            int y0 = 0;
            int y1 = 0;
            for (int i = 0; i < symbol.length; i++) {
                // the key stream is stirred again every eight characters
                if (i % 8 == 0) {
                    // 48 rounds per stir; each round adds key[round % 4] plus the round number, so
                    // each of the four key ints is used twelve times.
                    for (int round = 0; round <= 47; round++) {
                        x1 += x0 + (x0 << 6 ^ x0 >> 8) + (key[round % 4] + round);
                        x0 += x1 + (x1 << 6 ^ x1 >> 8) + (key[round % 4] + round);
                        y1 += y0 + (y0 << 6 ^ y0 >> 8) + (key[round % 4] + round);
                        y0 += y1 + (y1 << 6 ^ y1 >> 8) + (key[round % 4] + round);
                    }
                }
                // Slots 0, 2, 4 and 6 use a word's high 16 bits (>> 16), and odd slots use its low
                // 16 bits through the char cast. Chars i and i+4 in a block therefore share the
                // same mask.
                switch (i % 8) {
                    case 0:
                    case 4:
                        symbol[i] = (char) (x0 >> 16 ^ symbol[i]);
                        break;
                    case 1:
                    case 5:
                        symbol[i] = (char) (x1 ^ symbol[i]);
                        break;
                    case 2:
                    case 6:
                        symbol[i] = (char) (y0 >> 16 ^ symbol[i]);
                        break;
                    case 3:
                    case 7:
                        symbol[i] = (char) (y1 ^ symbol[i]);
                        break;
                    default:
                        break;
                }
            }
            // layout: kind, owner length, owner, name length, name, descriptor
            Class<?> owner = Class.forName(new String(symbol, 2, symbol[1]));
            int nameStart = symbol[1] + 3;
            int nameLength = symbol[symbol[1] + 2];
            int descriptorStart = nameStart + nameLength;
            MethodHandles.Lookup lookup = (MethodHandles.Lookup) caller;
            String memberName = new String(symbol, nameStart, nameLength);
            // Everything after the name is the descriptor; its types must be visible to Message's
            // class loader.
            MethodType memberType = MethodType.fromMethodDescriptorString(new String(symbol, descriptorStart, symbol.length - descriptorStart), Message.class.getClassLoader());
            MethodHandle handle;
            // Only a kind char equal to the single listed case selects a static lookup; any other
            // kind is looked up as a virtual method of the owner.
            switch (symbol[0]) {
                case '\u00b8':
                    handle = lookup.findStatic(owner, memberName, memberType);
                    break;
                default:
                    handle = lookup.findVirtual(owner, memberName, memberType);
                    break;
            }
            // asType adapts the found handle to the requested call-site type, for example casting
            // an Object receiver to the owner class. This is what lets Linkage.site's exact type
            // check pass.
            return new ConstantCallSite(handle.asType((MethodType) type));
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
    }

    /**
     * Slot 0, typed (Object, int) int. The first caller links a call site through the bootstrap
     * handle and stores it with keep. A LinkageError from linking is stored in the slot instead,
     * so every later call rethrows that same error without retrying.
     */
    private static int indexOf(Object receiver, int argument) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // If two threads link at once, keep retains only the first stored result and both
                // threads use it.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", indexOfType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            // invokeExact needs the cast return type and the argument types to match indexOfType()
            // exactly; site has already checked that the target has that type.
            return (int) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or unchecked, propagates unchanged through pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle of the static four-Object bootstrap method, and every stub fetches
     * it before linking its own slot. A ReflectiveOperationException from the lookup is mapped by
     * failure to a LinkageError and cached like any other link error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(Message.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e2) {
                linkage = Linkage.keep(1, null, e2);
            }
        }
        // get() throws a cached error, so a failed lookup makes each stub's linking fail the same
        // way.
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // (Object, Object, Object, Object) Object, the shape of bootstrap: lookup, name, requested
        // type and data all travel as Object.
        Class<?>[] types = new Class[4]; types[0] = Object.class; types[1] = Object.class; types[2] = Object.class; types[3] = Object.class; return MethodType.methodType(Object.class, types);
    }

    private static MethodType indexOfType() {
        Class<?>[] types = new Class[2]; types[0] = Object.class; types[1] = Integer.TYPE; return MethodType.methodType(Integer.TYPE, types);
    }

    /**
     * Slot 2, typed (Object, int) String; text() calls it with the position returned by slot 0. It
     * follows the same link-once, cache-failure pattern as indexOf.
     */
    private static String substring(Object receiver, int argument) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", substringType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType substringType() {
        Class<?>[] types = new Class[2]; types[0] = Object.class; types[1] = Integer.TYPE; return MethodType.methodType(String.class, types);
    }

    /**
     * Slot 3, typed (Object) String; toString() calls it last, with the finished builder.
     */
    private static String stringOf(Object receiver) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringOfType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (String) target.invokeExact(receiver);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType stringOfType() {
        Class<?>[] types = new Class[1]; types[0] = Object.class; return MethodType.methodType(String.class, types);
    }

    /**
     * Slot 4, typed (Object, char) StringBuilder; the char is passed unboxed to match
     * appendCharType().
     */
    private static StringBuilder appendChar(Object receiver, char argument) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendCharType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType appendCharType() {
        Class<?>[] types = new Class[2]; types[0] = Object.class; types[1] = Character.TYPE; return MethodType.methodType(StringBuilder.class, types);
    }

    /**
     * Slot 5. This stub and the other Object-argument stubs (slots 6–12 and 14–16) share
     * appendObjectType(), but each has its own slot and so links and caches its own call site.
     */
    private static StringBuilder appendTag(Object receiver, Object argument) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType appendObjectType() {
        // (Object, Object) StringBuilder, the shared shape for every stub that passes a reference
        // field or a label.
        Class<?>[] types = new Class[2]; types[0] = Object.class; types[1] = Object.class; return MethodType.methodType(StringBuilder.class, types);
    }

    /**
     * Slot 6; it follows the value step in toString().
     */
    private static StringBuilder appendLabel5(Object receiver, Object argument) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 7, which receives the value field.
     */
    private static StringBuilder appendValue(Object receiver, Object argument) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 8; it follows the name step.
     */
    private static StringBuilder appendLabel4(Object receiver, Object argument) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 9, which receives the name field.
     */
    private static StringBuilder appendName(Object receiver, Object argument) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 10; it follows the date step.
     */
    private static StringBuilder appendLabel3(Object receiver, Object argument) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(10, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 11, which receives the Date reference itself.
     */
    private static StringBuilder appendDate(Object receiver, Object argument) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(11, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 12; it follows the type step.
     */
    private static StringBuilder appendLabel2(Object receiver, Object argument) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(12, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 13, typed (Object, int) StringBuilder; type is passed as a primitive int.
     */
    private static StringBuilder appendType(Object receiver, int argument) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendIntType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(13, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType appendIntType() {
        Class<?>[] types = new Class[2]; types[0] = Object.class; types[1] = Integer.TYPE; return MethodType.methodType(StringBuilder.class, types);
    }

    /**
     * Slot 14; it follows the data step.
     */
    private static StringBuilder appendLabel1(Object receiver, Object argument) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(14, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 15; the byte array reference is passed typed as Object.
     */
    private static StringBuilder appendData(Object receiver, Object argument) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(15, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 16; it follows the id step.
     */
    private static StringBuilder appendLabel0(Object receiver, Object argument) {
        Linkage linkage = Linkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendObjectType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(16, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 17, the highest slot, typed (Object, long) StringBuilder to match appendLongType().
     */
    private static StringBuilder appendId(Object receiver, long argument) {
        Linkage linkage = Linkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", appendLongType(), ""), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(17, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite) linkage.get()).getTarget();
            return (StringBuilder) target.invokeExact(receiver, argument);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType appendLongType() {
        Class<?>[] types = new Class[2]; types[0] = Object.class; types[1] = Long.TYPE; return MethodType.methodType(StringBuilder.class, types);
    }

    // Lazily linked call sites and handles, one cell per stub; a linkage failure is kept and rethrown on use.
    private static final class Linkage {
        /**
         * Eighteen slots, 0 to 17, one per stub or handle above. A slot stays null until its first
         * link attempt finishes and is never written again after that.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(18);
        /**
         * get() returns value only when error is null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // Publishes the result only if the slot is still empty, then returns whatever the slot
            // holds. When two threads race, the later result is dropped and both callers get the
            // first one.
            Linkage.cells.compareAndSet(slot, null, new Linkage(value, error));
            return Linkage.cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Rejects a bootstrap with fewer than two parameters or a first parameter other than
         * Lookup. It then invokes the bootstrap and passes the result through an identity handle
         * for the class in parameters[2], which casts it to that class. Errors pass through
         * unchanged; anything else is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
            } catch (Error e) {
                throw e;
            } catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                // The stubs pass the parameters as lookup, name, requested MethodType and data, in
                // that order.
                Object o = bootstrap.invokeWithArguments(parameters);
                if (o instanceof CallSite) {
                    // The target type must equal parameters[2] exactly. A mismatch or a
                    // non-CallSite result is thrown inside the try and wrapped in
                    // BootstrapMethodError, a LinkageError that the calling stub then caches.
                    if (((CallSite) o).getTarget().type().equals(parameters[2])) {
                        return o;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable e2) {
                throw new BootstrapMethodError(e2);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as is. Otherwise the default is
            // IncompatibleClassChangeError, replaced by a more specific error for access, method
            // and field failures. For example, a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError whose cause is that exception.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            e.initCause(ex.getCause() == null ? ex : ex.getCause());
            return e;
        }

        // Rethrows any throwable without declaring it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // The cast to T is unchecked and erased, so the original throwable is thrown as is.
            // The RuntimeException return type only lets callers write throw pass(t), and the
            // method never returns normally.
            throw (T) t;
        }
    }
}
