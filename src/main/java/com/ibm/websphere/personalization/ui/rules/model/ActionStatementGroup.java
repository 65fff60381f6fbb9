/*
 * Groups the statements of an action rule, and its own tag, "actionStatements", lets groups nest
 * inside groups. It accepts two child tags, "actionCondition" and "actionStatements". A nested
 * "actionStatements" child is built as another ActionStatementGroup, and any other tag as an
 * ActionCondition. Validity is relaxed compared with a strict check: an empty group passes, and so
 * does an invalid child that holds no data.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Enumeration;
import java.util.Vector;

public class ActionStatementGroup extends RuleConditionGroup {
 private static final String COPYRIGHT = "Licensed Materials - Property of Acme Software, 5724-E76 and 5724-E77, " +
 	"(C) Copyright Acme Software 2001, 2004 - All Rights reserved. " +
 	"US Government Users Restricted Rights - Use, duplication or disclosure " +
 	"restricted by GSA ADP Schedule Contract with Acme Software.";
  private static final Logger log = LogFactory.getLog(ActionStatementGroup.class);
  private static final String copyright=
      "Licensed Materials - Property of Acme Software"
    + "\n\n5724-B88"
    + "\n\n© Copyright Acme Software  2001, 2002";

  /**
   * Any tag other than "actionStatements", not only "actionCondition", produces an
   * ActionCondition.
   */
  protected IConditionStatement createIConditionStatement(String tagName) {
    if ("actionStatements".equals(tagName)) {
      return new ActionStatementGroup();
    }
    else {
      return new ActionCondition();
    }
  }

  public RuleConditionGroup createRuleConditionGroup() {
    return new ActionStatementGroup();
  }

  protected Vector getIConditionStatementNames () {
    if (log.isEntryExitEnabled()) {
      log.entering (ActionStatementGroup.class.getName(), "getIConditionStatementNames");
    }
    // A new Vector is built on each call, so a caller changing the returned list does not affect
    // later calls.
    Vector _iConditionStatementNames = new Vector();
    _iConditionStatementNames.addElement("actionCondition");
    _iConditionStatementNames.addElement("actionStatements");
    if (log.isEntryExitEnabled()) {
      log.exiting (ActionStatementGroup.class.getName(), "getIConditionStatementNames", _iConditionStatementNames);
    }
    return  _iConditionStatementNames;
  }

  public String getDefaultTagName () {
    return  "actionStatements";
  }

  /**
  * The group is considered valid if every invalid condition also does not contain any data
  */
  public boolean isValid() {
    if (log.isEntryExitEnabled()) {
      log.entering (ActionStatementGroup.class.getName(), "isValid");
    }

    boolean isOK = false;
    
    // A group with no statements counts as valid.
    if (getIConditionStatements().isEmpty()) {
      isOK = true;
    } else {
       isOK = true;
       // The loop stops at the first child that fails. For example, with children [valid, invalid
       // without data, invalid with data], the second passes because it holds no data and the
       // third sets isOK to false.
       for (Enumeration e=getIConditionStatements().elements(); (isOK && e.hasMoreElements());) {
         IConditionStatement is = ((IConditionStatement)e.nextElement());
         isOK = isOK && (is.isValid() || !is.hasData());
      }
    }

    if (log.isEntryExitEnabled()) {
      log.exiting (ActionStatementGroup.class.getName(), "isValid", new Boolean(isOK));
    }
    
    return isOK;
  }
}
