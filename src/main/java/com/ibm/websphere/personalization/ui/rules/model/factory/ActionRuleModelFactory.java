/*
 * Builds an ActionRule for a resource and records the select-action interpreter's class name as
 * its implementor. If the rule has no contents yet, it is given a minimal starter document.
 */
package com.ibm.websphere.personalization.ui.rules.model.factory;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.rules.PznXMLActionInterpreter;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.rules.IRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.model.ActionRule;
import com.ibm.websphere.personalization.ui.rules.model.Rule;

public class ActionRuleModelFactory implements IRuleModelFactory {

	private final static String XML_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<rule type=\"SelectAction\" contextId=\"\">"
			+ "<selectActionParams/>"
			+ "</rule>";

	public ActionRuleModelFactory() {
	}

	public Rule getRuleModel(Resource rsrc, PznContext pznContext) {
		ActionRule ret = new ActionRule(rsrc, pznContext);
		String interpreterType = PznXMLActionInterpreter.class.getName();
		ret.setImplementor(interpreterType);
		
		// Null, empty or whitespace-only contents are replaced by XML_TEMPLATE, a rule root with
		// an empty contextId and an empty parameter element. Any other contents are kept as they
		// are.
		if ((ret.getContents() == null) || (ret.getContents().trim().length() == 0)) {
			ret.setContents(XML_TEMPLATE);
		}
		
		return ret;
	}

}
