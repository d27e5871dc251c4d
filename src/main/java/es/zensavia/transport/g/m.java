/*
 * Holds one record of eight mutable fields (sequence, header, flags, size, payload, digest, date
 * and name) behind plain getters and setters that neither check nor copy values. toString builds
 * its text by passing one StringBuilder through a chain of static append helpers. Each helper
 * forwards to a dynamically linked call site kept in its own slot of the nested Linkage table. On
 * first use a helper links its site through bootstrapHandle and Linkage.site, and later calls
 * reuse the cached site or rethrow the cached link failure. Fv has the four-Object bootstrap shape
 * those links expect: it decodes an owner class, member name and descriptor from its data argument
 * and binds a ConstantCallSite.
 */
package es.zensavia.transport.g;

/**
 * No constructor is declared, so the implicit no-arg one leaves every reference field null and the
 * int and long fields zero until a setter runs.
 */
public final class m {

	/**
	 * Stored by reference: a(byte[]) keeps the caller's array and a() hands the same array back.
	 */
	private byte[] digest;

	private long sequence;

	private byte[] header;

	private int flags;

	private int size;

	private byte[] payload;

	/**
	 * A mutable Date kept by reference, so a caller that changes it after a(Date) also changes
	 * this record.
	 */
	private java.util.Date date;

	private String name;

	/**
	 * Returns the stored array itself, not a copy, so writes through the result alter this record.
	 */
	public final byte[] a() {
		return this.digest;
	}

	/**
	 * The overloads pick a field by parameter type. Under a, byte[] sets digest, long sets
	 * sequence, int sets flags, Date sets date and String sets name. Under b, byte[] sets header
	 * and int sets size, and c sets payload. A call such as a(5) with an int literal therefore
	 * resolves to a(int) and sets flags, not sequence.
	 */
	public final void a(byte[] digest) {
		this.digest = digest;
	}

	public final long b() {
		return this.sequence;
	}

	public final void a(long sequence) {
		this.sequence = sequence;
	}

	public final byte[] c() {
		return this.header;
	}

	public final void b(byte[] header) {
		this.header = header;
	}

	public final int d() {
		return this.flags;
	}

	public final void a(int flags) {
		this.flags = flags;
	}

	public final int e() {
		return this.size;
	}

	/**
	 * Stored as given; nothing here ties it to the length of payload.
	 */
	public final void b(int size) {
		this.size = size;
	}

	public final byte[] f() {
		return this.payload;
	}

	public final void c(byte[] payload) {
		this.payload = payload;
	}

	public final java.util.Date g() {
		return this.date;
	}

	public final void a(java.util.Date date) {
		this.date = date;
	}

	public final String h() {
		return this.name;
	}

	public final void a(String name) {
		this.name = name;
	}

	/**
	 * Appends in this order onto a builder seeded from e$b.y: sequence, then a label object and
	 * header, then label and flags, label and size, label and payload, label and digest, label and
	 * date, label and name, and finally '}'. asString turns the result into the returned String.
	 * Every step goes through a linked call site, so any link failure surfaces here as the cached
	 * LinkageError.
	 */
	public final String toString() {
		return m.asString(m.appendChar(m.appendName(m.appendNameLabel(m.appendDate(m.appendDateLabel(m.appendDigest(m.appendDigestLabel(m.appendPayload(m.appendPayloadLabel(m.appendSize(m.appendSizeLabel(m.appendFlags(m.appendFlagsLabel(m.appendHeader(m.appendHeaderLabel(m.appendSequence(new StringBuilder(e$b.y("")), this.sequence), e$b.y("")), this.header), e$b.y("")), this.flags), e$b.y("")), this.size), e$b.y("")), this.payload), e$b.y("")), this.digest), e$b.y("")), this.date), e$b.y("")), this.name), '}'));
	}

	// Bootstrap method: decodes owner class, member name and descriptor from the data using a key-seeded stream,
	// then links a constant call site to the static or virtual target.
	private static java.lang.Object Fv(java.lang.Object lookup, java.lang.Object key, java.lang.Object type, java.lang.Object data) {
		// The loop body runs once, because done is set true before any work. Any exception ends
		// the loop and falls through to the BootstrapMethodError at the end, which carries no
		// cause.
		java.lang.Exception mainError = null;
		for (boolean done = false; done == false; ) {
			try {
				done = true;
				java.lang.invoke.MethodHandle handle = null;
				java.lang.Class owner = null;
				java.lang.String memberName = null;
				java.lang.String descriptor = null;
				java.lang.invoke.MethodType methodType = null;
				int state0 = 0x00000000;
				int state1 = 0x00000000;
				int state2 = 0x00000000;
				int state3 = 0x00000000;
				int[] seeds = new int[4];
				char[] keyChars = null;
				java.lang.Exception keyError = null;
				// Accepts the key as char[] or String. The char[] cast is tried first, and its
				// ClassCastException leads to the String path. If the key is neither, the String
				// cast throws and the outer catch turns that into BootstrapMethodError.
				for (boolean loaded = false; loaded == false; ) {
					try {
						keyChars = (char[]) key;
						loaded = true;
					} catch (java.lang.Exception e) {
						keyError = e;
					}
					if (loaded == false) {
						keyChars = ((java.lang.String) key).toCharArray();
						loaded = true;
					}
				}
				// Packs the first eight key chars into four ints, with the odd index in the high
				// half. For example, chars 0x0041 at index 0 and 0x0002 at index 1 give seeds[0] =
				// 0x00020041. A key shorter than eight chars throws an index error, which ends in
				// BootstrapMethodError.
				seeds[0x00000000] = keyChars[0x00000001] << 16 | keyChars[0x00000000] << 0;
				seeds[0x00000001] = keyChars[0x00000003] << 16 | keyChars[0x00000002] << 0;
				seeds[0x00000002] = keyChars[0x00000005] << 16 | keyChars[0x00000004] << 0;
				seeds[0x00000003] = keyChars[0x00000007] << 16 | keyChars[0x00000006] << 0;
				java.lang.Exception dataError = null;
				char[] dataObject = null;
				// The data is taken in the same two forms. A char[] argument is decoded in place,
				// so the caller's array changes, while a String is first copied by toCharArray.
				for (boolean loaded = false; loaded == false; ) {
					try {
						dataObject = (char[]) data;
						loaded = true;
					} catch (java.lang.Exception e) {
						dataError = e;
					}
					if (loaded == false) {
						dataObject = ((java.lang.String) data).toCharArray();
						loaded = true;
					}
				}
				// Each char is XORed with a keystream. The four states start at zero and carry
				// over from block to block, so the chars must be decoded front to back starting at
				// index 0.
				for (int j0 = 0x00000000, j1 = dataObject.length; j0 < j1; j0++) {
					if (j0 % 0x00000008 == 0x00000000)
						for (int i = 0x00000000; i <= 0x0000002F; i++) {
							state1 += state0 + (state0 << 6 ^ state0 >> 8) + (seeds[i % 0x00000004] + i);
							state0 += state1 + (state1 << 6 ^ state1 >> 8) + (seeds[i % 0x00000004] + i);
							state3 += state2 + (state2 << 6 ^ state2 >> 8) + (seeds[i % 0x00000004] + i);
							state2 += state3 + (state3 << 6 ^ state3 >> 8) + (seeds[i % 0x00000004] + i);
						}
					// The position within the block picks the state and half. Positions 0 and 4
					// use the high 16 bits of state0, 1 and 5 the low 16 bits of state1 (via the
					// char cast), 2 and 6 the high bits of state2, and 3 and 7 the low bits of
					// state3. j0 % 8 stays in 0..7, so the default case is never taken.
					switch (j0 % 0x00000008) {
						case 0x00000000:
							dataObject[j0] = (char) (state0 >> 16 ^ dataObject[j0]);
							break;
						case 0x00000001:
							dataObject[j0] = (char) (state1 ^ dataObject[j0]);
							break;
						case 0x00000002:
							dataObject[j0] = (char) (state2 >> 16 ^ dataObject[j0]);
							break;
						case 0x00000003:
							dataObject[j0] = (char) (state3 ^ dataObject[j0]);
							break;
						case 0x00000004:
							dataObject[j0] = (char) (state0 >> 16 ^ dataObject[j0]);
							break;
						case 0x00000005:
							dataObject[j0] = (char) (state1 ^ dataObject[j0]);
							break;
						case 0x00000006:
							dataObject[j0] = (char) (state2 >> 16 ^ dataObject[j0]);
							break;
						case 0x00000007:
							dataObject[j0] = (char) (state3 ^ dataObject[j0]);
							break;
						default:
					}
				}
				// Decoded layout: char 0 selects the lookup kind, char 1 is the owner name length
				// L, and the owner name fills indexes 2 through L+1. Class.forName here uses the
				// loader of this class.
				owner = java.lang.Class.forName(new java.lang.String(dataObject, 0x00000002, dataObject[0x00000001]));
				// Char L+2 holds the member name length N, the name starts at L+3 and the
				// descriptor runs to the end. With L=3 and N=4, the owner name is at 2..4, N is at
				// 5, the name at 6..9 and the descriptor from 10 to the end, with length-10 chars.
				switch (dataObject[0x00000000]) {
					// A kind value of 184 resolves a static method; any other value takes the
					// default branch and resolves a virtual one.
					case 184:
						memberName = new java.lang.String(dataObject, dataObject[0x00000001] + 0x00000003, dataObject[dataObject[0x00000001] + 0x00000002]);
						descriptor = new java.lang.String(dataObject, dataObject[0x00000001] + dataObject[dataObject[0x00000001] + 0x00000002] + 0x00000003, dataObject.length - (dataObject[0x00000001] + dataObject[dataObject[0x00000001] + 0x00000002] + 0x00000003));
						methodType = java.lang.invoke.MethodType.fromMethodDescriptorString(descriptor, m.class.getClassLoader());
						handle = ((java.lang.invoke.MethodHandles.Lookup) lookup).findStatic(owner, memberName, methodType);
						// asType adapts the handle to the call-site type given in type. If the
						// types cannot be converted it throws, and the outer catch turns that into
						// BootstrapMethodError.
						handle = handle.asType((java.lang.invoke.MethodType) type);
						return new java.lang.invoke.ConstantCallSite(handle);
					default:
						memberName = new java.lang.String(dataObject, dataObject[0x00000001] + 0x00000003, dataObject[dataObject[0x00000001] + 0x00000002]);
						descriptor = new java.lang.String(dataObject, dataObject[0x00000001] + dataObject[dataObject[0x00000001] + 0x00000002] + 0x00000003, dataObject.length - (dataObject[0x00000001] + dataObject[dataObject[0x00000001] + 0x00000002] + 0x00000003));
						methodType = java.lang.invoke.MethodType.fromMethodDescriptorString(descriptor, m.class.getClassLoader());
						// findVirtual adds the receiver as the handle's first parameter, so the
						// call-site type must count it too.
						handle = ((java.lang.invoke.MethodHandles.Lookup) lookup).findVirtual(owner, memberName, methodType);
						handle = handle.asType((java.lang.invoke.MethodType) type);
						return new java.lang.invoke.ConstantCallSite(handle);
				}
			} catch (java.lang.Exception e) {
				mainError = e;
			}
		}
		// Reached only after an exception in the single pass above.
		throw new java.lang.BootstrapMethodError();
	}

	/**
	 * Uses slot 0. Links a site of type (Object)String that produces the final text from the
	 * builder.
	 */
	private static java.lang.String asString(java.lang.Object builder)  {
		// A null slot means nothing has been linked yet. Two threads may both link, and keep
		// decides which result stays.
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x00000000);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				// The bootstrap receives lookup, name, type and constant in that order, and site
				// checks the target against the type at index 2.
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.stringType(), constant);
				// Keeps the linked site. A failure is kept the same way below, so later calls
				// rethrow the same LinkageError without trying to link again.
				linkage = m.Linkage.keep(0x00000000, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x00000000, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			// invokeExact needs the static call shape (Object)String exactly. The Object parameter
			// and the String cast supply it.
			java.lang.String result = (java.lang.String) target.invokeExact(builder);
			return result;
		} catch (java.lang.Throwable throwable) {
			// pass rethrows the throwable unchanged, checked ones included, without wrapping it.
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Uses slot 1. Finds the static method of this class with the four-Object shape from
	 * bootstrapType, which every helper then uses to link its site.
	 */
	private static java.lang.invoke.MethodHandle bootstrapHandle()  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x00000001);
		if (linkage == null) {
			java.lang.Class useSite = m.class;
			java.lang.invoke.MethodHandles.Lookup lookup = java.lang.invoke.MethodHandles.lookup();
			java.lang.String name = "";
			java.lang.invoke.MethodType type = m.bootstrapType();
			try {
				java.lang.invoke.MethodHandle handle = lookup.findStatic(useSite, name, type);
				linkage = m.Linkage.keep(0x00000001, handle, null);
			} catch (java.lang.NoSuchMethodException noSuchMethodException) {
				// failure turns reflective exceptions into LinkageError subclasses, so they can be
				// cached in the slot and rethrown by get.
				linkage = m.Linkage.keep(0x00000001, null, m.Linkage.failure(noSuchMethodException));
			} catch (java.lang.IllegalAccessException illegalAccessException) {
				linkage = m.Linkage.keep(0x00000001, null, m.Linkage.failure(illegalAccessException));
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x00000001, null, linkageError);
			}
		}
		// If the lookup failed, get throws the cached error on this and every later call.
		java.lang.Object handle = linkage.get();
		java.lang.invoke.MethodHandle result = (java.lang.invoke.MethodHandle) handle;
		return result;
	}

	/**
	 * Four Object parameters returning Object, which matches the four arguments that site passes
	 * and the declared parameters of Fv.
	 */
	private static java.lang.invoke.MethodType bootstrapType()  {
		java.lang.Class first = java.lang.Object.class;
		java.lang.Class second = java.lang.Object.class;
		java.lang.Class third = java.lang.Object.class;
		java.lang.Class fourth = java.lang.Object.class;
		java.lang.Class returned = java.lang.Object.class;
		java.lang.invoke.MethodType methodType = java.lang.invoke.MethodType.methodType(returned, first, second, third, fourth);
		return methodType;
	}

	/**
	 * The call-site type for asString: one Object in, String out.
	 */
	private static java.lang.invoke.MethodType stringType()  {
		java.lang.Class first = java.lang.Object.class;
		java.lang.Class returned = java.lang.String.class;
		java.lang.invoke.MethodType methodType = java.lang.invoke.MethodType.methodType(returned, first);
		return methodType;
	}

	/**
	 * Uses slot 2. toString calls it last, to append the closing '}'.
	 */
	private static java.lang.StringBuilder appendChar(java.lang.Object builder, char value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x00000002);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendCharType(), constant);
				linkage = m.Linkage.keep(0x00000002, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x00000002, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			// The char stays primitive so the call matches (Object,char)StringBuilder exactly, as
			// invokeExact requires.
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * The call-site shape for appendChar. site rejects a target whose type differs from this.
	 */
	private static java.lang.invoke.MethodType appendCharType()  {
		java.lang.Class first = java.lang.Object.class;
		java.lang.Class second = char.class;
		java.lang.Class returned = java.lang.StringBuilder.class;
		java.lang.invoke.MethodType methodType = java.lang.invoke.MethodType.methodType(returned, first, second);
		return methodType;
	}

	/**
	 * Uses slot 3, for the name field. The object helpers share appendObjectType, but each keeps
	 * its own slot and site.
	 */
	private static java.lang.StringBuilder appendName(java.lang.Object builder, java.lang.Object value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x00000003);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendObjectType(), constant);
				linkage = m.Linkage.keep(0x00000003, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x00000003, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	private static java.lang.invoke.MethodType appendObjectType()  {
		java.lang.Class first = java.lang.Object.class;
		java.lang.Class second = java.lang.Object.class;
		java.lang.Class returned = java.lang.StringBuilder.class;
		java.lang.invoke.MethodType methodType = java.lang.invoke.MethodType.methodType(returned, first, second);
		return methodType;
	}

	/**
	 * Uses slot 4, for the label placed before name.
	 */
	private static java.lang.StringBuilder appendNameLabel(java.lang.Object builder, java.lang.Object value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x00000004);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendObjectType(), constant);
				linkage = m.Linkage.keep(0x00000004, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x00000004, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Uses slot 5, for the date field.
	 */
	private static java.lang.StringBuilder appendDate(java.lang.Object builder, java.lang.Object value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x00000005);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendObjectType(), constant);
				linkage = m.Linkage.keep(0x00000005, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x00000005, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Uses slot 6, for the label placed before date.
	 */
	private static java.lang.StringBuilder appendDateLabel(java.lang.Object builder, java.lang.Object value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x00000006);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendObjectType(), constant);
				linkage = m.Linkage.keep(0x00000006, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x00000006, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Uses slot 7, for the digest array, passed as a plain Object.
	 */
	private static java.lang.StringBuilder appendDigest(java.lang.Object builder, java.lang.Object value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x00000007);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendObjectType(), constant);
				linkage = m.Linkage.keep(0x00000007, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x00000007, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Uses slot 8, for the label placed before digest.
	 */
	private static java.lang.StringBuilder appendDigestLabel(java.lang.Object builder, java.lang.Object value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x00000008);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendObjectType(), constant);
				linkage = m.Linkage.keep(0x00000008, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x00000008, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Uses slot 9, for the payload array, passed as a plain Object.
	 */
	private static java.lang.StringBuilder appendPayload(java.lang.Object builder, java.lang.Object value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x00000009);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendObjectType(), constant);
				linkage = m.Linkage.keep(0x00000009, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x00000009, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Uses slot 10, for the label placed before payload.
	 */
	private static java.lang.StringBuilder appendPayloadLabel(java.lang.Object builder, java.lang.Object value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x0000000A);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendObjectType(), constant);
				linkage = m.Linkage.keep(0x0000000A, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x0000000A, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Uses slot 11, for size. The int is passed unboxed to match appendIntType.
	 */
	private static java.lang.StringBuilder appendSize(java.lang.Object builder, int value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x0000000B);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendIntType(), constant);
				linkage = m.Linkage.keep(0x0000000B, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x0000000B, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Shared by the size and flags helpers: (Object,int)StringBuilder.
	 */
	private static java.lang.invoke.MethodType appendIntType()  {
		java.lang.Class first = java.lang.Object.class;
		java.lang.Class second = int.class;
		java.lang.Class returned = java.lang.StringBuilder.class;
		java.lang.invoke.MethodType methodType = java.lang.invoke.MethodType.methodType(returned, first, second);
		return methodType;
	}

	/**
	 * Uses slot 12, for the label placed before size.
	 */
	private static java.lang.StringBuilder appendSizeLabel(java.lang.Object builder, java.lang.Object value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x0000000C);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendObjectType(), constant);
				linkage = m.Linkage.keep(0x0000000C, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x0000000C, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Uses slot 13, for flags, linked with the same int shape as size.
	 */
	private static java.lang.StringBuilder appendFlags(java.lang.Object builder, int value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x0000000D);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendIntType(), constant);
				linkage = m.Linkage.keep(0x0000000D, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x0000000D, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Uses slot 14, for the label placed before flags.
	 */
	private static java.lang.StringBuilder appendFlagsLabel(java.lang.Object builder, java.lang.Object value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x0000000E);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendObjectType(), constant);
				linkage = m.Linkage.keep(0x0000000E, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x0000000E, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Uses slot 15, for the header array, passed as a plain Object.
	 */
	private static java.lang.StringBuilder appendHeader(java.lang.Object builder, java.lang.Object value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x0000000F);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendObjectType(), constant);
				linkage = m.Linkage.keep(0x0000000F, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x0000000F, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Uses slot 16, for the label placed before header.
	 */
	private static java.lang.StringBuilder appendHeaderLabel(java.lang.Object builder, java.lang.Object value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x00000010);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendObjectType(), constant);
				linkage = m.Linkage.keep(0x00000010, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x00000010, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * Uses slot 17, the highest index. toString makes it the first append, for sequence, and the
	 * long stays primitive.
	 */
	private static java.lang.StringBuilder appendSequence(java.lang.Object builder, long value)  {
		m.Linkage linkage = (m.Linkage) m.Linkage.cells.get(0x00000011);
		if (linkage == null) {
			java.lang.String constant = "";
			try {
				java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) m.Linkage.site(m.bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", m.appendLongType(), constant);
				linkage = m.Linkage.keep(0x00000011, callSite, null);
			} catch (java.lang.LinkageError linkageError) {
				linkage = m.Linkage.keep(0x00000011, null, linkageError);
			}
		}
		try {
			java.lang.Object callSite = linkage.get();
			java.lang.invoke.MethodHandle target = ((java.lang.invoke.CallSite) callSite).getTarget();
			java.lang.StringBuilder result = (java.lang.StringBuilder) target.invokeExact(builder, value);
			return result;
		} catch (java.lang.Throwable throwable) {
			throw m.Linkage.pass(throwable);
		}
	}

	/**
	 * The call-site shape for appendSequence: (Object,long)StringBuilder.
	 */
	private static java.lang.invoke.MethodType appendLongType()  {
		java.lang.Class first = java.lang.Object.class;
		java.lang.Class second = long.class;
		java.lang.Class returned = java.lang.StringBuilder.class;
		java.lang.invoke.MethodType methodType = java.lang.invoke.MethodType.methodType(returned, first, second);
		return methodType;
	}

	/**
	 * Holds one cached link outcome, either a value or the LinkageError that prevented it.
	 */
	private static final class Linkage {

		/**
		 * Has 18 slots (0x12), matching indexes 0 through 17 used above. Being static, they are
		 * shared by every instance and thread.
		 */
		static final java.util.concurrent.atomic.AtomicReferenceArray<m.Linkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<m.Linkage>(0x00000012);

		final java.lang.Object value;

		final java.lang.LinkageError error;

		/**
		 * The callers in this class set exactly one of value or error and leave the other null.
		 */
		Linkage(java.lang.Object value, java.lang.LinkageError error)  {
			this.value = value;
			this.error = error;
			return;
		}

		/**
		 * compareAndSet replaces only a null slot, so the first outcome stored wins. The return
		 * reads the slot back, which may hold another thread's result rather than the one just
		 * built.
		 */
		static m.Linkage keep(int index, java.lang.Object value, java.lang.LinkageError error)  {
			m.Linkage.cells.compareAndSet(index, (m.Linkage) null, new m.Linkage(value, error));
			return m.Linkage.cells.get(index);
		}

		/**
		 * A stored error is thrown again on every call, so one failed link keeps failing rather
		 * than being retried.
		 */
		java.lang.Object get()  {
			if (this.error != null)
				throw this.error;
			return this.value;
		}

		/**
		 * Calls the bootstrap with the arguments spread out, then requires a CallSite result.
		 */
		static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments)  {
			try {
				java.lang.Object result = bootstrap.invokeWithArguments(arguments);
				if ((result instanceof java.lang.invoke.CallSite) == false)
					throw new java.lang.ClassCastException();
				// arguments[2] is the MethodType the helper passed, so the target must already
				// have exactly that type for the helper's invokeExact to succeed.
				if (((java.lang.invoke.CallSite) result).getTarget().type().equals(arguments[2]) == false)
					throw new java.lang.invoke.WrongMethodTypeException();
				return result;
			} catch (java.lang.Error error) {
				throw error;
			} catch (java.lang.Throwable throwable) {
				throw new java.lang.BootstrapMethodError(throwable);
			}
		}

		/**
		 * Requires at least two bootstrap parameters with Lookup first. The result is passed
		 * through an identity handle for the class at arguments[2], so invoke converts it to that
		 * type and throws if it cannot.
		 */
		static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments)  {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
					throw new java.lang.BootstrapMethodError();
				return java.lang.invoke.MethodHandles.identity((java.lang.Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (java.lang.Error error) {
				throw error;
			} catch (java.lang.Throwable throwable) {
				throw new java.lang.BootstrapMethodError(throwable);
			}
		}

		/**
		 * A LinkageError cause is returned as it is. Otherwise the exception type is mapped, for
		 * example NoSuchMethodException to NoSuchMethodError, falling back to
		 * IncompatibleClassChangeError.
		 */
		static java.lang.LinkageError failure(java.lang.ReflectiveOperationException exception)  {
			if (exception.getCause() instanceof java.lang.LinkageError)
				return (java.lang.LinkageError) exception.getCause();
			java.lang.LinkageError result = new java.lang.IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof java.lang.IllegalAccessException)
				result = new java.lang.IllegalAccessError(exception.getMessage());
			if (exception instanceof java.lang.NoSuchMethodException)
				result = new java.lang.NoSuchMethodError(exception.getMessage());
			if (exception instanceof java.lang.NoSuchFieldException)
				result = new java.lang.NoSuchFieldError(exception.getMessage());
			// The new error's cause is the original cause when there is one, and the exception
			// itself when there is none.
			result.initCause(exception.getCause() == null ? exception : exception.getCause());
			return result;
		}

		@SuppressWarnings ("unchecked")
		static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
