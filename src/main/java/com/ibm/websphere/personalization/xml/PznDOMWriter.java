package com.ibm.websphere.personalization.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;

import org.w3c.dom.Attr;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes DOM nodes as XML text. Without indentation nothing is added between the nodes, so the
 * text parses back to the same tree; with indentation, elements whose content is only elements
 * are laid out one child per line.
 */
public class PznDOMWriter {

    private static final String LINE_SEPARATOR = "\n";
    private static final String INDENT = "  ";

    /** The stream this writer was made for; nodeToString returns its text and leaves it alone. */
    private final OutputStream _out;
    private final boolean _indent;

    /**
     * @param out the stream the writer is made for
     * @param indent true to lay element-only content out on indented lines
     */
    public PznDOMWriter(OutputStream out, boolean indent) {
        _out = out;
        _indent = indent;
    }

    /**
     * Serializes a node and everything below it. A Document starts with an XML declaration
     * naming UTF-8.
     */
    public String nodeToString(Node node) throws IOException {
        StringWriter sw = new StringWriter();
        write(node, sw, 0);
        return sw.toString();
    }

    private void write(Node node, Writer w, int depth) throws IOException {
        switch (node.getNodeType()) {
            case Node.DOCUMENT_NODE:
                w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (_indent) {
                        w.write(LINE_SEPARATOR);
                    }
                    write(child, w, 0);
                }
                break;
            case Node.DOCUMENT_FRAGMENT_NODE:
                for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                    write(child, w, depth);
                }
                break;
            case Node.ELEMENT_NODE:
                writeElement(node, w, depth);
                break;
            case Node.TEXT_NODE:
                writeEscaped(node.getNodeValue(), w, false);
                break;
            case Node.CDATA_SECTION_NODE:
                // "]]>" cannot appear inside a section, so it is split across two sections.
                w.write("<![CDATA[");
                w.write(node.getNodeValue().replace("]]>", "]]]]><![CDATA[>"));
                w.write("]]>");
                break;
            case Node.COMMENT_NODE:
                w.write("<!--");
                w.write(node.getNodeValue());
                w.write("-->");
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                w.write("<?");
                w.write(node.getNodeName());
                String data = node.getNodeValue();
                if (data != null && data.length() > 0) {
                    w.write(' ');
                    w.write(data);
                }
                w.write("?>");
                break;
            case Node.ENTITY_REFERENCE_NODE:
                w.write('&');
                w.write(node.getNodeName());
                w.write(';');
                break;
            case Node.DOCUMENT_TYPE_NODE:
                writeDocumentType((DocumentType) node, w);
                break;
            case Node.ATTRIBUTE_NODE:
                writeEscaped(node.getNodeValue(), w, true);
                break;
            default:
                // Entity and notation nodes live inside the document type and are written with it.
                break;
        }
    }

    private void writeElement(Node element, Writer w, int depth) throws IOException {
        w.write('<');
        w.write(element.getNodeName());
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr attr = (Attr) attrs.item(i);
            w.write(' ');
            w.write(attr.getName());
            w.write("=\"");
            writeEscaped(attr.getValue(), w, true);
            w.write('"');
        }
        Node first = element.getFirstChild();
        if (first == null) {
            w.write("/>");
            return;
        }
        w.write('>');
        boolean layOut = _indent && hasOnlyElementContent(element);
        for (Node child = first; child != null; child = child.getNextSibling()) {
            if (layOut) {
                if (child.getNodeType() == Node.TEXT_NODE) {
                    continue;   // white space only, replaced by the layout
                }
                newLine(w, depth + 1);
            }
            write(child, w, depth + 1);
        }
        if (layOut) {
            newLine(w, depth);
        }
        w.write("</");
        w.write(element.getNodeName());
        w.write('>');
    }

    /**
     * @return true if the element has child elements and its text children are all white space
     */
    private static boolean hasOnlyElementContent(Node element) {
        boolean hasElement = false;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            short type = child.getNodeType();
            if (type == Node.ELEMENT_NODE) {
                hasElement = true;
            } else if (type == Node.TEXT_NODE) {
                if (child.getNodeValue().trim().length() > 0) {
                    return false;
                }
            } else if (type != Node.COMMENT_NODE && type != Node.PROCESSING_INSTRUCTION_NODE) {
                return false;
            }
        }
        return hasElement;
    }

    private static void newLine(Writer w, int depth) throws IOException {
        w.write(LINE_SEPARATOR);
        for (int i = 0; i < depth; i++) {
            w.write(INDENT);
        }
    }

    private static void writeDocumentType(DocumentType doctype, Writer w) throws IOException {
        w.write("<!DOCTYPE ");
        w.write(doctype.getName());
        String publicId = doctype.getPublicId();
        String systemId = doctype.getSystemId();
        if (publicId != null) {
            w.write(" PUBLIC \"");
            w.write(publicId);
            w.write("\"");
            if (systemId != null) {
                w.write(" \"");
                w.write(systemId);
                w.write("\"");
            }
        } else if (systemId != null) {
            w.write(" SYSTEM \"");
            w.write(systemId);
            w.write("\"");
        }
        String subset = doctype.getInternalSubset();
        if (subset != null && subset.length() > 0) {
            w.write(" [");
            w.write(subset);
            w.write("]");
        }
        w.write('>');
    }

    /**
     * Escapes markup characters. In attribute values the double quote and the white-space
     * characters that attribute normalization would turn into spaces are escaped too.
     */
    private static void writeEscaped(String text, Writer w, boolean inAttribute) throws IOException {
        if (text == null) {
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': w.write("&amp;"); break;
                case '<': w.write("&lt;"); break;
                case '>': w.write("&gt;"); break;
                case '\r': w.write("&#13;"); break;
                case '"':
                    w.write(inAttribute ? "&quot;" : "\"");
                    break;
                case '\t':
                    w.write(inAttribute ? "&#9;" : "\t");
                    break;
                case '\n':
                    w.write(inAttribute ? "&#10;" : "\n");
                    break;
                default: w.write(c);
            }
        }
    }
}
