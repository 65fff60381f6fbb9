/*
 * Models an arithmetic node of a rule: an operator name read from the arithmetic attribute, plus
 * an ordered list of child expressions. initializeFromDOM rebuilds the children recursively from
 * value, nested operands and quantifiable child elements. The result type, the data check and the
 * debug text are all derived from that child list, and the first child stands in for the whole
 * node when the operator is none.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents arithmetic operations.
 * 
 * <operands arithmetic='...'>
 * 
 */

public class Operands extends AbstractOperands {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
			+ "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted "
			+ "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with "
			+ "IBM Corp.";
	private static final Logger log = LogFactory.getLog(Operands.class);
	private static final String copyright = "Licensed Materials - Property of IBM\n\n"
			+ "5724-B88\n\n" + "\u00a9 Copyright IBM Corp.  2001, 2002";

	@Override
	public String getDefaultTagName() {
		return "operands";
	}

	@Override
	public void initializeFromDOM(Element dom) {
		if (log.isEntryExitEnabled()) {
			log.entering(Operands.class.getName(), "initializeFromDOM");
		}
		// The attribute is stored as read; getPropertyTypeJava later compares it with none to
		// decide whether this node computes a new value.
		setArithmetic(dom.getAttribute("arithmetic"));

		// process sub nodes
		Node n = dom.getFirstChild();
		while (n != null) {
			// Text and comment nodes, such as the whitespace of indented XML, are passed over.
			if (!(n instanceof Element)) {
				n = n.getNextSibling();
				continue;
			}
			Element e = (Element) n;
			// The list is fetched and stored back for each element, so each child is appended
			// after those already read; elements with any other tag name are skipped and never
			// added.
			Vector sub = getOperands();
			RuleArtifact ra;
			if (e.getTagName().equals("value")) {
				ra = new StatementValue();
				ra.initializeFromDOM(e);
				sub.add(ra);
				setOperands(sub);
			} else if (e.getTagName().equals("operands")) {
				// Nested operands elements recurse through this same method, so trees of any depth
				// are rebuilt in document order.
				ra = new Operands();
				ra.initializeFromDOM(e);
				sub.add(ra);
				setOperands(sub);
			} else if (e.getTagName().equals("quantifiable")) {
				ra = new QuantifiableCondition();
				ra.initializeFromDOM(e);
				sub.add(ra);
				setOperands(sub);
			}
			n = e.getNextSibling();
		}
	}

	/**
	 * Get the Java type of this expression: the type of the first operand
	 * when there is no arithmetic, otherwise BigDecimal.
	 */

	@Override
	public String getPropertyTypeJava() {
		if (log.isEntryExitEnabled()) {
			log.entering(Operands.class.getName(), "getPropertyTypeJava");
		}
		List operands = getOperands();
		// A node with no children has no type, so null is returned before the first child is read.
		if (operands.isEmpty()) {
			if (log.isEntryExitEnabled()) {
				log.exiting(Operands.class.getName(), "getPropertyTypeJava",
						null);
			}
			return null;
		}

		// With none, the node only wraps its first child, so that child's type is reported. Any
		// other operator, for example add over two Integer operands, yields java.math.BigDecimal
		// as the result type.
		if (getArithmetic().equals("none")) {
			IExpression expr = (IExpression) operands.get(0);
			String propertyTypeJava = expr.getPropertyTypeJava();
			if (log.isEntryExitEnabled()) {
				log.exiting(Operands.class.getName(), "getPropertyTypeJava",
						propertyTypeJava);
			}
			return propertyTypeJava;
		} else {
			String propertyTypeJava = BigDecimal.class.getName();
			if (log.isEntryExitEnabled()) {
				log.exiting(Operands.class.getName(), "getPropertyTypeJava",
						propertyTypeJava);
			}
			return propertyTypeJava;
		}
	}

	/**
	 * Check whether the first operand of this element has data.
	 */
	@Override
	public boolean hasData() {
		if (log.isEntryExitEnabled()) {
			log.entering(Operands.class.getName(), "hasData");
		}
		boolean result = false;
		List operands = getOperands();
		// Only the first child is consulted, so a node whose first child is empty reports no data
		// even if later children hold values.
		if (operands != null && !operands.isEmpty()) {
			RuleArtifact ra = (RuleArtifact) operands.get(0);
			result = ra.hasData();
		}
		if (log.isEntryExitEnabled()) {
			log
					.exiting(Operands.class.getName(), "hasData",
							new Boolean(result));
		}
		return result;
	}

	/**
	 * Write the information in the Operands into a string to aid in debugging.
	 */
	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append("[Operands@");
		buff.append(hashCode());
		buff.append(" arithmetic=");
		buff.append(getArithmetic());
		buff.append(" operands=");
		List operands = getOperands();
		if (operands == null) {
			buff.append("null");
		} else if (operands.size() == 0) {
			buff.append("<empty>");
		} else {
			buff.append(operands);
		}
		buff.append("]");
		return buff.toString();
	}
}
