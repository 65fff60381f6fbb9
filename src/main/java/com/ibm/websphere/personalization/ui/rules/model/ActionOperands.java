/*
 * Builds a tree of operands from an "actionOperands" DOM element and answers questions about it.
 * The "arithmetic" attribute is stored with setArithmetic. Each child element becomes a Resource,
 * a nested ActionOperands or an Operands object, appended to the inherited operand list in
 * document order. Afterwards, getPropertyTypeJava reports the first non-empty Java type found
 * among the operands, and hasData looks only at the first operand.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ActionOperands extends AbstractOperands implements IExpression {
 private static final String COPYRIGHT = "Licensed Materials - Property of Acme Software, 5724-E76 and 5724-E77, " +
 	"(C) Copyright Acme Software 2001, 2004 - All Rights reserved. " +
 	"US Government Users Restricted Rights - Use, duplication or disclosure " +
 	"restricted by GSA ADP Schedule Contract with Acme Software.";
  private static final Logger log = LogFactory.getLog(ActionOperands.class);
  private static final String copyright=
      "Licensed Materials - Property of Acme Software"
    + "\n\n5724-B88"
    + "\n\n© Copyright Acme Software  2001, 2002";

  public ActionOperands() {
    super();
  }

  /* (non-Javadoc)
   * @see com.ibm.websphere.personalization.ui.rules.model.RuleArtifact#getDefaultTagName()
   */
  public String getDefaultTagName () {
    return  "actionOperands";
  }

  /* (non-Javadoc)
   * @see com.ibm.websphere.personalization.ui.rules.model.RuleArtifact#initializeFromDOM(org.w3c.dom.Element)
   */
  public void initializeFromDOM(Element e) {
    if (log.isEntryExitEnabled()) {
      log.entering (ActionOperands.class.getName(), "initializeFromDOM");
    }
    // By DOM rules, an absent attribute is read as an empty string, and that value is passed on
    // unchanged.
    setArithmetic(e.getAttribute("arithmetic"));
    // Text and comment nodes between the child elements, as in indented XML, are passed over.
    Node node = e.getFirstChild();
    while (node!=null) {
      if (!(node instanceof Element)) {
        node = node.getNextSibling();
        continue;
      }
      Element child = (Element)node;
      // Child elements with any other tag name are skipped without error, so they never reach the
      // operand list.
      if (child.getTagName().equals("resource")) {
        Resource r = new Resource();
        r.initializeFromDOM(child);
        getOperands().add(r);
      }
      else if (child.getTagName().equals("actionOperands")) { // yes, recursion!
        // A nested element is parsed by the same method, so the depth of the tree follows the
        // nesting of the XML.
        ActionOperands ct = new ActionOperands();
        ct.initializeFromDOM(child);
        getOperands().add(ct);
      }
      else if (child.getTagName().equals("operands")) {
      	Operands c = new Operands();
      	c.initializeFromDOM(child);
      	getOperands().add(c);
      }
      node = child.getNextSibling();
    }
  }

  /* (non-Javadoc)
   * @see com.ibm.websphere.personalization.ui.rules.model.IExpression#getPropertyTypeJava()
   */
  public String getPropertyTypeJava() {
    if (log.isEntryExitEnabled()) {
      log.entering (ActionOperands.class.getName(), "getPropertyTypeJava");
    }

    // Every operand must implement IExpression. Operands are tried in list order and the first
    // non-null, non-empty type wins. For example, if the operands return "" and then a type name,
    // the second value is returned.
    String output = null;
    Iterator operands = getOperands().iterator();
    while (operands.hasNext()) {
      IExpression operand = (IExpression)operands.next();
      output = operand.getPropertyTypeJava();
      if (output!=null && !"".equals(output)) {
        if (log.isEntryExitEnabled()) {
          log.exiting (ActionOperands.class.getName(), "getPropertyTypeJava", output);
        }
        return output;
      }
    }
    
    if (log.isEntryExitEnabled()) {
      log.exiting (ActionOperands.class.getName(), "getPropertyTypeJava", null);
    }
    // Reached when the list is empty or no operand reports a type.
    return  null;
  }
  
  /* (non-Javadoc)
   * @see com.ibm.websphere.personalization.ui.rules.model.RuleArtifact#hasData()
   */
  public boolean hasData() {
    if (log.isEntryExitEnabled()) {
      log.entering (ActionOperands.class.getName(), "hasData");
    }

    // Every operand must be a RuleArtifact. Later operands are never consulted, so data held only
    // in the second operand still yields false.
    List operands = getOperands();
    boolean result = false;
    
    // hasData if 1 or more operands and first operand has data
    if (!operands.isEmpty() && ((RuleArtifact)operands.get(0)).hasData()) {
      result = true;    
    }
    
    if (log.isEntryExitEnabled()) {
      log.exiting (ActionOperands.class.getName(), "hasData", new Boolean(result));
    }
    
    return result;
    
  }
}
