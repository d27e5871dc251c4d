/*
 * Reads and writes a bean as XML. Reading parses a file into a DOM, copies eight root attributes
 * into a new bean through setter links, and then hands the document to the subclass's readInto.
 * Writing builds a root from eight getter values, lets writeInto add more, and serialises the
 * document into a string with a transformer. Many library and bean calls go through private static
 * wrappers: each owns one slot in a shared 26-slot atomic cache and, on first use, builds a call
 * site by running the bootstrap method, which decodes packed method data with a key and looks the
 * method up. Link results, failures included, stay cached, so later calls reuse the same site or
 * rethrow the same error.
 */
package es.zensavia.transport.g;

import es.zensavia.transport.util.h$1;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class XmlCodec {
	
	/**
	 * Used by read(File) alone, to record a failure before it is rethrown.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(XmlCodec.class);
	
	public static int defaultValue = 4320;
	
    /**
     * Reads a file and builds the bean from it.
     * 
     * @return the bean read from the file
     * @throws IOException
     */
    public final l read(final File f) throws IOException {
        // The try covers the builder lookup, the parse and the attribute copying, so failures from
        // any of them reach the handlers below; IOException is not caught and reaches the caller
        // unchanged.
        try {
            DocumentBuilder db = h$1.a();
            return read(parse(db, f));
        }
        catch (XPathException | IllegalArgumentException e) {
            // XPath and argument errors are logged and rethrown wrapped in a new
            // IllegalArgumentException, so an incoming IllegalArgumentException reaches the caller
            // one level deeper, as the cause.
            LOG.error(e$b.y(""), e);
            throw new IllegalArgumentException(e);
        }
        catch (ParserConfigurationException | SAXException e) {
            // The log message is built from a text prefix, the file and a text suffix through
            // appendPath, appendText and toText, so the failing file appears in the log before the
            // unchecked rethrow.
            LOG.error(toText(appendText(appendPath(new StringBuilder(e$b.y("")), f), e$b.y(""))), e);
            throw new IllegalArgumentException(e);
        }
    }
    
    /**
     * Builds the bean from the root attributes of the document.
     * 
     * @param d
     * @return
     * @throws IOException
     */
    public final l read(final Document d) throws IOException, XPathException {
        // Only the root element's attributes feed the common fields; DOM getAttribute returns an
        // empty string, not null, for an absent attribute.
        final Element root = d.getDocumentElement();
        
        final l bean = new l();
        
        // Setters run in the order 0, 1, 2, 4, 5, 6, 7 and then 3, so setter 3 sees the bean after
        // the other seven; keep this order if one setter depends on another field.
        setAttribute0(bean, root.getAttribute(g$h.d("")));
        setAttribute1(bean, root.getAttribute(g$h.d("")));
        setAttribute2(bean, root.getAttribute(g$h.d("")));
        setAttribute4(bean, root.getAttribute(g$h.d("")));
        setAttribute5(bean, root.getAttribute(g$h.d("")));
        setAttribute6(bean, root.getAttribute(g$h.d("")));
        setAttribute7(bean, root.getAttribute(g$h.d("")));
        setAttribute3(bean, root.getAttribute(g$h.d("")));
        
        // The subclass hook runs after all eight common attributes are set and receives the whole
        // document, not just the root.
        readInto(bean, d);        
        return bean;
    }
    
    /**
     * Read the specific information
     * 
     * @param bean
     * @param d
     */
    abstract void readInto(final l bean, final Document d);
    
    /**
     * Writes the bean into an XML string.
     * 
     * @param bean
     * @param flag
     * @return
     * @throws ParserConfigurationException
     * @throws TransformerException
     */
    public final String write(final l bean, boolean flag) throws ParserConfigurationException, TransformerException {
    	final Document document;
    	final Element root;
    	final h$1 xml;    	
    	final StringWriter sw;
    	
    	// A new document is created on every call, so nothing from an earlier write carries over.
    	document = newDocument(h$1.a());

    	// The root is created here but attached only after the eight common values have gone
    	// through the helper object.
    	root = document.createElement(e$b.y(""));
    	
    	xml = new h$1(document, root);

    	// Getters run in order 0 through 7, which differs from the order read(Document) uses for
    	// the setters.
    	xml.a(e$b.y(""), getValue0(bean));
    	xml.a(e$b.y(""), getValue1(bean));
    	xml.a(e$b.y(""), getValue2(bean));
    	xml.a(e$b.y(""), getValue3(bean));
    	xml.a(e$b.y(""), getValue4(bean));
    	xml.a(e$b.y(""), getValue5(bean));
    	xml.a(e$b.y(""), getValue6(bean));
    	xml.a(e$b.y(""), getValue7(bean)); 
    	
    	// The root is attached before writeInto, so the subclass sees a document that already has
    	// its root element.
    	document.appendChild(root);
    	
        writeInto(bean, document);
        
        // Output goes to an in-memory writer, and a new factory and transformer are made on every
        // call; a TransformerException from the transform link passes through its wrapper
        // unchanged.
        sw = new StringWriter();
    	transform(newTransformer(newTransformerFactory()), new DOMSource(document), new StreamResult(sw));
        
        // The text comes back through the (Object)String link, applied to the writer after the
        // transform has finished.
        return writerToString(sw);
    }
    
    /**
     * <p> Write something specific</p>
     * 
     * @param bean
     * @param d
     */
    abstract void writeInto(final l bean, final Document d);

	/**
	 * Decodes the call site data with the key and links the method it names.
	 */
	private static Object bootstrap(Object lookup, Object key, Object type, Object data) {
		// state becomes 2 at the start of the first pass, so the loop runs at most once: success
		// returns a call site, and any exception reaches continue, fails the loop test and ends in
		// BootstrapMethodError.
		int state = 0;
		while (state == 0) {
			MethodHandle methodHandle;
			try {
				state = 2;
				int seed0 = 0;
				int seed1 = 0;
				int seed2 = 0;
				int seed3 = 0;
				// Holds four 32-bit words packed from the first eight key chars; a key shorter
				// than eight chars throws inside the try and ends in BootstrapMethodError.
				int[] keys = new int[4];
				char[] keyChars;
				try {
					// The key may arrive as a char array or a String; a failed cast is caught and
					// the String form is used instead.
					keyChars = (char[]) key;
				}
				catch (Exception e) {
					keyChars = ((String) key).toCharArray();
				}
				// Each word joins two chars with the odd-indexed one in the high half: chars
				// 0x0041 at index 0 and 0x0042 at index 1 give 0x00420041.
				keys[0] = keyChars[1] << 16 | keyChars[0];
				keys[1] = keyChars[3] << 16 | keyChars[2];
				keys[2] = keyChars[5] << 16 | keyChars[4];
				keys[3] = keyChars[7] << 16 | keyChars[6];
				char[] chars;
				try {
					// A char array passed as data is decoded in place, so the caller's array
					// changes; a String is first copied by toCharArray.
					chars = (char[]) data;
				}
				catch (Exception e) {
					chars = ((String) data).toCharArray();
				}
				// Decoding is a plain XOR against a stream that depends only on the key, so
				// running the same key over the output restores the input.
				int length = chars.length;
				for (int i = 0; i < length; i++) {
					// the seeds are stirred with the key again every eight chars
					if (i % 8 == 0) {
						// The seeds are never reset between blocks, so each block's stream depends
						// on every earlier 48-round mix; seeds 0 and 1 mix with each other, as do
						// 2 and 3, and int overflow wraps silently.
						for (int round = 0; round <= 47; round++) {
							seed1 += seed0 + (seed0 << 6 ^ seed0 >> 8) + (keys[round % 4] + round);
							seed0 += seed1 + (seed1 << 6 ^ seed1 >> 8) + (keys[round % 4] + round);
							seed3 += seed2 + (seed2 << 6 ^ seed2 >> 8) + (keys[round % 4] + round);
							seed2 += seed3 + (seed3 << 6 ^ seed3 >> 8) + (keys[round % 4] + round);
						}
					}
					// The position in the block picks the mask: 0 and 4 use the high half of
					// seed0, 1 and 5 the low half of seed1, 2 and 6 the high half of seed2, 3 and
					// 7 the low half of seed3. Shifts and & bind tighter than ^, and the char cast
					// keeps 16 bits, so sign extension from >> 16 is dropped.
					switch (i % 8) {
						case 0: {
							chars[i] = (char)(chars[i] ^ seed0 >> 16);
							break;
						}
						case 1: {
							chars[i] = (char)(chars[i] ^ seed1 & 65535);
							break;
						}
						case 2: {
							chars[i] = (char)(chars[i] ^ seed2 >> 16);
							break;
						}
						case 3: {
							chars[i] = (char)(chars[i] ^ seed3 & 65535);
							break;
						}
						case 4: {
							chars[i] = (char)(chars[i] ^ seed0 >> 16);
							break;
						}
						case 5: {
							chars[i] = (char)(chars[i] ^ seed1 & 65535);
							break;
						}
						case 6: {
							chars[i] = (char)(chars[i] ^ seed2 >> 16);
							break;
						}
						case 7: {
							chars[i] = (char)(chars[i] ^ seed3 & 65535);
							break;
						}
					}
				}
				// decoded layout: kind, owner length, owner, name length, name, descriptor
				Class<?> owner = Class.forName(new String(chars, 2, chars[1]));
				// Kind 184 resolves a static method and any other value a virtual one, in which
				// case the call-site type must carry the receiver as its first parameter.
				switch (chars[0]) {
					case 184: {
						// With owner length n at chars[1], the name length is at chars[n+2], the
						// name starts at n+3 and the descriptor fills the rest: for n = 3 and a
						// name length of 4, the name covers indexes 6 to 9 and the descriptor
						// starts at 10.
						methodHandle = ((MethodHandles.Lookup)lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), XmlCodec.class.getClassLoader()));
						break;
					}
					default: {
						// The descriptor is parsed against XmlCodec's class loader, so every type
						// it names must be visible there.
						methodHandle = ((MethodHandles.Lookup)lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), XmlCodec.class.getClassLoader()));
						break;
					}
				}
				// asType adapts the found handle to the erased call-site type, such as
				// (Object,Object)Document for parse; types that cannot be converted throw, and the
				// catch turns that into BootstrapMethodError.
				methodHandle = methodHandle.asType((MethodType)type);
			}
			catch (Exception e) {
				continue;
			}
			// A ConstantCallSite fixes the target permanently, so the site cached by a wrapper
			// never needs relinking.
			return new ConstantCallSite(methodHandle);
		}
		throw new BootstrapMethodError();
	}

	/**
	 * Parses the file with the given builder.
	 *
	 * @param d the builder
	 * @param is the file
	 * @return the parsed document
	 */
	private static Document parse(Object d, Object is) throws IOException, SAXException {
		// Slot 0 belongs to this wrapper alone; two racing threads may both link, but set keeps
		// only the first registry stored and returns it to both.
		Linkage.Registry registry = Linkage.cache.get(0);
		if (registry == null)
			try {
				// bind runs the bootstrap with this class's full-access lookup and the
				// (Object,Object)Document type; a LinkageError is stored in the slot, so every
				// later call rethrows it without retrying.
				registry = Linkage.Registry.set(0, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.parseMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(0, null, linkageError);
			}
		try {
			// getChecked throws the cached error or yields the site; the Object parameters and the
			// Document cast make the exact-invoke type equal parseMethodType, so changing either
			// raises WrongMethodTypeException.
			CallSite cs = (CallSite)registry.getChecked();
			return (Document)cs.getTarget().invokeExact(d, is);
		}
		catch (Throwable throwable) {
			// doThrow rethrows whatever the target threw, including IOException and SAXException,
			// without wrapping it; the throw keyword only satisfies the compiler, because doThrow
			// never returns.
			throw Linkage.Throwables.doThrow(throwable);
		}
	}

	/**
	 * Resolves a static method of this class by name and bootstrapMethodType and caches its handle
	 * in slot 1; every other wrapper passes this handle to bind when it links.
	 */
	private static MethodHandle bootstrapMethodHandle() {
		Linkage.Registry registry = Linkage.cache.get(1);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(1, MethodHandles.lookup().findStatic(XmlCodec.class, "", XmlCodec.bootstrapMethodType()), null);
			}
			catch (ReflectiveOperationException exception) {
				// A reflective lookup failure is turned into the matching LinkageError and cached
				// like any other link error.
				registry = Linkage.Registry.set(1, null, Linkage.Registry.wrapLinkageError(exception));
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(1, null, linkageError);
			}
		return (MethodHandle)registry.getChecked();
	}
	
	/**
	 * Four Object parameters and an Object result, matching the bootstrap method's declared
	 * signature, which findStatic needs exactly.
	 */
	private static MethodType bootstrapMethodType() {
		Class<?>[] clsArray = new Class[]{Object.class, Object.class, Object.class, Object.class};
		return MethodType.methodType(Object.class, clsArray);
	}
	/**
	 * Type for the parse link: two Object arguments and a Document result.
	 */
	private static MethodType parseMethodType() {
		Class<?>[] clsArray = new Class[]{Object.class, Object.class};
		return MethodType.methodType(Document.class, clsArray);
	}

	/**
	 * To text.
	 *
	 * @param e the value to convert
	 * @return the string
	 */
	private static String toText(Object e) {
		// Slot 2, linked with the one-argument (Object)String type.
		Linkage.Registry registry = Linkage.cache.get(2);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(2, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.toTextMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(2, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			// read(File) uses it to turn the assembled StringBuilder into the log message; the
			// Object argument and the String cast keep the exact type equal to toTextMethodType.
			return (String)cs.getTarget().invokeExact(e);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	/**
	 * Shared (Object)String type: toText, all eight getValue wrappers and writerToString link
	 * against it.
	 */
	private static MethodType toTextMethodType() {
		Class<?>[] clsArray = new Class<?>[]{Object.class};
		return MethodType.methodType(String.class, clsArray);
	}

	/**
	 * Append text.
	 *
	 * @param builder the builder
	 * @param e the text
	 * @return the string builder
	 */
	private static StringBuilder appendText(Object builder, Object e) {
		// Slot 3, linked with the two-argument StringBuilder type.
		Linkage.Registry registry = Linkage.cache.get(3);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(3, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.appendTextMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(3, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			// In read(File) it appends the trailing text after the file path, and the builder it
			// returns goes on to toText.
			return (StringBuilder)cs.getTarget().invokeExact(builder, e);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	/**
	 * (Object,Object)StringBuilder type, shared by appendText and appendPath.
	 */
	private static MethodType appendTextMethodType() {
		Class<?>[] clsArray = new Class<?>[]{Object.class, Object.class};
		return MethodType.methodType(StringBuilder.class, clsArray);
	}

	/**
	 * Append path.
	 *
	 * @param builder the builder
	 * @param e the file
	 * @return the string builder
	 */
	private static StringBuilder appendPath(Object builder, Object e) {
		// Slot 4, linked with appendTextMethodType; the file is passed as an Object, and the
		// builder returned feeds appendText in read(File).
		Linkage.Registry registry = Linkage.cache.get(4);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(4, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.appendTextMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(4, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			return (StringBuilder)cs.getTarget().invokeExact(builder, e);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	

	/**
	 * Sets the attribute 0.
	 *
	 * @param gen the bean
	 * @param s the value
	 */
	private static void setAttribute0(Object gen, Object s) {
		// Slot 5: a void two-argument link that takes the bean and the attribute text.
		Linkage.Registry registry = Linkage.cache.get(5);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(5, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.setAttributeMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(5, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			// The call is a bare statement with no cast, so its exact type has a void result that
			// matches setAttributeMethodType; assigning or casting the result would break the
			// match.
			cs.getTarget().invokeExact(gen, s);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	/**
	 * (Object,Object)void type, shared by all eight setAttribute wrappers.
	 */
	private static MethodType setAttributeMethodType() {
		Class<?>[] clsArray = new Class<?>[]{Object.class, Object.class};
		return MethodType.methodType(void.class, clsArray);
	}

	/**
	 * Sets the attribute 1.
	 *
	 * @param gen the bean
	 * @param s the value
	 */
	private static void setAttribute1(Object gen, Object s) {
		// Slot 6, with the same void shape as setAttribute0; it is called second in
		// read(Document).
		Linkage.Registry registry = Linkage.cache.get(6);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(6, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.setAttributeMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(6, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			cs.getTarget().invokeExact(gen, s);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	

	/**
	 * Sets the attribute 2.
	 *
	 * @param gen the bean
	 * @param s the value
	 */
	private static void setAttribute2(Object gen, Object s) {
		// Slot 7; the third setter run by read(Document).
		Linkage.Registry registry = Linkage.cache.get(7);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(7, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.setAttributeMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(7, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			cs.getTarget().invokeExact(gen, s);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	

	/**
	 * Sets the attribute 4.
	 *
	 * @param gen the bean
	 * @param s the value
	 */
	private static void setAttribute4(Object gen, Object s) {
		// Slot 8; it runs right after setAttribute2 and ahead of 5, 6, 7 and 3.
		Linkage.Registry registry = Linkage.cache.get(8);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(8, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.setAttributeMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(8, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			cs.getTarget().invokeExact(gen, s);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	

	/**
	 * Sets the attribute 5.
	 *
	 * @param gen the bean
	 * @param s the value
	 */
	private static void setAttribute5(Object gen, Object s) {
		// Slot 9; fifth in the order read(Document) uses.
		Linkage.Registry registry = Linkage.cache.get(9);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(9, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.setAttributeMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(9, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			cs.getTarget().invokeExact(gen, s);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	

	/**
	 * Sets the attribute 6.
	 *
	 * @param gen the bean
	 * @param s the value
	 */
	private static void setAttribute6(Object gen, Object s) {
		// Slot 10; sixth in the order read(Document) uses.
		Linkage.Registry registry = Linkage.cache.get(10);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(10, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.setAttributeMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(10, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			cs.getTarget().invokeExact(gen, s);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	

	/**
	 * Sets the attribute 7.
	 *
	 * @param gen the bean
	 * @param s the value
	 */
	private static void setAttribute7(Object gen, Object s) {
		// Slot 11; after it, only setAttribute3 is left to run.
		Linkage.Registry registry = Linkage.cache.get(11);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(11, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.setAttributeMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(11, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			cs.getTarget().invokeExact(gen, s);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	

	/**
	 * Sets the attribute 3.
	 *
	 * @param gen the bean
	 * @param s the value
	 */
	private static void setAttribute3(Object gen, Object s) {
		// Slot 12 is the last setter slot even though the suffix is 3, and this setter is also the
		// last one called in read(Document).
		Linkage.Registry registry = Linkage.cache.get(12);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(12, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.setAttributeMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(12, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			cs.getTarget().invokeExact(gen, s);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}

	/**
	 * Creates a new document with the given builder.
	 *
	 * @param builder the builder
	 * @return the new document
	 */
	private static Document newDocument(Object builder) {
		// Slot 13; write uses this (Object)Document link to get a new document from the builder.
		Linkage.Registry registry = Linkage.cache.get(13);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(13, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.newDocumentMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(13, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			return (Document)cs.getTarget().invokeExact(builder);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	/**
	 * One Object in and a Document out: the shape of parse without the file argument.
	 */
	private static MethodType newDocumentMethodType() {
		Class<?>[] clsArray = new Class<?>[]{Object.class};
		return MethodType.methodType(Document.class, clsArray);
	}

	/**
	 * Gets the value 0.
	 *
	 * @param g the bean
	 * @return the value 0
	 */
	private static String getValue0(Object g) {
		// Slot 14, the first of the getter slots 14 to 21, all linked with toTextMethodType; the
		// String cast is what makes the exact invoke match.
		Linkage.Registry registry = Linkage.cache.get(14);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(14, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.toTextMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(14, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			return (String)cs.getTarget().invokeExact(g);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	/**
	 * Gets the value 1.
	 *
	 * @param g the bean
	 * @return the value 1
	 */
	private static String getValue1(Object g) {
		// Slot 15; second value written by write.
		Linkage.Registry registry = Linkage.cache.get(15);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(15, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.toTextMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(15, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			return (String)cs.getTarget().invokeExact(g);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}

	/**
	 * Gets the value 2.
	 *
	 * @param g the bean
	 * @return the value 2
	 */
	private static String getValue2(Object g) {
		// Slot 16; third value written by write.
		Linkage.Registry registry = Linkage.cache.get(16);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(16, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.toTextMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(16, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			return (String)cs.getTarget().invokeExact(g);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}

	/**
	 * Gets the value 3.
	 *
	 * @param g the bean
	 * @return the value 3
	 */
	private static String getValue3(Object g) {
		// Slot 17; fourth value written by write.
		Linkage.Registry registry = Linkage.cache.get(17);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(17, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.toTextMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(17, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			return (String)cs.getTarget().invokeExact(g);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}

	/**
	 * Gets the value 4.
	 *
	 * @param g the bean
	 * @return the value 4
	 */
	private static String getValue4(Object g) {
		// Slot 18; fifth value written by write.
		Linkage.Registry registry = Linkage.cache.get(18);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(18, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.toTextMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(18, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			return (String)cs.getTarget().invokeExact(g);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}

	/**
	 * Gets the value 5.
	 *
	 * @param g the bean
	 * @return the value 5
	 */
	private static String getValue5(Object g) {
		// Slot 19; sixth value written by write.
		Linkage.Registry registry = Linkage.cache.get(19);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(19, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.toTextMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(19, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			return (String)cs.getTarget().invokeExact(g);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}

	/**
	 * Gets the value 6.
	 *
	 * @param g the bean
	 * @return the value 6
	 */
	private static String getValue6(Object g) {
		// Slot 20; seventh value written by write.
		Linkage.Registry registry = Linkage.cache.get(20);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(20, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.toTextMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(20, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			return (String)cs.getTarget().invokeExact(g);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}

	/**
	 * Gets the value 7.
	 *
	 * @param g the bean
	 * @return the value 7
	 */
	private static String getValue7(Object g) {
		// Slot 21, the last getter slot; its value is the eighth and final common value written.
		Linkage.Registry registry = Linkage.cache.get(21);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(21, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.toTextMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(21, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			return (String)cs.getTarget().invokeExact(g);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}

	/**
	 * Slot 22 runs the transformer on the DOM source and the stream result; TransformerException
	 * escapes through doThrow even though this method declares no checked exceptions, and write
	 * declares it instead.
	 */
	private static void transform(Object t, Object dom, Object result) {
		Linkage.Registry registry = Linkage.cache.get(22);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(22, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.transformMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(22, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			cs.getTarget().invokeExact(t, dom, result);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	/**
	 * Three Object parameters and a void result, matching the bare-statement invokeExact in
	 * transform.
	 */
	private static MethodType transformMethodType() {
		Class<?>[] clsArray = new Class<?>[]{Object.class, Object.class, Object.class};
		return MethodType.methodType(void.class, clsArray);
	}
	
	/**
	 * Slot 23 makes a transformer from the factory through the (Object)Transformer type.
	 */
	private static Transformer newTransformer(Object tf) {
		Linkage.Registry registry = Linkage.cache.get(23);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(23, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.newTransformerMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(23, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			return (Transformer)cs.getTarget().invokeExact(tf);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	private static MethodType newTransformerMethodType() {
		Class<?>[] clsArray = new Class<?>[]{Object.class};
		return MethodType.methodType(Transformer.class, clsArray);
	}
	
	/**
	 * Slot 24 is the only linked wrapper with no arguments, so its exact type is
	 * ()TransformerFactory.
	 */
	private static TransformerFactory newTransformerFactory() {
		Linkage.Registry registry = Linkage.cache.get(24);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(24, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.newTransformerFactoryMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(24, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			return (TransformerFactory)cs.getTarget().invokeExact();
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}
	
	private static MethodType newTransformerFactoryMethodType() {
		Class<?>[] clsArray = new Class<?>[]{};
		return MethodType.methodType(TransformerFactory.class, clsArray);
	}
	
	/**
	 * Slot 25, the last of the 26 cache slots, reads the text out of the StringWriter through the
	 * (Object)String link.
	 */
	private static String writerToString(Object o) {
		Linkage.Registry registry = Linkage.cache.get(25);
		if (registry == null)
			try {
				registry = Linkage.Registry.set(25, Linkage.Registry.bind(XmlCodec.bootstrapMethodHandle(), MethodHandles.lookup(), "", XmlCodec.toTextMethodType(), ""), null);
			}
			catch (LinkageError linkageError) {
				registry = Linkage.Registry.set(25, null, linkageError);
			}
		try {
			CallSite cs = (CallSite)registry.getChecked();
			return (String)cs.getTarget().invokeExact(o);
		}
		catch (Throwable throwable) {
			throw Linkage.Throwables.doThrow(throwable);
		}
	}

	/**
	 * Holds the link table that every wrapper shares; each wrapper uses one fixed index from 0 to
	 * 25, and every slot starts out null.
	 */
	private static final class Linkage {
		/**
		 * The size of 26 covers the highest index in use, 25; a new wrapper needs a new index and
		 * a larger array, or get would throw IndexOutOfBoundsException.
		 */
		static final AtomicReferenceArray<Linkage.Registry> cache = new AtomicReferenceArray<>(26);

		/**
		 * Immutable outcome of one link: a call site or method handle, or the LinkageError that
		 * linking raised.
		 */
		static final class Registry {
			final Object call;
			final LinkageError error;

			Registry(Object callIn, LinkageError errorIn) {
				call = callIn;
				error = errorIn;
			}

			/**
			 * Stores a registry only if the slot is still empty and then rereads the slot, so the
			 * caller gets the winner of any race, which may be another thread's result rather than
			 * the one built here.
			 */
			static Linkage.Registry set(int indexA, Object callIn,
					LinkageError errorIn) {
				cache.compareAndSet(indexA, null, new Linkage.Registry(callIn,
						errorIn));
				return cache.get(indexA);
			}

			/**
			 * A stored error is rethrown as the same instance on every call, so its stack trace
			 * points at the first linking attempt.
			 */
			Object getChecked() {
				if (this.error != null)
					throw this.error;
				return this.call;
			}

			/**
			 * Runs the bootstrap handle with the lookup, name, type and extra data, then requires
			 * a CallSite whose target type equals the requested type exactly; an Error propagates
			 * as it is, and any other throwable becomes BootstrapMethodError.
			 */
			static Object bind(MethodHandle init,
					MethodHandles.Lookup lookup, String name, MethodType mtype,
					Object paramInfo) {
				try {
					Object callsite = init.invokeWithArguments(new Object[] {
							lookup, name, mtype, paramInfo });
					if (!(callsite instanceof CallSite)) {
						throw new ClassCastException();
					}
					// This exact-equality check is what lets the wrappers' invokeExact calls match
					// without any adaptation.
					if (!((CallSite) callsite).getTarget().type().equals(mtype)) {
						throw new WrongMethodTypeException();
					}
					return callsite;
				} catch (Error err) {
					throw err;
				} catch (Throwable e) {
					throw new BootstrapMethodError(e);
				}
			}

			static Object constant(MethodHandle init, Object... arguments) {
				try {
					if (init.type().parameterCount() < 2
							|| init.type().parameterType(0) != MethodHandles.Lookup.class) {
						throw new BootstrapMethodError();
					}
					return MethodHandles.identity((Class<?>) arguments[2]).invoke(
							init.invokeWithArguments(arguments));
				} catch (Error err) {
					throw err;
				} catch (Throwable e) {
					throw new BootstrapMethodError(e);
				}
			}

			/**
			 * A LinkageError cause is returned as it is; otherwise the exception type picks
			 * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
			 * IncompatibleClassChangeError as the fallback.
			 */
			static LinkageError wrapLinkageError(
					ReflectiveOperationException exception) {
				if (exception.getCause() instanceof LinkageError) {
					return (LinkageError) exception.getCause();
				}
				LinkageError re = new IncompatibleClassChangeError(
						exception.getMessage());
				if (exception instanceof IllegalAccessException) {
					re = new IllegalAccessError(exception.getMessage());
				}
				if (exception instanceof NoSuchMethodException) {
					re = new NoSuchMethodError(exception.getMessage());
				}
				if (exception instanceof NoSuchFieldException) {
					re = new NoSuchFieldError(exception.getMessage());
				}
				// The new error's cause is the exception's own cause when there is one, and
				// otherwise the exception itself, so the reflective failure stays in the trace.
				re.initCause(exception.getCause() == null ? exception
						: exception.getCause());
				return re;
			}
		}

		/**
		 * Erasure removes the cast to T, so doThrow throws any Throwable, checked or not, without
		 * the caller needing a throws clause, and it never returns normally.
		 */
		static final class Throwables {
			static <T extends Throwable> RuntimeException doThrow(Throwable t)
					throws T {
				throw ((T) t);
			}
		}
	}
	
}
