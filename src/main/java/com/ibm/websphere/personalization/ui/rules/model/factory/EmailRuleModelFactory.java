/*
 * Builds an EmailRule for a resource and names the email interpreter class as its implementor. A
 * rule with no contents gets a starter document.
 */
package com.ibm.websphere.personalization.ui.rules.model.factory;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.rules.PznXMLEmailInterpreter;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.rules.IRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.model.EmailRule;
import com.ibm.websphere.personalization.ui.rules.model.Rule;

public class EmailRuleModelFactory implements IRuleModelFactory {

	private final static String XML_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<rule type=\"EmailAction\" contextId=\"\">"
			+ "<emailParams/>"
			+ "</rule>";

	public EmailRuleModelFactory() {
	}

	public Rule getRuleModel(Resource rsrc, PznContext pznContext) {
		EmailRule ret = new EmailRule(rsrc, pznContext);
		String interpreterType = PznXMLEmailInterpreter.class.getName();
		ret.setImplementor(interpreterType);
		
		// Blank or null contents get a root of type "EmailAction" with an empty contextId and an
		// empty emailParams element. Existing contents are not replaced.
		if ((ret.getContents() == null) || (ret.getContents().trim().length() == 0)) {
			ret.setContents(XML_TEMPLATE);
		}
		
		return ret;
	}

}
