/*
 * Reads a repository node's path and UUID once at construction and serves both through getters, so
 * callers do not need to keep the node.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import javax.jcr.Node;
import javax.jcr.RepositoryException;

public class RuleIdentifier {

	private String m_path = null;
	private String m_uuid = null;

	public RuleIdentifier(Node repSpecificRuleNode) {
		m_path = repSpecificRuleNode.getPath() ;
		try {
			m_uuid = repSpecificRuleNode.getProperty("jcr:UUID").getString();
        } catch (RepositoryException re) {
        	// If the UUID property cannot be read, the UUID becomes an empty string instead of the
        	// constructor failing.
        	m_uuid = "" ;
        }
	}

	public String getUUID() {
		return m_uuid ;
	}
	
	public String getPath() {
		return m_path ;
	}

}
