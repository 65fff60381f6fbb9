/*
 * Abstract base for one element of rule XML: each subclass names its tag and writes its own
 * contents, while this class creates the element under a parent node, carries the locked flag and
 * offers lookups of direct child elements and text. generateToDOMParent and initializeFromDOM
 * round-trip the flag through a "locked" attribute.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.PznUiConstants;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class RuleArtifact implements PznUiConstants, Serializable {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    private static final Logger log = LogFactory.getLog(RuleArtifact.class);

    private boolean locked;
	/**
	 * Null means getTagName falls back to getDefaultTagName.
	 */
	protected String tagName;

    /**
     * Each date and time pattern comes in a 352 form and a PRE352 form; the PRE352 forms drop the
     * separators, e.g. "yyyyMMddHHmm" against "yyyy-MM-dd HH:mm:ss".
     */
    public static String TIMESTAMP_PATTERN_352 = "yyyy-MM-dd HH:mm:ss"; 
    public static String TIMESTAMP_PATTERN_PRE352 = "yyyyMMddHHmm";
	
    public static String DATE_PATTERN_352 = "yyyy-MM-dd"; 
    public static String DATE_PATTERN_PRE352 = "yyyyMMdd"; 
	
    public static String TIME_PATTERN_352 = "HH:mm:ss"; 
    public static String TIME_PATTERN_PRE352 = "HHmm";

    public static String MONTH_PATTERN = "MM"; 
	
    public static String DAY_PATTERN = "dd"; 
    public static String YEAR_PATTERN = "yyyy"; 
    public static String WEEKDAY_PATTERN = "E"; 

    /**
     * init runs from this constructor, before any subclass constructor body and field
     * initializers, so an override sees the subclass fields still at their defaults.
     */
    public RuleArtifact() {
        init();
    }
    
    protected void init() {
        
    }

    /**
     * The node must belong to a document; a Document itself has a null owner document, so passing
     * one throws a NullPointerException.
     */
    public void addDOMText(Node elem, String aText) {
        elem.appendChild(elem.getOwnerDocument().createTextNode(aText));
    }

    public abstract void generateContentsToDOM(Element element);
    /**
     * A Document parent has no owner document, so the second branch serves it; for any other node
     * without an owner, nothing is written.
     */
    public void generateToDOMParent(Node parent) {
        Document document;
        if (parent.getOwnerDocument() != null) {
            document = parent.getOwnerDocument();
        } else if (parent instanceof Document) {
            document = (Document) parent;
        } else {
            return;
        }
        Element node = document.createElement(getTagName());
        parent.appendChild(node);
        // The attribute is written only when locked is true; an unlocked artifact gets no
        // attribute at all.
        boolean isLocked = this.isLocked();
        if (isLocked) {
            node.setAttribute("locked", Boolean.toString(isLocked));
        }
        generateContentsToDOM(node);        
    }

	public abstract String getDefaultTagName();

    /**
     * Only direct children are searched, and the first element whose tag name matches exactly
     * (case-sensitive) is returned, or null.
     */
    public Element getDOMChildElement(Node parent, String aDOMTagName) {
    
        Node curNode = null;
        NodeList nodeList = parent.getChildNodes();
        int length = nodeList.getLength();
    
        for(int i=0;i<length;++i) {
            curNode = nodeList.item(i);
            if (curNode.getNodeType() == Node.ELEMENT_NODE) {
                if (((Element)curNode).getTagName().equals(aDOMTagName))
                    return (Element)curNode;
            }
        }
        return null;
    }
    
    /**
     * Matches a child whose tag name equals any entry of the vector; returns the first in document
     * order.
     */
    public Element getDOMChildElement(Node parent, Vector aDOMTagNames) {
    
        Node curNode = null;
        NodeList nodeList = parent.getChildNodes();
        int length = nodeList.getLength();
    
        for(int i=0;i<length;++i) {
            curNode = nodeList.item(i);
            if (curNode.getNodeType() == Node.ELEMENT_NODE) {
                if (aDOMTagNames.contains(((Element)curNode).getTagName()))
                    return (Element)curNode;
            }
        }
        return null;
    }
    
    /**
     * Returns every matching direct child in document order, or an empty Vector when none match.
     */
    public Vector getDOMChildElements(Node parent, String aDOMTagName) {
    
        Vector elements = new Vector();
        Node curNode = null;
        NodeList nodeList = parent.getChildNodes();
        int length = nodeList.getLength();
        for(int i=0;i<length;++i) {
            curNode = nodeList.item(i);
            if (curNode.getNodeType() == Node.ELEMENT_NODE) {
                if (((Element)curNode).getTagName().equals(aDOMTagName))
                    elements.addElement(curNode);
            }
        }
        return elements;
    }
    
    public Vector getDOMChildElements(Node parent, Vector aDOMTagNames) {
    
        Vector elems = new Vector();
        Node curNode = null;
        NodeList nodeList = parent.getChildNodes();
        int length = nodeList.getLength();
    
        for(int i=0;i<length;++i) {
            curNode = nodeList.item(i);
            if (curNode.getNodeType() == Node.ELEMENT_NODE) {
                if (aDOMTagNames.contains(((Element)curNode).getTagName()))
                    elems.addElement(curNode);
        }
    }
    return elems;
    }
    
    /**
     * Only the first child counts: if it is a comment or an element, the result is null, and text
     * split over several nodes yields just the first part.
     */
    public String getDOMText(Node aNode) {
        
        NodeList list = aNode.getChildNodes();
        Node node;

        if(list.getLength() > 0) {
            node = list.item(0);
            if(node.getNodeType() == Node.TEXT_NODE) {
	            return ((Text)node).getData();   
        }
    }
    return null;
    }

	public String getTagName()
	{
		if (tagName == null) return getDefaultTagName();
		return tagName;
	}

        public abstract boolean hasData();

        /**
         * getAttribute returns "" for a missing attribute, which Boolean.valueOf maps to false;
         * only "true", in any case, locks the artifact.
         */
        public void initializeFromDOM(Element element) {
		String lockedString = element.getAttribute("locked");
		setLocked(Boolean.valueOf(lockedString).booleanValue());
	}

        public abstract boolean isValid();

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
        
        public boolean isLocked() {
            return locked;
        }
		
        public void setLocked(boolean locked) {
            this.locked = locked;
        }
}
