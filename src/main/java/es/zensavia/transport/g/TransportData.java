package es.zensavia.transport.g;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * 传输数据
 */
public final class TransportData {

	private long id;
	/**
	 * 编号
	 */
	private int code;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 类型
	 */
	private String type;
	private String host;
	private String path;

	public final String getHost() {
		return host;
	}

	public final String getPath() {
		return path;
	}

	public final void setHost(String host) {
		this.host = host;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final int getCode() {
		return code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	@Override
	public final String toString() {
		return finish(appendChar(appendType(appendSeparatorBeforeType(appendName(appendSeparatorBeforeName(appendCode(appendSeparator(appendId(new StringBuilder(e$b.y("")), id), e$b.y("")), code), e$b.y("")), name), e$b.y("")), type), '}'));
	}

	/**
	 * 解码调用点描述并解析出目标方法句柄
	 */
	private static Object Lc(Object lookup, Object key, Object methodType, Object descriptor) {
		char[] chars = (char[]) null;
		int[] seed = null;
		try {
			seed = new int[4];
			char[] keyChars = key instanceof String ? (((String) key).toCharArray()) : (char[]) key;
			seed[0] = keyChars[1] << 16 | keyChars[0];
			seed[1] = keyChars[3] << 16 | keyChars[2];
			seed[2] = keyChars[5] << 16 | keyChars[4];
			seed[3] = keyChars[7] << 16 | keyChars[6];
			chars = descriptor instanceof String ? (((String) descriptor).toCharArray()) : (char[]) descriptor;
			int hash0 = 0;
			int hash1 = 0;
			int hash2 = 0;
			int hash3 = 0;
			int i = 0;
			int length = chars.length;
			for (i = 0; i < length; ++i) {
				if (i % 8 == 0) {
					for (int round = 0; round <= 47; ++round) {
						hash1 += hash0 + (hash0 << 6 ^ hash0 >> 8) + (seed[round % 4] + round);
						hash0 += hash1 + (hash1 << 6 ^ hash1 >> 8) + (seed[round % 4] + round);
						hash3 += hash2 + (hash2 << 6 ^ hash2 >> 8) + (seed[round % 4] + round);
						hash2 += hash3 + (hash3 << 6 ^ hash3 >> 8) + (seed[round % 4] + round);
					}
				}
				switch (i % 8) {
				case 0:
					chars[i] ^= hash0 >> 16;
					break;
				case 1:
					chars[i] ^= hash1;
					break;
				case 2:
					chars[i] ^= hash2 >> 16;
					break;
				case 3:
					chars[i] ^= hash3;
					break;
				case 4:
					chars[i] ^= hash0 >> 16;
					break;
				case 5:
					chars[i] ^= hash1;
					break;
				case 6:
					chars[i] ^= hash2 >> 16;
					break;
				case 7:
					chars[i] ^= hash3;
				}
			}
			Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
			return new ConstantCallSite((chars[0] == 184 ? ((MethodHandles.Lookup) lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TransportData.class.getClassLoader())) : ((MethodHandles.Lookup) lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), TransportData.class.getClassLoader()))).asType((MethodType) methodType));
		} catch (Exception e) {
			throw new BootstrapMethodError();
		}
	}

	private static String finish(Object builder) {
		Linkage var = Linkage.cells.get(0);
		if (var == null) {
			try {
				var = Linkage.keep(0,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
								stringReturnType(),
								""),
						null);
			} catch (LinkageError T) {
				var = Linkage.keep(0, null, T);
			}
		}
		try {
			return (String) ((CallSite) var.get()).getTarget().invokeExact(builder);
		} catch (Throwable T) {
			throw Linkage.rethrow(T);
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage var = Linkage.cells.get(1);
		if (var == null) {
			try {
				var = Linkage.keep(1, MethodHandles.lookup().findStatic(TransportData.class,
						"",
						bootstrapMethodType()), null);
			} catch (ReflectiveOperationException T) {
				var = Linkage.keep(1, null, Linkage.failure(T));
			} catch (LinkageError T) {
				var = Linkage.keep(1, null, T);
			}
		}
		return (MethodHandle) var.get();
	}

	private static MethodType bootstrapMethodType() {
		Class<?>[] types = new Class<?>[] { java.lang.Object.class, java.lang.Object.class, java.lang.Object.class,
				java.lang.Object.class };
		return MethodType.methodType(java.lang.Object.class, types);
	}

	private static MethodType stringReturnType() {
		Class<?>[] types = new Class<?>[] { java.lang.Object.class };
		return MethodType.methodType(java.lang.String.class, types);
	}

	private static StringBuilder appendChar(Object builder, char value) {
		Linkage var = Linkage.cells.get(2);
		if (var == null) {
			try {
				var = Linkage.keep(2,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", charAppendType(),
								""),
						null);
			} catch (LinkageError T) {
				var = Linkage.keep(2, null, T);
			}
		}
		try {
			return (StringBuilder) ((CallSite) var.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable T) {
			throw Linkage.rethrow(T);
		}
	}

	private static MethodType charAppendType() {
		Class<?>[] types = new Class<?>[] { java.lang.Object.class, char.class };
		return MethodType.methodType(java.lang.StringBuilder.class, types);
	}

	private static StringBuilder appendType(Object builder, Object value) {
		Linkage var = Linkage.cells.get(3);
		if (var == null) {
			try {
				var = Linkage.keep(3,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectAppendType(),
								""),
						null);
			} catch (LinkageError T) {
				var = Linkage.keep(3, null, T);
			}
		}
		try {
			return (StringBuilder) ((CallSite) var.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable T) {
			throw Linkage.rethrow(T);
		}
	}

	private static MethodType objectAppendType() {
		Class<?>[] types = new Class<?>[] { java.lang.Object.class, java.lang.Object.class };
		return MethodType.methodType(java.lang.StringBuilder.class, types);
	}

	private static StringBuilder appendSeparatorBeforeType(Object builder, Object value) {
		Linkage var = Linkage.cells.get(4);
		if (var == null) {
			try {
				var = Linkage.keep(4,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectAppendType(),
								""),
						null);
			} catch (LinkageError T) {
				var = Linkage.keep(4, null, T);
			}
		}
		try {
			return (StringBuilder) ((CallSite) var.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable T) {
			throw Linkage.rethrow(T);
		}
	}

	private static StringBuilder appendName(Object builder, Object value) {
		Linkage var = Linkage.cells.get(5);
		if (var == null) {
			try {
				var = Linkage.keep(5,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectAppendType(),
								""),
						null);
			} catch (LinkageError T) {
				var = Linkage.keep(5, null, T);
			}
		}
		try {
			return (StringBuilder) ((CallSite) var.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable T) {
			throw Linkage.rethrow(T);
		}
	}

	private static StringBuilder appendSeparatorBeforeName(Object builder, Object value) {
		Linkage var = Linkage.cells.get(6);
		if (var == null) {
			try {
				var = Linkage.keep(6,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectAppendType(),
								""),
						null);
			} catch (LinkageError T) {
				var = Linkage.keep(6, null, T);
			}
		}
		try {
			return (StringBuilder) ((CallSite) var.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable T) {
			throw Linkage.rethrow(T);
		}
	}

	private static StringBuilder appendCode(Object builder, int value) {
		Linkage var = Linkage.cells.get(7);
		if (var == null) {
			try {
				var = Linkage.keep(7,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", intAppendType(),
								""),
						null);
			} catch (LinkageError T) {
				var = Linkage.keep(7, null, T);
			}
		}
		try {
			return (StringBuilder) ((CallSite) var.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable T) {
			throw Linkage.rethrow(T);
		}
	}

	private static MethodType intAppendType() {
		Class<?>[] types = new Class<?>[] { java.lang.Object.class, int.class };
		return MethodType.methodType(java.lang.StringBuilder.class, types);
	}

	private static StringBuilder appendSeparator(Object builder, Object value) {
		Linkage var = Linkage.cells.get(8);
		if (var == null) {
			try {
				var = Linkage.keep(8,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", objectAppendType(),
								""),
						null);
			} catch (LinkageError T) {
				var = Linkage.keep(8, null, T);
			}
		}
		try {
			return (StringBuilder) ((CallSite) var.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable T) {
			throw Linkage.rethrow(T);
		}
	}

	private static StringBuilder appendId(Object builder, long value) {
		Linkage var = Linkage.cells.get(9);
		if (var == null) {
			try {
				var = Linkage.keep(9,
						Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", longAppendType(),
								""),
						null);
			} catch (LinkageError T) {
				var = Linkage.keep(9, null, T);
			}
		}
		try {
			return (StringBuilder) ((CallSite) var.get()).getTarget().invokeExact(builder, value);
		} catch (Throwable T) {
			throw Linkage.rethrow(T);
		}
	}

	private static MethodType longAppendType() {
		Class<?>[] types = new Class<?>[] { java.lang.Object.class, long.class };
		return MethodType.methodType(java.lang.StringBuilder.class, types);
	}

	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells;

		final Object value;
		final LinkageError error;

		static {
			cells = new AtomicReferenceArray<>(10);
		}

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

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
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 ||
						bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2])
						.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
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
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

}
