/*
 * Answers string membership and classification questions by testing a value against fixed lists of
 * conditions, each decoded through g$h.d when the class initializes. Each list has its own
 * predicate, and that predicate is not a direct call: the first time it is used, a bootstrap
 * method (Sn) decodes a class name, method name and descriptor from its string arguments, resolves
 * that method and wraps it in a constant call site. The resulting call sites, the bootstrap handle
 * and any linkage failures are cached in the shared Linkage.cells array, one slot each, so later
 * calls skip linking. classify picks a result constant from f$a depending on which list, if any,
 * matches first.
 */
package es.zensavia.transport.g;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class f {

	/**
	 * Decoded once during class initialization; the field is final, but the array's elements can
	 * still be reassigned by any caller because it is public.
	 */
	public static final String[] publicNames = {g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d("")};

	/**
	 * Consulted only by matchesNames, which tests the entries in array order against the predicate
	 * kept in slot 4.
	 */
	private static String[] names = {g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d("")};
	/**
	 * Tested by matchesGroupA through the predicate kept in slot 0.
	 */
	private static String[] groupA = {g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d("")};

	/**
	 * Tested by matchesGroupD through the predicate kept in slot 2; classify checks this list
	 * before groupE.
	 */
	private static String[] groupD = {g$h.d("")};

	/**
	 * Tested by matchesGroupE through the predicate kept in slot 3.
	 */
	private static String[] groupE = {g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""), g$h.d(""),
		g$h.d("")};

	public f() {

	}

	/**
	 * Stops at the first entry the linked predicate accepts; if no entry matches, the result is
	 * false.
	 */
	public static boolean matchesNames(String value) {
		for (String name : names) {
			if (matchesNameAt(name, value)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Links lazily: the first caller builds the call site and stores it in slot 4, and later
	 * callers reuse it. A LinkageError is stored as well, so every later call rethrows that same
	 * error instead of trying to link again.
	 */
	private static boolean matchesNameAt(Object condition, Object value) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(
					4,
					Linkage.site(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"",
						booleanType(),
						""),
					null);
			}
			catch (LinkageError thrown) {
				linked = Linkage.keep(4, null, thrown);
			}
		}

		// invokeExact needs the static types at the call to match (Object, Object)boolean exactly,
		// so the parameters are declared as Object and the result is cast to boolean; with String
		// parameters this call would throw WrongMethodTypeException.
		try {
			return (boolean) ((CallSite) linked.get()).getTarget()
				.invokeExact(condition, value);
		}
		catch (Throwable thrown) {
			// Rethrows whatever the target threw, checked or not, without wrapping it.
			throw Linkage.pass(thrown);
		}
	}

	public static boolean matchesGroupA(String value) {
		for (String condition : groupA) {
			if (matchesA(condition, value)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns f$a.a if any groupD entry matches, otherwise f$a.b if any groupE entry matches,
	 * otherwise f$a.c. A value that matches both lists gets f$a.a because groupD is checked first.
	 */
	public static int classify(String value) {
		if (matchesGroupD(value)) {
			return f$a.a;
		}

		if (matchesGroupE(value)) {
			return f$a.b;
		}

		if (!matchesGroupD(value) && !matchesGroupE(value)) {
			return f$a.c;
		}

		throw new IllegalArgumentException(e$b.y(""));
	}

	private static boolean matchesGroupD(String value) {
		for (String condition : groupD) {
			if (matchesD(condition, value)) {
				return true;
			}
		}

		return false;
	}

	private static boolean matchesGroupE(String value) {
		for (String condition : groupE) {
			if (matchesE(condition, value)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same lazy linking and caching scheme as matchesNameAt, using slot 0.
	 */
	private static boolean matchesA(Object condition, Object value) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(
					0,
					Linkage.site(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"",
						booleanType(),
						""),
					null);
			}
			catch (LinkageError thrown) {
				linked = Linkage.keep(0, null, thrown);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget()
				.invokeExact(condition, value);
		}
		catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Same scheme, using slot 2.
	 */
	private static boolean matchesD(Object condition, Object value) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(
					2,
					Linkage.site(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"",
						booleanType(),
						""),
					null);
			}
			catch (LinkageError thrown) {
				linked = Linkage.keep(2, null, thrown);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget()
				.invokeExact(condition, value);
		}
		catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Same scheme, using slot 3.
	 */
	private static boolean matchesE(Object condition, Object value) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(
					3,
					Linkage.site(
						bootstrapHandle(),
						MethodHandles.lookup(),
						"",
						booleanType(),
						""),
					null);
			}
			catch (LinkageError thrown) {
				linked = Linkage.keep(3, null, thrown);
			}
		}

		try {
			return (boolean) ((CallSite) linked.get()).getTarget()
				.invokeExact(condition, value);
		}
		catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	/**
	 * Resolves Sn once and caches the handle in slot 1. A lookup failure is cached too and
	 * rethrown by get on every call.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(
					1,
					MethodHandles.lookup().findStatic(
						f.class,
						"",
						bootstrapType()),
					null);
			}
			catch (ReflectiveOperationException thrown) {
				// Converts the reflective exception into the matching LinkageError subtype so that
				// it can be stored in a Linkage.
				linked = Linkage.keep(
					1,
					null,
					Linkage.failure(thrown));
			}
			catch (LinkageError thrown) {
				linked = Linkage.keep(1, null, thrown);
			}
		}

		return (MethodHandle) linked.get();
	}

	/**
	 * Call type shared by every predicate site: two Object arguments and a boolean result.
	 */
	private static MethodType booleanType() {
		return MethodType.methodType(
			boolean.class,
			new Class<?>[] {Object.class, Object.class});
	}

	/**
	 * Sn's own signature, with four Object parameters and an Object result; findStatic needs this
	 * exact type to locate it.
	 */
	private static MethodType bootstrapType() {
		return MethodType.methodType(
			Object.class,
			new Class<?>[] {Object.class, Object.class, Object.class,
				Object.class});
	}

	// Call site bootstrap: decodes the target class, method name and
	// descriptor and links a static or virtual handle to it.
	private static Object Sn(Object lookup, Object encoded, Object type,
		Object key) {
		MethodHandle mh = null;

		try {
			// Both encoded and key may be given as either a String or a char[]; a failed String
			// cast falls back to treating the value as a char[].
			char[] chars = null;
			try {
				chars = ((String) encoded).toCharArray();
			}
			catch (Exception ignored) {
				chars = (char[]) encoded;
			}
			// Packs the first eight chars of encoded into four 32-bit words, two chars per word
			// with the odd char in the high half, so encoded must have at least eight chars.
			int[] seed = new int[4];

			seed[0] = (chars[1] << 16) | chars[0];

			seed[1] = (chars[3] << 16) | chars[2];

			seed[2] = (chars[5] << 16) | chars[4];
			seed[3] = (chars[7] << 16) | chars[6];

			char[] data = null;

			try {
				data = ((String) key).toCharArray();
			}
			catch (Exception ignored) {
				data = (char[]) key;
			}

			int k = data.length;

			int a0 = 0;
			int a1 = 0;
			int a2 = 0;
			int a3 = 0;

			// Decodes key in place. The running words a0 to a3 are never reset, so every 8-char
			// block is XORed with a fresh state that builds on the previous block's state.
			for (int l = 0; l < k; ++l) {
				switch (l % 8) {

				case 0:
					if (l % 8 == 0) {
						// Runs 48 mixing rounds before each block; round x adds seed[x % 4] + x,
						// so all four seed words feed into every block.
						for (int x = 0; x <= 47; x++) {
							a1 += a0
								+ (a0 << 6 ^ a0 >> 8)
								+ (seed[(x % 4)] + x);
							a0 += a1
								+ (a1 << 6 ^ a1 >> 8)
								+ (seed[(x % 4)] + x);
							a3 += a2
								+ (a2 << 6 ^ a2 >> 8)
								+ (seed[(x % 4)] + x);
							a2 += a3
								+ (a3 << 6 ^ a3 >> 8)
								+ (seed[(x % 4)] + x);
						}
					}

					// Positions 0 and 4 of each block use the high 16 bits of a0 (and 2 and 6 use
					// those of a2); positions 1, 3, 5 and 7 use the low 16 bits of a1 or a3,
					// because the char cast keeps only those bits.
					data[l] = (char) ((a0 >> 16) ^ data[l]);
					break;
				case 1:
					data[l] = (char) (a1 ^ data[l]);
					break;
				case 2:
					data[l] = (char) ((a2 >> 16) ^ data[l]);
					break;
				case 3:
					data[l] = (char) (a3 ^ data[l]);
					break;
				case 4:
					data[l] = (char) ((a0 >> 16) ^ data[l]);
					break;
				case 5:
					data[l] = (char) (a1 ^ data[l]);
					break;
				case 6:
					data[l] = (char) ((a2 >> 16) ^ data[l]);
					break;
				case 7:
					data[l] = (char) (a3 ^ data[l]);
					break;
				default:

					break;
				}
			}

			// The decoded layout is: kind at [0], class-name length n at [1], the class name, then
			// the method-name length m at [2+n], the method name, and the descriptor in the rest.
			// For example, with n=3 and m=2 the class name is chars 2–4, m sits at index 5, the
			// method name is chars 6–7, and the descriptor runs from index 8 to the end.
			Class<?> clazz = Class.forName(new String(data, 2, data[1]));
			int cmd = data[0];
			// A kind of 0xB8 resolves a static method; any other value resolves a virtual one.
			switch (cmd) {
			default:
				mh = ((MethodHandles.Lookup) lookup).findVirtual(
					clazz,
					new String(
						data,
						2 + 1 + data[1],
						data[2 + data[1]]),
					MethodType.fromMethodDescriptorString(
						new String(
							data,
							2 + 1 + data[1] + data[2 + data[1]],
							data.length
								- (2 + 1 + data[1] + data[2 + data[1]])),
						f.class.getClassLoader()));
				break;
			case 0xB8:
				mh = ((MethodHandles.Lookup) lookup).findStatic(
					clazz,
					new String(
						data,
						2 + 1 + data[1],
						data[2 + data[1]]),
					MethodType.fromMethodDescriptorString(
						new String(
							data,
							2 + 1 + data[1] + data[2 + data[1]],
							data.length
								- (2 + 1 + data[1] + data[2 + data[1]])),
						f.class.getClassLoader()));
				break;
			}
			// Adapts the resolved handle to the requested call type, which Linkage.site then
			// checks for exact equality.
			mh = mh.asType((MethodType) type);
		}
		catch (Exception e) {
			// Any failure in decoding, class loading or lookup becomes a BootstrapMethodError with
			// no cause attached.
			throw new BootstrapMethodError();
		}
		// The target of a constant call site cannot change, so each predicate stays bound to one
		// method after linking.
		CallSite cs = new ConstantCallSite(mh);
		return cs;
	}

	/**
	 * Holds the result of a single linking step, which is either a value or the LinkageError that
	 * replaced it.
	 */
	private static final class Linkage {

		/**
		 * Slots 0, 2, 3 and 4 hold the call sites for the four predicates, and slot 1 holds the
		 * bootstrap handle.
		 */
		static final AtomicReferenceArray<Linkage> cells =
			new AtomicReferenceArray<>(5);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet makes the first stored result win; a thread that loses the race returns
		 * the winner's entry, so every caller sees the same site or the same error.
		 */
		static Linkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(
				index,
				null,
				new Linkage(value, error));
			return cells.get(index);
		}

		/**
		 * Rethrows the cached error on every call instead of returning null.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}

			return value;
		}

		/**
		 * Calls the bootstrap with (lookup, name, type, key) and accepts only a CallSite whose
		 * target type equals arguments[2]. Errors pass through unchanged, and any other throwable
		 * is wrapped in a BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object value = bootstrap.invokeWithArguments(arguments);

				if (value instanceof CallSite) {
					if (!((CallSite) value).getTarget().type()
						.equals(arguments[2])) {
						throw new WrongMethodTypeException();
					}
				}
				else {
					throw new ClassCastException();
				}

				return value;
			}
			catch (Error thrown) {
				throw thrown;
			}
			catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
		 * parameters. The result is passed through an identity handle for the class in
		 * arguments[2], which casts it to that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (!(bootstrap.type().parameterCount() >= 2
					&& bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)) {
					throw new BootstrapMethodError();
				}

				return MethodHandles.identity((Class<?>) arguments[2])
					.invoke(bootstrap.invokeWithArguments(arguments));
			}
			catch (Error thrown) {
				throw thrown;
			}
			catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Reuses a LinkageError cause when one is present. Otherwise it picks an error subtype
		 * based on the exception's kind and defaults to IncompatibleClassChangeError.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}

			LinkageError error =
				new IncompatibleClassChangeError(thrown.getMessage());

			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}

			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}

			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}

			error.initCause(
				thrown.getCause() == null ? thrown : thrown.getCause());

			return error;
		}

		/**
		 * Type erasure turns the cast into a no-op, so a checked throwable escapes undeclared; the
		 * RuntimeException return type lets callers write throw pass(...).
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable throwable)
			throws T {
			throw (T) throwable;
		}

	}

}
