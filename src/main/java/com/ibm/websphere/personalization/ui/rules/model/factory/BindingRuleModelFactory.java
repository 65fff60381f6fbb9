/*
 * Builds a BindingRule for a resource and names the binding interpreter class as the implementor
 * that runs it. A rule with no contents gets a starter document.
 */
package com.ibm.websphere.personalization.ui.rules.model.factory;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.rules.PznXMLBindingInterpreter;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.rules.IRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.model.BindingRule;
import com.ibm.websphere.personalization.ui.rules.model.Rule;

public class BindingRuleModelFactory implements IRuleModelFactory {

	private final static String XML_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<rule type=\"BindingRule\" contextId=\"\">"
			+ "<bindingParams/>"
			+ "</rule>";

	public BindingRuleModelFactory() {
	}

	public Rule getRuleModel(Resource rsrc, PznContext pznContext) {
		BindingRule ret = new BindingRule(rsrc, pznContext);
		String interpreterType = PznXMLBindingInterpreter.class.getName();
		ret.setImplementor(interpreterType);
		
		// The template applies only when the contents are null or blank after trimming. A rule
		// that already has contents keeps them.
		if ((ret.getContents() == null) || (ret.getContents().trim().length() == 0)) {
			ret.setContents(XML_TEMPLATE);
		}
		
		return ret;
	}

}
