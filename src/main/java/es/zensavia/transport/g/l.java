/*
 * Holds one transport record: text fields, a date kept as text, and two item sets of which exactly
 * one is expected to be filled. Static detectKind inspects a parsed Document, or parses a File
 * first, and returns PRIMERA or SEGUNDA depending on which of two element names occurs. kind()
 * makes the same decision from which set is filled. parseDate and hasNegativeValue turn stored
 * text into a Date or into decimal values, and toXmlString renames a document's root and
 * serializes it. Library calls go through private static linkN helpers, each of which resolves a
 * call site into its own slot of the shared Linkage.cells array on first use and reuses it
 * afterwards.
 */
package es.zensavia.transport.g;

import es.zensavia.transport.util.h$1;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Serializable; the item sets are serialized only if their element types and Set implementations
 * are serializable too.
 */
public class l implements Serializable {   
    /**
     * Result codes shared by both detectKind overloads and kind(): 1 marks the first part and 2
     * (SEGUNDA) the second.
     */
    public static final int PRIMERA  = 1;
    public static final int SEGUNDA  = 2;  
    
    /**
     * Static, so it is not part of the serialized state; detectKind(File) uses it to report parse
     * failures before rethrowing them.
     */
    private static final Logger log = LoggerFactory.getLogger(l.class);

    /**
     * Información de la primera parte del archivo
     */
    private Set<c> firstSet;
    
    /**
     * Información de la segunda parte del archivo
     */
    private Set<g> secondSet;
    
    /**
     * Plain text attributes with no validation; all but extra appear in toString, and date holds
     * the raw text that parseDate converts on demand.
     */
    private String name;
    private String type;
    private String code;
    private String label;
    private String value;
    private String source;
    private String date;
    private String extra;

    /**
     * Leaves every field null, so kind() throws until exactly one non-empty item set is supplied,
     * and parseDate returns null until a date is set.
     */
    public l() {
    }
    
    /**
     * Stores the text as given; it is only checked when parseDate runs, so a malformed value fails
     * there, not here.
     */
    public final void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the raw text, not the parsed Date.
     */
    public final String getDate() {
        return date;
    }

    /**
     * Convierte la fecha al formato que corresponda segun su contenido
     *
     * @return fecha, o null si no hay fecha
     */
    public final Date parseDate() {
        try {
            // A null date is the only case that yields null; any non-null text goes on to the
            // formatter.
            if (date == null) {
                return null;
            }
            // Default pattern; it is replaced by a second pattern only when the link0 test of
            // another e$b.y value against the stored date returns true, so the content of the text
            // decides which format is tried.
            String pattern = e$b.y("");
            if (link0(e$b.y(""),  date)) {
                pattern = e$b.y("");
            }
            // A new formatter is made on each call because SimpleDateFormat keeps mutable parse
            // state and must not be shared between threads.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // link1 applies the formatter to the date text; Linkage.pass rethrows a ParseException
            // from its target unchanged, which is what lets the catch below see it.
            return link1(sdf, date);
        } catch (ParseException pe) {
            // Wraps the failure as unchecked, with a message built around the rejected date text
            // and the ParseException as cause, so callers need no checked handling.
            throw new IllegalStateException(link2(link3(link4(new StringBuilder(e$b.y("")), date), 
                    e$b.y(""))), pe);
        }
    }

    /**
     * Obtiene el nombres del transporte
     *
     * @return nombre del transporte
     */
    public final String getName() {
        return name;
    }

    /**
     * Establece el nombre del transporte
     *
     * @param name nombre del transporte
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Obtiene el tipo de transporte.
     *
     * @return tipo de transporte
     */
    public final String getType() {
        return type;
    }

    /**
     * Establece el tipo de transporte.
     *
     * @param type tipo de transporte
     */
    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Obtiene el codigo del transporte
     *
     * @return codigo del transporte
     */
    public final String getCode() {
        return code;
    }

    /**
     * Establece el codigo del transporte
     *
     * @param code codigo del transporte
     */
    public final void setCode(String code) {
        this.code = code;
    }

    /**
     * Obtiene la etiqueta del transporte
     *
     * @return etiqueta del transporte
     */
    public final String getLabel() {
        return label;
    }

    /**
     * Establece la etiqueta del transporte
     * @param label etiqueta del transporte
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * Obtiene el valor
     *
     * @return valor
     */
    public final String getValue() {
        return value;
    }

    /**
     * Establece el valor
     *
     * @param value valor
     */
    public final void setValue(String value) {
        this.value = value;
    }

    /**
     * Obtiene el origen
     *
     * @return origen
     */
    public final String getSource() {
        return source;
    }

    /**
     * Establece el origen
     *
     * @param source origen
     */
    public final void setSource(String source) {
        this.source = source;
    }

    /**
     * Obtiene la informacion adicional
     * @return informacion adicional
     */
    public final String getExtra() {
        return extra;
    }

    /**
     * Establece la informacion adicional
     * @param extra informacion adicional
     */
    public final void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Obtiene los datos de la primera parte
     *
     * @return datos de la primera parte
     */
    public final Set<c> getFirstSet() {
        // Returns the stored reference, so changes the caller makes to the set affect kind() and
        // hasNegativeValue.
        return firstSet;
    }

    /**
     * Establece los datos de la primera parte
     *
     * @param firstSet datos de la primera parte
     */
    public final void setFirstSet(Set<c> firstSet) {
        // Stored by reference, not copied; when both sets are set, kind() throws and
        // hasNegativeValue reads only firstSet.
        this.firstSet = firstSet;
    }

    /**
     * Obtiene los datos de la segunda parte
     *
     * @return datos de la segunda parte
     */
    public final Set<g> getSecondSet() {
        return secondSet;
    }

    /**
     * Establece los datos de la segunda parte
     *
     * @param secondSet datos de la segunda parte
     */
    public final void setSecondSet(Set<g> secondSet) {
        // Affects kind() only while firstSet is null.
        this.secondSet = secondSet;
    }

    /**
     * Determina el tipo segun el archivo XML encontrado
     *
     * @param doc documento
     * @return tipo (1) primera parte o (2) segunda parte
     */
    public static int detectKind(Document doc) {
        // Both lists are counted over the whole document, not only among the root's children.
        NodeList nlFirstPart = doc.getElementsByTagName(g$h.d(""));
        NodeList nlSecondPart = doc.getElementsByTagName(g$h.d(""));
        // Si el archivo es de la PRIMERA PARTE        
        if (nlFirstPart.getLength() > 0 && nlSecondPart.getLength() == 0) {
            return PRIMERA;
        }
        // Si el archivo es de la SEGUNDA PARTE
        if (nlSecondPart.getLength() > 0 && nlFirstPart.getLength() == 0) {
            return SEGUNDA;
        }
        // Reached when both markers occur or neither does, so a mixed or marker-less document is
        // rejected rather than guessed.
        throw new IllegalArgumentException(g$h.d(""));
    }

    /**
     * Determina el tipo segun el archivo XML encontrado
     *
     * @param f archivo XML
     * @return tipo (1) primera parte o (2) segunda parte
     */
    public static int detectKind(File f) throws IOException {
        try {            
            // Each call parses the file into a new Document through link5 and then defers to the
            // Document overload, so the whole file is loaded just to learn its kind.
            DocumentBuilder dBuilder = h$1.a();
            Document doc = link5(dBuilder, f);
            // The Document overload decides the kind; its IllegalArgumentException for mixed or
            // marker-less files passes out without being logged.
            return detectKind(doc);
        } catch (ParserConfigurationException | SAXException pce) {
            // Parser setup errors and malformed XML are logged together with the file and rethrown
            // as IllegalArgumentException; IOException is not caught and reaches the caller as
            // declared.
            log.error(link6(link7(link8(new StringBuilder(g$h.d("")), f), g$h.d(""))), pce);
            throw new IllegalArgumentException(pce);            
        }
    }

    /**
     * Determina el tipo segun el objeto
     *
     * @return tipo (1) primera parte o (2) segunda parte
     */
    public final int kind() {
        // Si el objeto es de la PRIMERA PARTE
        if (firstSet != null && firstSet.size() > 0 && secondSet == null) {
            // Mirrors detectKind on the object's own state: firstSet must be non-null and
            // non-empty, and secondSet must be null.
            return PRIMERA;
        }
        // Si el objeto es de la SEGUNDA PARTE
        if (secondSet != null && secondSet.size() > 0 && firstSet == null) {
            // Second-part case: secondSet must be non-null and non-empty, and firstSet must be
            // null.
            return SEGUNDA;
        }
        // Thrown when both sets are null, when both are set, or when the only set is empty; an
        // empty set does not count as a kind.
        throw new IllegalArgumentException(g$h.d(""));
    }

    /**
     * Renombra el elemento raiz y serializa el documento como texto XML.
     */
    public static String toXmlString(final Document doc) throws TransformerConfigurationException, TransformerException {
        Element root = doc.getDocumentElement();
        // renameNode changes the caller's Document in place and keeps the root's namespace URI;
        // the same document is then serialized, so the caller sees the new root name afterwards.
        doc.renameNode(root, root.getNamespaceURI(), g$h.d(""));
        // A new factory and transformer are made on each call and none is cached, because
        // Transformer instances must not be shared between threads.
        Transformer t = link10(link11());        
        // Two configuration calls, each passing the transformer and a pair of strings, run before
        // the transform so that they shape the produced text.
        link9(t, g$h.d(""), g$h.d(""));
        link12(t, g$h.d(""), g$h.d(""));
        DOMSource src = new DOMSource(doc);
        StringWriter sw = new StringWriter();
        // The whole DOM is written into an in-memory StringWriter, and link14 then reads the
        // accumulated text back out.
        link13(t, src, new StreamResult(sw));
        return link14(sw);
    }

    /**
     * Determina si existe un valor negativo en los items.
     */
    public final boolean hasNegativeValue() throws ParseException {
        // The first set takes priority when both are present; when firstSet is null, secondSet is
        // iterated instead and must then be non-null.
        if (firstSet != null) {
            for (c item : firstSet) {
                // Each item yields a text value through link16, parseDecimal turns it into a
                // BigDecimal, and link15 reduces that to an int whose sign is the only thing
                // tested.
                int n = link15(parseDecimal(link16(item)));
                // Returns at the first negative item, so later items are not parsed and a
                // malformed later value does not raise ParseException.
                if (n < 0) {
                    return true;
                }
            }
        } else {
            for (g item : secondSet) {
                // Same check for second-part items, using link18 and link17 in place of link16 and
                // link15.
                int n = link17(parseDecimal(link18(item)));
                if (n < 0) {
                    return true;
                }
            }
        }
        // Also the result for an empty set.
        return false;
    }

    @Override
    public String toString() {
        String firstToString, secondToString;
        // A null set is rendered as empty text rather than as the word null.
        if (firstSet != null) {
            firstToString = firstSet.toString();
        } else {
            firstToString = "";
        }
        if (secondSet != null) {
            secondToString = secondSet.toString();
        } else {
            secondToString = "";
        }
        // Appends name, type, code, label, value, source and date, each after its label text, then
        // both set renderings with nothing between them, then a closing brace; extra is not
        // included. The nested calls run innermost first, so link20 appends name first and link31
        // turns the builder into the String.
        return link31(link32(link33(link34(link35(link36(link29(link30(link27(link28(link25(link26(link23(link24(link21(link22(link19(link20(new StringBuilder(g$h.d("")), 
                name), g$h.d("")), type), g$h.d("")), code), 
                g$h.d("")), label), g$h.d("")), value), g$h.d("")), source), g$h.d("")), date), g$h.d("")), firstToString), secondToString), '}'));
    }

    private static BigDecimal parseDecimal(String value) throws ParseException {
        // A fresh DecimalFormat and fresh symbols are made on each call, because these formats are
        // not thread-safe; nothing is shared between calls.
        DecimalFormat df = new DecimalFormat(e$b.y(""));
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // link37 stores a '.' character in the symbols object, and link38 then hands that object
        // to the format.
        link37(dfs, '.');
        link38(df, dfs);
        // A true flag, a false flag and two limits of 2 are applied to the format before parsing;
        // each of the four calls passes the format first.
        link39(df, true);
        link40(df, false);
        link41(df, 2);
        link42(df, 2);
        // The Number from link43 is cast to BigDecimal, so the configuration above must make the
        // format return that type; any other Number subclass throws ClassCastException here.
        return (BigDecimal) link43(df, value);
    }

    /**
     * Resuelve los sitios de llamada dinamicos a partir de descriptores cifrados.
     */
    private static Object sE(Object lo, Object obj, Object mtObj, Object obj2) {
        // Builds a ConstantCallSite from four arguments: a MethodHandles.Lookup, a key given as
        // char[] or String, the MethodType the site must expose, and an encoded descriptor given
        // as char[] or String. The descriptor is decoded with a keystream seeded from the key; the
        // result names a class, a method and a method descriptor, which are looked up and adapted
        // to the requested type.
        char[] bmDead = (char[]) null;
        int savedPc = 0;
        int savedTemp = 0;
        Object savedStack = null;
        int savedPhase = 0;
        Exception savedError = null;
        // The loop body runs once: savedPhase becomes 2 before any work, so a caught exception
        // leaves the loop through continue and ends in BootstrapMethodError instead of retrying.
        while (savedPhase == 0) {
            MethodHandle target;
            try {
                savedPhase = 2;
                int s0 = 0;
                int s1 = 0;
                int s2 = 0;
                int s3 = 0;
                int[] keys = new int[4];
                int i = 0;
                Exception error1 = null;
                char[] tmp1 = bmDead;
                // The first pass sets i to 2 and tries a char[] cast; if that cast throws, the
                // retry sees i != 0 and takes the String path. A char[] key is used as is, not
                // copied.
                while (true) {
                    if (i != 0) {
                        tmp1 = ((String) obj).toCharArray();
                        break;
                    }
                    try {
                        i = 2;
                        tmp1 = (char[]) (char[]) obj;
                    } catch (Exception error1x) {
                        error1 = error1x;
                        continue;
                    }
                    break;
                }
                // Each key word joins two chars, the odd index in the high 16 bits and the even
                // index in the low 16 bits; chars 0x0001 at index 0 and 0x0002 at index 1 give
                // keys[0] = 0x00020001. The key needs at least eight chars, and only the first
                // eight are read.
                keys[0] = tmp1[1] << 16 | tmp1[0];
                keys[1] = tmp1[3] << 16 | tmp1[2];
                keys[2] = tmp1[5] << 16 | tmp1[4];
                keys[3] = tmp1[7] << 16 | tmp1[6];
                int j = 0;
                Exception error2 = null;
                char[] tmp2 = bmDead;
                // Same char[]-or-String choice for the descriptor; a char[] descriptor is decoded
                // in place, so the caller's array is overwritten with the decoded text.
                while (true) {
                    if (j != 0) {
                        tmp2 = ((String) obj2).toCharArray();
                        break;
                    }
                    try {
                        j += 2;
                        tmp2 = (char[]) (char[]) obj2;
                    } catch (Exception error2x) {
                        error2 = error2x;
                        continue;
                    }
                    break;
                }
                int length = tmp2.length;
                int k = 0;
                // Decodes tmp2 one char at a time. The four state words carry over between blocks,
                // so each char depends on all the blocks before it and decoding must start at
                // index 0.
                while (true) {
                    if (k < length) {
                        // At the start of each block of eight chars, for example at k = 0 and k =
                        // 8, 48 mixing rounds advance s0 to s3 using the key words in turn
                        // (keys[k2 % 4] plus the round number); int overflow wraps silently and is
                        // part of the sequence.
                        if (k % 8 == 0) {
                            for (int k2 = 0; k2 <= 47; k2++) {
                                s1 += s0 + (s0 << 6 ^ s0 >> 8) + (keys[k2 % 4] + k2);
                                s0 += s1 + (s1 << 6 ^ s1 >> 8) + (keys[k2 % 4] + k2);
                                s3 += s2 + (s2 << 6 ^ s2 >> 8) + (keys[k2 % 4] + k2);
                                s2 += s3 + (s3 << 6 ^ s3 >> 8) + (keys[k2 % 4] + k2);
                            }
                        }
                        // Within a block, positions 0 and 4 use the high half of s0, positions 1
                        // and 5 the low half of s1, positions 2 and 6 the high half of s2, and
                        // positions 3 and 7 the low half of s3; the char cast keeps the low 16
                        // bits of each XOR.
                        switch (k % 8) {
                            case 0:
                                tmp2[k] = (char) (s0 >> 16 ^ tmp2[k]);
                                break;
                            case 1:
                                tmp2[k] = (char) (s1 ^ tmp2[k]);
                                break;
                            case 2:
                                tmp2[k] = (char) (s2 >> 16 ^ tmp2[k]);
                                break;
                            case 3:
                                tmp2[k] = (char) (s3 ^ tmp2[k]);
                                break;
                            case 4:
                                tmp2[k] = (char) (s0 >> 16 ^ tmp2[k]);
                                break;
                            case 5:
                                tmp2[k] = (char) (s1 ^ tmp2[k]);
                                break;
                            case 6:
                                tmp2[k] = (char) (s2 >> 16 ^ tmp2[k]);
                                break;
                            case 7:
                                tmp2[k] = (char) (s3 ^ tmp2[k]);
                                break;
                        }
                        k++;
                    } else {
                        break;
                    }
                }
                // Decoded layout: char 1 holds the class-name length and the name starts at char
                // 2; the char after the name holds the method-name length, followed by the method
                // name and then the descriptor up to the end. With a class length of 5 and a
                // method length of 3, the class is chars 2 to 6, char 7 holds 3, the name is chars
                // 8 to 10 and the descriptor starts at 11.
                Class<?> type = Class.forName(new String(tmp2, 2, tmp2[1]));
                // Char 0 selects the lookup: 184 resolves a static method and any other value a
                // virtual one, whose handle then takes the receiver as its first argument.
                switch (tmp2[0]) {
                    case 184:
                        // The descriptor is parsed against this class's class loader, so every
                        // type it names must be visible from there.
                        target = ((MethodHandles.Lookup) lo).findStatic(type, new String(tmp2, tmp2[1] + 3, tmp2[tmp2[1] + 2]), MethodType.fromMethodDescriptorString(new String(tmp2, tmp2[1] + tmp2[tmp2[1] + 2] + 3, (tmp2.length - (tmp2[1] + tmp2[tmp2[1] + 2] + 3))), (l.class).getClassLoader()));
                        break;
                    default:
                        target = ((MethodHandles.Lookup) lo).findVirtual(type, new String(tmp2, tmp2[1] + 3, tmp2[tmp2[1] + 2]), MethodType.fromMethodDescriptorString(new String(tmp2, tmp2[1] + tmp2[tmp2[1] + 2] + 3, (tmp2.length - (tmp2[1] + tmp2[tmp2[1] + 2] + 3))), (l.class).getClassLoader()));
                        break;
                }
                // asType adapts the found handle to mtObj, for example casting Object parameters
                // to the real receiver and argument types, so that the type check in Linkage.site
                // can succeed.
                target = target.asType((MethodType) mtObj);
            } catch (Exception error3) {
                savedError = error3;
                continue;
            }
            // A constant call site: once resolved, the target never changes.
            return new ConstantCallSite(target);
        }
        Exception exception = savedError;
        // Any failure in decoding, class loading or lookup surfaces as this error.
        throw new BootstrapMethodError();
    }

    /**
     * Pattern shared by every linkN helper: read its cell; on first use, resolve a call site
     * through bootstrapHandle with the lookup, a name, the exact MethodType and a descriptor, and
     * store it with keep; then call the target with invokeExact. Cell 0 backs the boolean test
     * that picks parseDate's pattern.
     */
    private static boolean link0(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(0);
        // A racing thread may resolve at the same time; keep stores only the first result, and
        // both threads use whatever keep returns.
        if (l == null) {
            try
            {
                l = Linkage.keep(0, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType1(),""), null);
            }
            catch(LinkageError e)
            {
                // A LinkageError is cached in the cell, so every later call rethrows the same
                // error without trying to resolve again.
                l = Linkage.keep(0, null, e);
            }
        }
        try 
        {
            // invokeExact needs the call's static type to equal linkType1 exactly: two Object
            // arguments and a boolean result, with the (boolean) cast fixing the return type.
            return(boolean)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            // pass rethrows any Throwable unchanged, checked ones included; the throw keyword only
            // satisfies the compiler, because pass never returns.
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Resolves and caches in cell 1 the bootstrap handle that every other cell uses: a static
     * method of this class with the bootstrapType shape.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) {
            try
            {
                l = Linkage.keep(1, MethodHandles.lookup().findStatic(l.class, "", bootstrapType()), null);
            }
            catch(ReflectiveOperationException _x)
            {
                // Linkage.failure turns reflective failures into the matching LinkageError so that
                // they can be cached like any other link error.
                l = Linkage.keep(1, null, Linkage.failure(_x));
            }
            catch(LinkageError _x)
            {
                l = Linkage.keep(1, null, _x);
            }
        }
        // Throws the cached error when the lookup failed, so every linkN resolution then fails
        // with that error too.
        return((MethodHandle)l.get());
    }

    /**
     * Four Object parameters and an Object result; the lookup in bootstrapHandle uses exactly this
     * shape.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{Object.class,Object.class,Object.class,Object.class};
        return(MethodType.methodType(Object.class,types));
    }

    /**
     * Each linkTypeN builds the exact MethodType a helper invokes with; Linkage.site rejects a
     * resolved site whose target type differs from it.
     */
    private static MethodType linkType1() {
        Class<?>[] types = new Class<?>[]{
            Object.class,
            Object.class};
        return(MethodType.methodType(boolean.class,types));
    }

    /**
     * Cell 2, called by parseDate with the formatter and the date text; the declared
     * ParseException is what pass lets through from the target.
     */
    private static Date link1(Object a1, Object a2) throws ParseException {
        Linkage l = Linkage.cells.get(2);
        if (l == null) {
            try
            {
                l = Linkage.keep(2, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType2(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(2, null, e);
            }
        }
        try 
        {
            return(Date)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Two Objects to a Date, matching link1's invokeExact call and cast.
     */
    private static MethodType linkType2() {
        Class<?>[] types = new Class<?>[]{
            Object.class,
            Object.class};
        return(MethodType.methodType(Date.class,types));
    }

    /**
     * Cell 3, the last step of parseDate's error message, which turns the builder into the String
     * for IllegalStateException.
     */
    private static String link2(Object a1) {
        Linkage l = Linkage.cells.get(3);
        if (l == null) {
            try
            {
                l = Linkage.keep(3, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType3(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(3, null, e);
            }
        }
        try 
        {
            return(String)((CallSite)l.get()).getTarget().invokeExact(a1);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * A single Object to a String; link2, link6, link14, link16, link18 and link31 all reuse it,
     * each with its own cell.
     */
    private static MethodType linkType3() {
        Class<?>[] types = new Class<?>[]{
            Object.class};
        return(MethodType.methodType(String.class,types));
    }

    /**
     * Cell 4, the outer append in parseDate's message, which takes the builder and the message
     * part that follows the date.
     */
    private static StringBuilder link3(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(4);
        if (l == null) {
            try
            {
                l = Linkage.keep(4, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(4, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Two Objects to a StringBuilder, the shape of every append helper here that takes two Object
     * arguments.
     */
    private static MethodType linkType4() {
        Class<?>[] types = new Class<?>[]{
            Object.class,
            Object.class};
        return(MethodType.methodType(StringBuilder.class,types));
    }

    /**
     * Cell 5, the inner append of parseDate's message, which adds the rejected date text after the
     * opening text.
     */
    private static StringBuilder link4(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(5);
        if (l == null) {
            try
            {
                l = Linkage.keep(5, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(5, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 6, used by detectKind(File) with the builder and the file; IOException and SAXException
     * from the target pass unchanged to that method's catch and throws clauses.
     */
    private static Document link5(Object a1, Object a2) throws IOException, SAXException {
        Linkage l = Linkage.cells.get(6);
        if (l == null) {
            try
            {
                l = Linkage.keep(6, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType5(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(6, null, e);
            }
        }
        try 
        {
            return(Document)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Two Objects to a Document, for link5 only.
     */
    private static MethodType linkType5() {
        Class<?>[] types = new Class<?>[]{
            Object.class,
            Object.class};
        return(MethodType.methodType(Document.class,types));
    }

    /**
     * Cell 7, which turns the log message builder of detectKind(File) into the logged String.
     */
    private static String link6(Object a1) {
        Linkage l = Linkage.cells.get(7);
        if (l == null) {
            try
            {
                l = Linkage.keep(7, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType3(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(7, null, e);
            }
        }
        try 
        {
            return(String)((CallSite)l.get()).getTarget().invokeExact(a1);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 8, the outer append in detectKind(File)'s log message, which adds the trailing text.
     */
    private static StringBuilder link7(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(8);
        if (l == null) {
            try
            {
                l = Linkage.keep(8, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(8, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 9, the inner append that adds the file to that log message.
     */
    private static StringBuilder link8(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(9);
        if (l == null) {
            try
            {
                l = Linkage.keep(9, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(9, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 10, the first of the two configuration calls toXmlString makes on its transformer; the
     * target type is void, so there is no result.
     */
    private static void link9(Object a1, Object a2, Object a3) {
        Linkage l = Linkage.cells.get(10);
        if (l == null) {
            try
            {
                l = Linkage.keep(10, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType6(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(10, null, e);
            }
        }
        try 
        {
            ((CallSite)l.get()).getTarget().invokeExact(a1,a2,a3);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Three Objects to void, shared by link9, link12 and link13.
     */
    private static MethodType linkType6() {
        Class<?>[] types = new Class<?>[]{
            Object.class,
            Object.class,
            Object.class};
        return(MethodType.methodType(void.class,types));
    }

    /**
     * Cell 11, which obtains the Transformer from the factory that link11 returns.
     */
    private static Transformer link10(Object a1) {
        Linkage l = Linkage.cells.get(11);
        if (l == null) {
            try
            {
                l = Linkage.keep(11, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType7(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(11, null, e);
            }
        }
        try 
        {
            return(Transformer)((CallSite)l.get()).getTarget().invokeExact(a1);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * One Object to a Transformer, for link10.
     */
    private static MethodType linkType7() {
        Class<?>[] types = new Class<?>[]{
            Object.class};
        return(MethodType.methodType(Transformer.class,types));
    }

    /**
     * Cell 12, the only helper without arguments; it yields the TransformerFactory that
     * toXmlString starts from.
     */
    private static TransformerFactory link11() {
        Linkage l = Linkage.cells.get(12);
        if (l == null) {
            try
            {
                l = Linkage.keep(12, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType8(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(12, null, e);
            }
        }
        try 
        {
            return(TransformerFactory)((CallSite)l.get()).getTarget().invokeExact();
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * An empty parameter list, so the target is invoked with invokeExact() and no arguments.
     */
    private static MethodType linkType8() {
        Class<?>[] types = new Class<?>[]{
            };
        return(MethodType.methodType(TransformerFactory.class,types));
    }

    /**
     * Cell 13, the second transformer configuration call in toXmlString, made after link9 and
     * before link13 runs the transform.
     */
    private static void link12(Object a1, Object a2, Object a3) {
        Linkage l = Linkage.cells.get(13);
        if (l == null) {
            try
            {
                l = Linkage.keep(13, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType6(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(13, null, e);
            }
        }
        try 
        {
            ((CallSite)l.get()).getTarget().invokeExact(a1,a2,a3);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 14, which writes the DOMSource into the StreamResult; a TransformerException from the
     * target escapes through pass, matching toXmlString's throws clause.
     */
    private static void link13(Object a1, Object a2, Object a3) {
        Linkage l = Linkage.cells.get(14);
        if (l == null) {
            try
            {
                l = Linkage.keep(14, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType6(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(14, null, e);
            }
        }
        try 
        {
            ((CallSite)l.get()).getTarget().invokeExact(a1,a2,a3);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 15, which reads the text back out of toXmlString's StringWriter.
     */
    private static String link14(Object a1) {
        Linkage l = Linkage.cells.get(15);
        if (l == null) {
            try
            {
                l = Linkage.keep(15, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType3(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(15, null, e);
            }
        }
        try 
        {
            return(String)((CallSite)l.get()).getTarget().invokeExact(a1);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 16, which reduces a first-part item's BigDecimal to the int that hasNegativeValue
     * compares with zero.
     */
    private static int link15(Object a1) {
        Linkage l = Linkage.cells.get(16);
        if (l == null) {
            try
            {
                l = Linkage.keep(16, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType9(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(16, null, e);
            }
        }
        try 
        {
            return(int)((CallSite)l.get()).getTarget().invokeExact(a1);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * One Object to an int; because the result type is primitive, invokeExact must be cast to int,
     * as link15 and link17 do.
     */
    private static MethodType linkType9() {
        Class<?>[] types = new Class<?>[]{
            Object.class};
        return(MethodType.methodType(int.class,types));
    }

    /**
     * Cell 17, which gets from a first-part item the text that parseDecimal reads.
     */
    private static String link16(Object a1) {
        Linkage l = Linkage.cells.get(17);
        if (l == null) {
            try
            {
                l = Linkage.keep(17, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType3(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(17, null, e);
            }
        }
        try 
        {
            return(String)((CallSite)l.get()).getTarget().invokeExact(a1);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 18, the second-part counterpart of link15.
     */
    private static int link17(Object a1) {
        Linkage l = Linkage.cells.get(18);
        if (l == null) {
            try
            {
                l = Linkage.keep(18, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType9(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(18, null, e);
            }
        }
        try 
        {
            return(int)((CallSite)l.get()).getTarget().invokeExact(a1);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 19, the second-part counterpart of link16, which reads the text of an item of
     * secondSet.
     */
    private static String link18(Object a1) {
        Linkage l = Linkage.cells.get(19);
        if (l == null) {
            try
            {
                l = Linkage.keep(19, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType3(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(19, null, e);
            }
        }
        try 
        {
            return(String)((CallSite)l.get()).getTarget().invokeExact(a1);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 20, which appends the label text between name and type in toString.
     */
    private static StringBuilder link19(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(20);
        if (l == null) {
            try
            {
                l = Linkage.keep(20, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(20, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 21, the innermost call of toString's chain, which appends name to the builder that
     * starts with the opening text.
     */
    private static StringBuilder link20(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(21);
        if (l == null) {
            try
            {
                l = Linkage.keep(21, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(21, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 22, which appends the label text between type and code.
     */
    private static StringBuilder link21(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(22);
        if (l == null) {
            try
            {
                l = Linkage.keep(22, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(22, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 23, which appends type.
     */
    private static StringBuilder link22(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(23);
        if (l == null) {
            try
            {
                l = Linkage.keep(23, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(23, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 24, which appends the label text between code and label.
     */
    private static StringBuilder link23(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(24);
        if (l == null) {
            try
            {
                l = Linkage.keep(24, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(24, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 25, which appends code.
     */
    private static StringBuilder link24(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(25);
        if (l == null) {
            try
            {
                l = Linkage.keep(25, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(25, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 26, which appends the label text between label and value.
     */
    private static StringBuilder link25(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(26);
        if (l == null) {
            try
            {
                l = Linkage.keep(26, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(26, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 27, which appends the label field.
     */
    private static StringBuilder link26(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(27);
        if (l == null) {
            try
            {
                l = Linkage.keep(27, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(27, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 28, which appends the label text between value and source.
     */
    private static StringBuilder link27(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(28);
        if (l == null) {
            try
            {
                l = Linkage.keep(28, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(28, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 29, which appends value.
     */
    private static StringBuilder link28(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(29);
        if (l == null) {
            try
            {
                l = Linkage.keep(29, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(29, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 30, which appends the label text between source and date.
     */
    private static StringBuilder link29(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(30);
        if (l == null) {
            try
            {
                l = Linkage.keep(30, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(30, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 31, which appends source.
     */
    private static StringBuilder link30(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(31);
        if (l == null) {
            try
            {
                l = Linkage.keep(31, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(31, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 32, the last step of toString, which turns the finished builder into the returned
     * String.
     */
    private static String link31(Object a1) {
        Linkage l = Linkage.cells.get(32);
        if (l == null) {
            try
            {
                l = Linkage.keep(32, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType3(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(32, null, e);
            }
        }
        try 
        {
            return(String)((CallSite)l.get()).getTarget().invokeExact(a1);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 33, which appends the closing brace as a primitive char.
     */
    private static StringBuilder link32(Object a1, char a2) {
        Linkage l = Linkage.cells.get(33);
        if (l == null) {
            try
            {
                l = Linkage.keep(33, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType10(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(33, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * The char second parameter keeps '}' unboxed; an Object type here would not match the call's
     * static type under invokeExact.
     */
    private static MethodType linkType10() {
        Class<?>[] types = new Class<?>[]{
            Object.class,
            char.class};
        return(MethodType.methodType(StringBuilder.class,types));
    }

    /**
     * Cell 34, which appends secondToString directly after the first set's text.
     */
    private static StringBuilder link33(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(34);
        if (l == null) {
            try
            {
                l = Linkage.keep(34, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(34, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 35, which appends firstToString right after the date.
     */
    private static StringBuilder link34(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(35);
        if (l == null) {
            try
            {
                l = Linkage.keep(35, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(35, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 36, which appends the label text that follows date.
     */
    private static StringBuilder link35(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(36);
        if (l == null) {
            try
            {
                l = Linkage.keep(36, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(36, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 37, which appends the date text.
     */
    private static StringBuilder link36(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(37);
        if (l == null) {
            try
            {
                l = Linkage.keep(37, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType4(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(37, null, e);
            }
        }
        try 
        {
            return(StringBuilder)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 38, used by parseDecimal to store the '.' character in the symbols.
     */
    private static void link37(Object a1, char a2) {
        Linkage l = Linkage.cells.get(38);
        if (l == null) {
            try
            {
                l = Linkage.keep(38, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType11(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(38, null, e);
            }
        }
        try 
        {
            ((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * An Object and a char to void, for link37 only.
     */
    private static MethodType linkType11() {
        Class<?>[] types = new Class<?>[]{
            Object.class,
            char.class};
        return(MethodType.methodType(void.class,types));
    }

    /**
     * Cell 39, which hands the prepared symbols to the format in parseDecimal.
     */
    private static void link38(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(39);
        if (l == null) {
            try
            {
                l = Linkage.keep(39, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType12(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(39, null, e);
            }
        }
        try 
        {
            ((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Two Objects to void, for link38 only.
     */
    private static MethodType linkType12() {
        Class<?>[] types = new Class<?>[]{
            Object.class,
            Object.class};
        return(MethodType.methodType(void.class,types));
    }

    /**
     * Cell 40, which applies parseDecimal's true flag.
     */
    private static void link39(Object a1, boolean a2) {
        Linkage l = Linkage.cells.get(40);
        if (l == null) {
            try
            {
                l = Linkage.keep(40, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType13(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(40, null, e);
            }
        }
        try 
        {
            ((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * An Object and a boolean to void, shared by link39 and link40.
     */
    private static MethodType linkType13() {
        Class<?>[] types = new Class<?>[]{
            Object.class,
            boolean.class};
        return(MethodType.methodType(void.class,types));
    }

    /**
     * Cell 41, which applies parseDecimal's false flag.
     */
    private static void link40(Object a1, boolean a2) {
        Linkage l = Linkage.cells.get(41);
        if (l == null) {
            try
            {
                l = Linkage.keep(41, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType13(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(41, null, e);
            }
        }
        try 
        {
            ((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 42, which applies the first limit of 2.
     */
    private static void link41(Object a1, int a2) {
        Linkage l = Linkage.cells.get(42);
        if (l == null) {
            try
            {
                l = Linkage.keep(42, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType14(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(42, null, e);
            }
        }
        try 
        {
            ((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * An Object and an int to void, shared by link41 and link42.
     */
    private static MethodType linkType14() {
        Class<?>[] types = new Class<?>[]{
            Object.class,
            int.class};
        return(MethodType.methodType(void.class,types));
    }

    /**
     * Cell 43, which applies the second limit of 2.
     */
    private static void link42(Object a1, int a2) {
        Linkage l = Linkage.cells.get(43);
        if (l == null) {
            try
            {
                l = Linkage.keep(43, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType14(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(43, null, e);
            }
        }
        try 
        {
            ((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Cell 44, the highest index in use, which parses the text into a Number; ParseException
     * passes through to parseDecimal's throws clause.
     */
    private static Number link43(Object a1, Object a2) {
        Linkage l = Linkage.cells.get(44);
        if (l == null) {
            try
            {
                l = Linkage.keep(44, Linkage.site(bootstrapHandle(),MethodHandles.lookup(),"",linkType15(),""), null);
            }
            catch(LinkageError e)
            {
                l = Linkage.keep(44, null, e);
            }
        }
        try 
        {
            return(Number)((CallSite)l.get()).getTarget().invokeExact(a1,a2);
        } 
        catch (Throwable _t) 
        {
            throw Linkage.<RuntimeException>pass(_t);
        }
    }

    /**
     * Two Objects to a Number; the narrowing to BigDecimal happens in parseDecimal, not here.
     */
    private static MethodType linkType15() {
        Class<?>[] types = new Class<?>[]{
            Object.class,
            Object.class};
        return(MethodType.methodType(Number.class,types));
    }

/**
 * One resolved link per cell, holding either a value (a call site or a handle) or the LinkageError
 * from resolving it, and never replaced once stored. The cells run from 0 to 44: cell 1 holds the
 * bootstrap handle, and each other cell belongs to one linkN helper.
 */
private static final class Linkage {
    /**
     * The fixed size of 45 must cover the highest index in use, 44 for link43; a larger index
     * would throw IndexOutOfBoundsException.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(45);

    /**
     * Set when resolution succeeded; in every keep call shown, exactly one of value and error is
     * non-null.
     */
    final Object value;

    final LinkageError error;

    Linkage(Object value,LinkageError error)
    {
        this.value = value;
        this.error = error;
    }

    /**
     * compareAndSet fills only an empty cell, so the first result wins under races; the returned
     * entry is whatever the cell holds afterwards, which may be another thread's.
     */
    static Linkage keep(int cell,Object value,LinkageError error)
    {
        cells.compareAndSet(cell,null,new Linkage(value,error));
        return(cells.get(cell));
    }

    /**
     * Returns the cached value or rethrows the cached error on each call; callers cast the value
     * to CallSite or MethodHandle according to the cell.
     */
    Object get()
    {
        if(this.error != null)
            throw this.error;
        return this.value;
    }

    /**
     * args become the bootstrap's arguments: the lookup, a name, the expected MethodType at index
     * 2, and a descriptor.
     */
    static Object site(MethodHandle bootstrap,Object... args)
    {
        try
        {
            Object made = bootstrap.invokeWithArguments(args);
            if(!(made instanceof CallSite))
                throw new ClassCastException();
            // The target's type must equal args[2] exactly, because callers use invokeExact with
            // that type; a mismatch fails at link time instead of at each call.
            if(!((CallSite)made).getTarget().type().equals(args[2]))
                throw new WrongMethodTypeException();
            return made;
        }
        catch(Error err)
        {
            // Errors, such as a BootstrapMethodError from the bootstrap itself, pass through
            // unwrapped; any other Throwable is wrapped in BootstrapMethodError.
            throw err;
        }
        catch(Throwable t)
        {
            throw new BootstrapMethodError(t);
        }
    }

    static Object constant(MethodHandle bootstrap,Object... args)
    {
        try
        {
            // Resolves a constant instead of a call site: the bootstrap must take at least two
            // parameters with a Lookup first, and its result goes through an identity handle of
            // the class in args[2], which casts it to that type.
            if(bootstrap.type().parameterCount() < 2 
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
        }
        catch(Error err)
        {
            throw err;
        }
        catch(Throwable t)
        {
            throw new BootstrapMethodError(t);
        }
    }

    static LinkageError failure(ReflectiveOperationException failed)
    {
        // An existing LinkageError cause is returned as is; otherwise IncompatibleClassChangeError
        // is the default, replaced by the more specific error for an access failure, a missing
        // method or a missing field.
        if(failed.getCause() instanceof LinkageError)
            return (LinkageError)failed.getCause();
        LinkageError error = new IncompatibleClassChangeError(failed.getMessage());
        if(failed instanceof IllegalAccessException)
            error = new IllegalAccessError(failed.getMessage());
        if(failed instanceof NoSuchMethodException)
            error = new NoSuchMethodError(failed.getMessage());
        if(failed instanceof NoSuchFieldException)
            error = new NoSuchFieldError(failed.getMessage());
        // The cause is the failure's own cause when it has one, otherwise the failure itself, so
        // the stack trace keeps the origin.
        error.initCause(failed.getCause() == null?failed:failed.getCause());
        return error;
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown from code that does
     * not declare it; callers fix T as RuntimeException.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable error) throws T
    {
        // The cast is erased at run time, so the original exception object is thrown unchanged,
        // not wrapped.
        throw (T)error;
    }
}

}
