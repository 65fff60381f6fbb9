/*
 * Builds a ProfilerRule for a resource with the same interpreter class as
 * ProfilerRuleModelFactory. Only the starter document differs.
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

public class NavigationalRuleModelFactory implements IRuleModelFactory {
	private static final Logger log = LogFactory.getLog(
		NavigationalRuleModelFactory.class);
	/**
	 * The template pre-fills one statement that assigns profile "show" and an otherwise statement
	 * that assigns "hide". A new navigational rule therefore starts with both branches in place
	 * rather than an empty parameter list.
	 */
	public static final String XML_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
		"<rule type=\"NavigationalRule\" contextId=\"\">" + "<profilerParams>" +
		"<profilerParamsStatement profile=\"show\"/>" +
		"<otherwiseProfilerParamsStatement profile=\"hide\">" + "</otherwiseProfilerParamsStatement>" +
		"</profilerParams>" + "</rule>";
		
	public NavigationalRuleModelFactory() {
	}

	public Rule getRuleModel(Resource rsrc, PznContext pznContext) {
		ProfilerRule ret = new ProfilerRule(rsrc, pznContext);
		String interpreterType = PznXMLProfilerInterpreter.class.getName();
		ret.setImplementor(interpreterType);
		
		// The template is used only when the contents are null or blank after trimming. A stored
		// rule is never overwritten.
		if ((ret.getContents() == null) || (ret.getContents().trim().length() == 0)) {
			ret.setContents(XML_TEMPLATE);
		}
		
		return ret;
	}
}
