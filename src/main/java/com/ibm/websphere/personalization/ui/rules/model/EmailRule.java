/*
 * Reads an e-mail action rule from XML and exposes its parameters as EmailActionParams.
 * initializeFromDOM builds the params from the single emailParams element, and the other methods
 * read whatever getRuleParams returns. hasData and isValid combine the superclass check with the
 * params' own check.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.ui.PznContext;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EmailRule extends ActionRule {
	private static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
		+ "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government"
		+ " Users Restricted Rights - Use, duplication or disclosure restricted by GSA"
		+ " ADP Schedule Contract with IBM Corp.";

	/**
	 * Constructor for EmailRule.
	 * @param resource
	 * @param pContext
	 */
	public EmailRule(com.ibm.websphere.personalization.resources.Resource resource, PznContext pContext) {
		super(resource, pContext);
	}
	/**
	 * Constructor for EmailRule.
	 * @param actionRuleName
	 * @param pContext
	 */
	public EmailRule(String actionRuleName, PznContext pContext) {
		super(actionRuleName, pContext);
	}
	/**
	 * @see com.ibm.websphere.personalization.ui.rules.model.ActionRule#getAction()
	 */
	public ActionTypeParams getAction() {
		// A null params value casts to null; params of any other ActionTypeParams type make the
		// cast throw ClassCastException.
		return (EmailActionParams) getRuleParams();
	}
	
	/**
	 * @see com.ibm.websphere.personalization.ui.rules.model.ActionRule#getActionType()
	 */
	public String getActionType() {
		ActionTypeParams emailParams = null;
		AbstractRuleParams abstractParams = getRuleParams();
		// Returns null when there are no params or they are not ActionTypeParams.
		if (abstractParams != null && abstractParams instanceof ActionTypeParams) {
			emailParams = (ActionTypeParams) abstractParams;
			return emailParams.getActionType();
		}
		return null;
	}
	/**
	 * @see com.ibm.websphere.personalization.ui.rules.model.AbstractRule#hasData()
	 */
	public boolean hasData() {
		return super.hasData() || getRuleParams().hasData();
	}
	/**
	 * @see com.ibm.websphere.personalization.ui.rules.model.AbstractRule#isValid()
	 */
	public boolean isValid() {
		// The params are checked only when the superclass check passes, and the null test runs
		// before isValid is called.
		return super.isValid() && getRuleParams() != null && getRuleParams().isValid();
	}
	/**
	 * @see com.ibm.websphere.personalization.ui.rules.model.ActionRule#initializeFromDOM(org.w3c.dom.Element)
	 */
	protected void initializeFromDOM(Element parentNode) {
		// getElementsByTagName searches all descendants, not just direct children, so a nested
		// emailParams counts; zero or several matches throw.
		NodeList nodeList = parentNode.getElementsByTagName("emailParams");
		if (nodeList.getLength() != 1) {
			throw new IllegalStateException("The XML does not match that expected for e-mail actions");
		} else {
			// Each call replaces any earlier params with a fresh object before it reads the
			// element.
			this._ruleParams = new EmailActionParams();
			_ruleParams.initializeFromDOM((Element) nodeList.item(0));
		}
	}
}
