/*
 * Specializes Rule for profiler rules, whose parameters are treated as a ProfilerRuleParams:
 * hasData, isValid, isProfileNameUnique and getProfiles cast the inherited rule params and
 * delegate to them.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.PznContext;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProfilerRule extends Rule {


	private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, 5724-E76 and 5724-E77, (C) Copyright Example Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	public ProfilerRule(Resource resource, PznContext pznContext) {
		super(resource, pznContext);
	}

	public ProfilerRule(String name, PznContext pznContext) {
		super(name, pznContext);
	}

	public boolean hasData() {
		return ((ProfilerRuleParams) getRuleParams()).hasData();
	}

	public ProfilerRuleParams getProfilerRuleParams() {
		return (ProfilerRuleParams) getRuleParams();
	}
	public boolean isProfileNameUnique(String uniqueName) {
		return getProfilerRuleParams().isProfileNameUnique(uniqueName);
	}
	public boolean isValid() {
		return getProfilerRuleParams().isValid();
	}
	public String[] getProfiles() {
		return getProfilerRuleParams().getProfiles();
	}

	protected void initializeFromDOM(Element rule) {
		// getElementsByTagName searches all descendants, not only direct children, so exactly one
		// profilerParams element anywhere below the rule is required; zero or two cause an
		// IllegalStateException.
		NodeList nodes = rule.getElementsByTagName("profilerParams");
		if (nodes.getLength() != 1)
			throw new IllegalStateException("The XML does not match that expected for profilers");

		// Any parameters held before are replaced by a fresh object, so reloading does not mix old
		// statements with new ones.
		_ruleParams =
			new ProfilerRuleParams();

		Element e = (Element) nodes.item(0);

		_ruleParams.initializeFromDOM(e);
	}
}
