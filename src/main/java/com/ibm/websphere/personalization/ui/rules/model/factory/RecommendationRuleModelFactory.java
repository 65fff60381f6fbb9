/*
 * Builds a RecommendationRule for a resource and names the recommendation interpreter class as its
 * implementor. A rule with no contents gets a starter document.
 */
package com.ibm.websphere.personalization.ui.rules.model.factory;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.rules.PznXMLRecommendationInterpreter;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.rules.IRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.model.RecommendationRule;
import com.ibm.websphere.personalization.ui.rules.model.Rule;

public class RecommendationRuleModelFactory implements IRuleModelFactory {

	/**
	 * Through this template attribute, new recommendation rules default to the "clickStream"
	 * engine type.
	 */
	private final static String XML_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<rule type=\"RecommendationAction\" contextId=\"\">"
			+ "<recommendationActionParams engineType=\"clickStream\"/>"
			+ "</rule>";

	public RecommendationRuleModelFactory() {
	}

	public Rule getRuleModel(Resource rsrc, PznContext pznContext) {
		RecommendationRule ret = new RecommendationRule(rsrc, pznContext);
		String interpreterType = PznXMLRecommendationInterpreter.class.getName();
		ret.setImplementor(interpreterType);
		
		// The template is applied only to null or blank contents, so an existing rule keeps its
		// own engine type.
		if ((ret.getContents() == null) || (ret.getContents().trim().length() == 0)) {
			ret.setContents(XML_TEMPLATE);
		}
		
		return ret;
	}

}
