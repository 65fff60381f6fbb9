/*
 * Uses the ActionRule model, like ActionRuleModelFactory, but binds it to the update interpreter.
 * It seeds an "UpdateAction" template instead of a select-action one.
 */
package com.ibm.websphere.personalization.ui.rules.model.factory;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.rules.PznXMLUpdateInterpreter;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.rules.IRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.model.ActionRule;
import com.ibm.websphere.personalization.ui.rules.model.Rule;

public class UpdateRuleModelFactory implements IRuleModelFactory {

	public final static String XML_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<rule type=\"UpdateAction\" contextId=\"\">"
			+ "<updateActionParams/>"
			+ "</rule>";

	public UpdateRuleModelFactory() {
	}

	public Rule getRuleModel(Resource rsrc, PznContext pznContext) {
		ActionRule ret = new ActionRule(rsrc, pznContext);
		String interpreterType = PznXMLUpdateInterpreter.class.getName();
		ret.setImplementor(interpreterType);
		
		// Null or blank contents get the template with an empty updateActionParams element.
		// Contents that are already set are kept.
		if ((ret.getContents() == null) || (ret.getContents().trim().length() == 0)) {
			ret.setContents(XML_TEMPLATE);
		}
		
		return ret;
	}

}
