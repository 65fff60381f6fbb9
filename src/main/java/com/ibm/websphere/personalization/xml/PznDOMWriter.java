package com.ibm.websphere.personalization.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Writes DOM nodes as XML text. Without indentation nothing is added between the nodes, so the
 * text parses back to the same tree.
 */
public class PznDOMWriter {

    private final boolean _indent;

    /**
     * @param out the stream the writer is made for; the text is returned by nodeToString
     * @param indent true to lay the elements out on indented lines
     */
    public PznDOMWriter(OutputStream out, boolean indent) {
        _indent = indent;
    }

    /**
     * Serializes a node and everything below it; a Document starts with an XML declaration.
     */
    public String nodeToString(Node node) throws IOException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, _indent ? "yes" : "no");
            StringWriter text = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(text));
            return text.toString();
        } catch (TransformerException e) {
            throw new IOException(e.getMessage());
        }
    }
}
