/*
 * Builds a ProfilerRule for a resource and names the profiler interpreter class as its
 * implementor. A rule with no contents gets a starter document.
 */
package com.ibm.websphere.personalization.ui.rules.model.factory;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.rules.PznXMLProfilerInterpreter;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.rules.IRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.model.ProfilerRule;
import com.ibm.websphere.personalization.ui.rules.model.Rule;

public class ProfilerRuleModelFactory implements IRuleModelFactory {
	private static final Logger log = LogFactory.getLog(
		ProfilerRuleModelFactory.class);
	/**
	 * Unlike the navigational template, the profilerParams element here is empty. A new profiler
	 * rule starts with no statements.
	 */
	public static final String XML_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<rule type=\"ProfilerRule\" contextId=\"\">" + "<profilerParams/>" + "</rule>";

	public ProfilerRuleModelFactory() {
	}

	public Rule getRuleModel(Resource rsrc, PznContext pznContext) {
		ProfilerRule ret = new ProfilerRule(rsrc, pznContext);
		String interpreterType = PznXMLProfilerInterpreter.class.getName();
		ret.setImplementor(interpreterType);
		
		// Whitespace-only contents count as empty and are replaced. Any other contents are kept.
		if ((ret.getContents() == null) || (ret.getContents().trim().length() == 0)) {
			ret.setContents(XML_TEMPLATE);
		}
		
		return ret;
	}
}
