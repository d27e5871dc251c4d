/*
 * Sets attributes on one DOM element, and offers a static factory for document builders with
 * default settings.
 */
package es.zensavia.transport.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML helper: makes document builders and writes attributes on one element.
 */
public final class h$1 {

    private final Element element;

    public h$1(Document document, Element element) {
        this.element = element;
    }

    /**
     * Gives a new document builder.
     */
    public static DocumentBuilder a() throws ParserConfigurationException {
        // A new factory is made on each call with default settings, so the builder is not
        // namespace-aware.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    /**
     * Writes the attribute on the element.
     */
    public void a(String name, String value) {
        // setAttribute replaces any attribute that already has the same name.
        this.element.setAttribute(name, value);
    }
}
