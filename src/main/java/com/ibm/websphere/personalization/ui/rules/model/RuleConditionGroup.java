package com.ibm.websphere.personalization.ui.rules.model;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * A group of condition statements joined by one operation. It is itself a condition statement, so
 * groups nest. Subclasses supply the child tag names and the factories for statements and sub
 * groups.
 */
public abstract class RuleConditionGroup extends RuleArtifact  implements com.ibm.websphere.personalization.ui.rules.model.IConditionStatement {

	/**
	 * Null until first read through getIConditionStatements or set through
	 * setIConditionStatements.
	 */
	public java.util.Vector iConditionStatements;  // the java.util.Vector< IConditionStatement >
	public java.lang.String operation; // the group operation, e.g. and

	private static final com.ibm.websphere.personalization.log.Logger log = com.ibm.websphere.personalization.log.LogFactory.getLog(RuleConditionGroup.class);

/**
 * Builds the statement for a child element from its tag name; used by initializeFromDOM.
 */
protected abstract IConditionStatement createIConditionStatement(String tagName); 
	
public abstract RuleConditionGroup createRuleConditionGroup();

/**
 * Generates contents of this object to the passed DOM parent.
 * @param domParent
 */
public void generateContentsToDOM(Element domParent) {
	if (log.isEntryExitEnabled()) {log.entering(RuleConditionGroup.class.getName(), 
			"generateContentsToDOM");}  
			
	// set the operation
	String operation = getOperation();
	if (operation != null && operation.length() > 0) {
		domParent.setAttribute("operation", operation);
	}
	
	// get all the condition statements
	java.util.Vector iConditionStatements = getIConditionStatements();
	
	if (iConditionStatements != null) {
		// for each populated condition statement, add it to the document
		for (int i = 0; i < iConditionStatements.size(); i++) {
			// get the condition statement and generate this to dom
			if (iConditionStatements.elementAt(i) != null) {
				// Null entries and statements without data are left out, so the written group may
				// have fewer children than the vector.
				if (((IConditionStatement)iConditionStatements.elementAt(i)).hasData()) {
					((IConditionStatement)iConditionStatements.elementAt(i)).generateToDOMParent(domParent);
				}
			}
		}
	}
	
}

/**
 * @return java.util.Vector<IConditionStatement>
 */
public java.util.Vector getConditionGroups() {
	if (log.isEntryExitEnabled()) {log.entering(
			RuleConditionGroup.class.getName(), "getConditionGroups");}
	// Only direct children that are groups, in order; nested groups are not searched.
	java.util.Vector conditionGroups = new java.util.Vector();
	java.util.Enumeration iConditionStatements = getIConditionStatements().elements();
	while (iConditionStatements.hasMoreElements()){
		IConditionStatement iCondition = (IConditionStatement)iConditionStatements.nextElement();
		if (iCondition.isConditionGroup()) {
			conditionGroups.addElement(iCondition);
		}
	}
	if (log.isEntryExitEnabled()) {log.exiting(
			RuleConditionGroup.class.getName(), "getConditionGroups", conditionGroups);}
	return conditionGroups;
}

	/**
	 * @see com.ibm.websphere.personalization.ui.rules.model.IConditionStatement#getContentName()
	 */
	public String getContentName(){
		// Empty string when there are no statements. Otherwise the first statement's content name,
		// which for a group comes from its own first statement.
		String contentName = "";
		java.util.Enumeration iConditionStatements = getIConditionStatements().elements();
		// return the content name of the first statement
		if (iConditionStatements.hasMoreElements()){
			return ((IConditionStatement)iConditionStatements.nextElement()).getContentName();
		}
		return contentName;
	}

/**
 * @return java.util.Vector
 */
protected abstract java.util.Vector getIConditionStatementNames(); 

/**
 * Gets the iConditionStatements
 * @return java.util.Vector
 */
public java.util.Vector getIConditionStatements() {
	// Created on demand, so callers always get a vector they can change in place.
	if (iConditionStatements == null) {
		iConditionStatements = new java.util.Vector();
	}
	return iConditionStatements;
}

/**
 * Gets the operation
 * @return java.lang.String
 */
public java.lang.String getOperation() {
	return operation;
}

/**
 * @return java.util.Vector<IConditionStatement>
 */
public java.util.Vector getPrimitiveConditionStatements() {
	// Direct children that are not groups, in order.
	java.util.Vector subStatements = new java.util.Vector();
	java.util.Enumeration iConditionStatements = getIConditionStatements().elements();
	while (iConditionStatements.hasMoreElements()){
		IConditionStatement iCondition = (IConditionStatement)iConditionStatements.nextElement();
		if (! iCondition.isConditionGroup()) {
			subStatements.addElement(iCondition);
		}
	}
	return subStatements;
}

/**
 * @param rc
 */
public void group(RuleArtifact rc, java.lang.String operation) {
	// Wraps rc and the statement right after it in a new sub group with the given operation,
	// placed where rc was. This group's operation is unchanged. E.g. [A, B, C] grouped at A gives
	// [(A B), C]. When rc is last, nothing changes.
	Vector conditionStatements = getIConditionStatements();
	int index = conditionStatements.indexOf(rc);
	RuleConditionGroup rcg = createRuleConditionGroup();
	rcg.setOperation(operation);
	Vector subConditionStatements = new Vector();
	
	++index;
	if (index < conditionStatements.size()) {
		Object o = conditionStatements.elementAt(index);
		conditionStatements.remove(o);
		subConditionStatements.addElement(o);
		
		--index;
		// The sub group holds one element here, so ssIndex is 0 and rc goes in front of its
		// follower.
		int ssIndex = subConditionStatements.indexOf(o);
		o = conditionStatements.elementAt(index);
		conditionStatements.remove(o);
		subConditionStatements.add(ssIndex, o);
		
		rcg.setIConditionStatements(subConditionStatements);
		conditionStatements.add(index, rcg);
	}
}

/**
 * @param rc
 */
public void groupOther(RuleArtifact rc, java.lang.String operation) {
	Vector conditionStatements = getIConditionStatements();
	int index = conditionStatements.indexOf(rc);
	int objectToGroups = index + 1;
	int objectFromGroups = conditionStatements.size() - index - 1;
	
	if (objectFromGroups > 1 ) {
		RuleConditionGroup group = createRuleConditionGroup();
		Vector vector = new Vector();
		group.setOperation(getOperation());
		for (int i = conditionStatements.size()-1; i >= objectToGroups; --i) {
			Object o = conditionStatements.elementAt(i);
			conditionStatements.remove(o);
			vector.add(0,o);
		}
		group.setIConditionStatements(vector);
		conditionStatements.addElement(group);
	}
	if (objectToGroups > 1) {
		RuleConditionGroup group = createRuleConditionGroup();
		Vector vector = new Vector();
		group.setOperation(getOperation());
		for (int i = objectToGroups-1; i >= 0; --i) {
			Object o = conditionStatements.elementAt(i);
			conditionStatements.remove(o);
			vector.add(0,o);
		}
		group.setIConditionStatements(vector);
		conditionStatements.add(0,group);
	}
	// Set last: the sub groups above copied the old operation, and only this group takes the new
	// one.
	setOperation(operation);
}

/**
 * Tells whether any of the condition statements has data.
 */
public boolean hasData() {
	if (log.isEntryExitEnabled()) {log.entering(RuleConditionGroup.class.getName(), "hasData");}
	boolean hasData = false;
	// Assume false, follow the logic below to determine true
		
	// Check for Condition statements
	java.util.Enumeration condStatements = getIConditionStatements().elements();
	
	// Stops at the first statement with data; an empty group has none.
	while (!hasData && condStatements.hasMoreElements()) {
		IConditionStatement conditionStatement = (IConditionStatement) condStatements.nextElement();
		
		hasData = hasData || conditionStatement.hasData();
	}
	
	if (log.isEntryExitEnabled()) {log.exiting(RuleConditionGroup.class.getName(), "hasData", new Boolean(hasData));}
	return hasData; 
}

/**
 * This is a convenience method to tell if there is more than one condition statement
 * in the group.
 * @return boolean
 */
public boolean hasMoreThanOneConditionStatement() {
	if (log.isEntryExitEnabled()) {log.entering(RuleConditionGroup.class.getName(), "hasMoreThanOneConditionStatement");}
	boolean hasMoreThanOneConditionStatement = false;
	// Assume false, follow the logic below to determine true

	Vector conditionStatements = getIConditionStatements();  
	
	if ( conditionStatements == null || conditionStatements.isEmpty() ) { 
		hasMoreThanOneConditionStatement = false;
	} else {
		if ( conditionStatements.size() == 1 ) {
			IConditionStatement statement = (IConditionStatement) conditionStatements.firstElement();
			// A single child delegates, so a group holding one group of several statements still
			// counts as more than one.
			hasMoreThanOneConditionStatement = statement.hasMoreThanOneConditionStatement();
		} else {
			// Only reached with two or more statements, so this is always true.
			hasMoreThanOneConditionStatement = conditionStatements.size() > 0 ;
		}
	}	
	
	if (log.isEntryExitEnabled()) {log.exiting(RuleConditionGroup.class.getName(), "hasMoreThanOneConditionStatement", new Boolean(hasMoreThanOneConditionStatement));}
	return hasMoreThanOneConditionStatement; 
}

/**
 * Sets the default operation.
 */
protected void init() {
	// Default is "and"; initializeFromDOM replaces it with the operation attribute.
	setOperation("and");
}

/**
 * Initializes this object from the passed DOM parent.
 * @param domParent
 */
public void initializeFromDOM(Element domParent) {
	// Existing statements are replaced, not merged. A missing operation attribute reads as the
	// empty string, which overwrites the default and is not written back out.
	if (log.isEntryExitEnabled()) {log.entering(
			RuleConditionGroup.class.getName(), "initializeFromDOM");}  
			
	// set the operation
	setOperation(domParent.getAttribute("operation"));
	
	// initialize all the condition statements
	iConditionStatements = new java.util.Vector();
	java.util.Enumeration children = 
		getDOMChildElements(domParent, getIConditionStatementNames()).elements();
	while (children.hasMoreElements()) {
		Element childDOM = (Element) children.nextElement();
		IConditionStatement iConditionStatement = 
			createIConditionStatement(childDOM.getTagName());
		// Statements keep document order.
		iConditionStatements.addElement(iConditionStatement);
		iConditionStatement.initializeFromDOM(childDOM);
	}
}

/**
 * @see com.ibm.websphere.personalization.ui.rules.model.IConditionStatement#isConditionGroup()
 */
public boolean isConditionGroup(){
	return true;
}

/**
 * @param oStatement
 * @return boolean
 */
public boolean isFirstStatement(IConditionStatement oStatement) {
	// Compared by reference against the first non-group child. Groups never count, and an empty
	// group gives false.
	Vector statements = getPrimitiveConditionStatements();
	if (statements.size() > 0) {
		if (statements.firstElement() == oStatement)
			return true;
	}
	return false;
}

/**
 * Tells whether the passed group is the last condition group.
 * @return boolean
 * @param group the group to check
 */
public boolean isLastGroup(RuleConditionGroup group) {
	Vector statementGroups = getConditionGroups();
	if (statementGroups.size() == 0) {
		return false;
	}
	// indexOf matches by equals; a group that is not among the direct sub groups gives false.
	if (statementGroups.indexOf(group) == statementGroups.size() - 1)
		return true;
	return false;
}

/**
 * @param oStatement
 * @return boolean
 */
public boolean isLastStatement(IConditionStatement oStatement) {
	// Same as isFirstStatement, but against the last non-group child.
	Vector statements = getPrimitiveConditionStatements();
	if (statements.size() > 0) {
		if (statements.elementAt(statements.size() -1) == oStatement)
			return true;
	}	
	return false;
}

/**
 * Gets the isValid
 * @return boolean
 */
public boolean isValid() {	
	if (log.isEntryExitEnabled()) {log.entering(RuleConditionGroup.class.getName(), 
			"isValid");}
	// A group with no data is invalid even though it has no invalid child.
	if ( !this.hasData()){
		if (log.isEntryExitEnabled()) {log.exiting(RuleConditionGroup.class.getName(), 
				"isValid", Boolean.valueOf(false));}
		return false;
	}
	java.util.Enumeration iConditionStatements = getIConditionStatements().elements();
	// Every child must be valid, including children without data that generateContentsToDOM leaves
	// out.
	while (iConditionStatements.hasMoreElements()){
		IConditionStatement iCondition = (IConditionStatement)iConditionStatements.nextElement();
		if (iCondition.isValid()== false) {
			if (log.isEntryExitEnabled()) {log.exiting(RuleConditionGroup.class.getName(), 
					"isValid", Boolean.valueOf(false));}
			return false;
		}
	}
		
	if (log.isEntryExitEnabled()) {log.exiting(RuleConditionGroup.class.getName(), 
			"isValid", new Boolean(true));}
	return true;
}

/**
 * Sets the iConditionStatements
 * @param iConditionStatements java.util.Vector
 */
public void setIConditionStatements(java.util.Vector iConditionStatements) {
	// Keeps the passed vector itself, so later changes to it by the caller show in this group. A
	// null is replaced on the next get.
	this.iConditionStatements = iConditionStatements;
}

/**
 * Sets the operation
 * @param operation java.lang.String
 */
public void setOperation(java.lang.String operation) {
	this.operation = operation;
}

/**
 * @param cg
 * @param rc
 */
public void ungroup(RuleConditionGroup cg, RuleArtifact rc) {
	// value to ungroup
	Vector conditionStatements = getIConditionStatements();
	// value is at index
	int index = conditionStatements.indexOf(cg);
	// get the children and remove the selected object
	Vector children = cg.getIConditionStatements();
	// Precondition: cg is a direct child of this group and rc a direct child of cg; otherwise the
	// -1 index makes these calls throw. E.g. ungrouping A from [X, G(A, B)] gives [X, A, G(B)],
	// then G is dissolved to [X, A, B].
	Object o = children.elementAt(children.indexOf(rc));
	children.remove(o);
	// add it back to index
	conditionStatements.add(index, o);
	
	// if that was the second last object, the group is dissolved
	if (children.size() == 1) {
		// ungroup the last child
		o = children.firstElement();
		children.remove(o);
		// Goes right after the moved statement, so both keep their order where the group stood.
		conditionStatements.add(index+1,o);
		// Since this was it's only member, delete the group
		conditionStatements.remove(cg);
	}
}

/**
* Removes all condition statements.
*/
public void removeAllStatements() {
	getIConditionStatements().clear();
}

/**
* Removes the statement; a group left with one statement is dissolved into its parent.
*/
public void removeStatement(RuleConditionGroup root, RuleArtifact statement) {
	Vector iConditionStatements = getIConditionStatements();
	iConditionStatements.remove(statement);
	if (iConditionStatements.size() == 1) {
		// Dissolves only when findParentGroup finds a parent under root; otherwise the single
		// statement stays in this group.
		RuleConditionGroup group = root.findParentGroup(root, this);
		if (group != null) {
			Object o = iConditionStatements.firstElement();
			iConditionStatements.remove(o);
			Vector conditionStatements = group.getIConditionStatements();
			// The statement is inserted after this group and then the group is removed, so it
			// takes the group's former position.
			conditionStatements.add(conditionStatements.indexOf(this) +1,o);
			conditionStatements.remove(this);
		}
	}
}

/**
* Removes the statement; a group left with one statement is dissolved into its parent,
* searched for in the passed root groups.
*/
public void removeStatement(Vector v, RuleArtifact statement) {
	Vector iConditionStatements = getIConditionStatements();
	iConditionStatements.remove(statement);
	if (iConditionStatements.size() == 1) {
		RuleConditionGroup group = null;
		RuleConditionGroup root = null;
		// Roots are searched in order and the first one containing this group wins. v must hold
		// only RuleConditionGroup objects.
		Enumeration e = v.elements();
		while (e.hasMoreElements()) {
			root = (RuleConditionGroup)e.nextElement();
			group = root.findParentGroup(root, this);
			if (group != null) {
				break;
			}
		}
		if (group != null) {
			Object o = iConditionStatements.firstElement();
			iConditionStatements.remove(o);
			Vector conditionStatements = group.getIConditionStatements();
			conditionStatements.add(conditionStatements.indexOf(this) +1,o);
			conditionStatements.remove(this);
		}
	}
}




/**
 * Finds the group that directly contains the potential sub group.
 * @param rootGroup RuleConditionGroup
 * @param potentialSubGroup RuleConditionGroup
 * @return RuleConditionGroup, or null if none is found
 */
public RuleConditionGroup findParentGroup(RuleConditionGroup rootGroup, RuleConditionGroup potentialSubGroup) {
	if (log.isEntryExitEnabled()) {log.entering(RuleConditionGroup.class.getName(), "findParentGroup", new Object[] {rootGroup, potentialSubGroup});}
	
	// Depth first: the direct children of rootGroup are checked before any sub group, then sub
	// groups in order. Null when no group holds it.
	RuleConditionGroup cg = null;

	// check whether the root group directly contains the sub group
	int index = rootGroup.getIConditionStatements().indexOf(potentialSubGroup);
	if (index > -1) {
		cg = rootGroup;
	} else {
		// the condition groups of the root
		Vector conditions = rootGroup.getConditionGroups();
		if (conditions.size() > 0) {
			// see if sub conditions have any children
			Enumeration e = conditions.elements();
			while (e.hasMoreElements()) {
				RuleConditionGroup subRoot = (RuleConditionGroup) e.nextElement();
				// make a recursive call with the new condition
				cg = findParentGroup(subRoot, potentialSubGroup);
				if (cg != null) {
					break;
				}
			}
		}
	}

	if (log.isEntryExitEnabled()) {log.exiting(RuleConditionGroup.class.getName(), "findParentGroup", cg);}
	return cg;
}

	/**
	 * Returns a string representation of the object.
	 * @return java.lang.String
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[RuleConditionGroup@");
		sb.append(System.identityHashCode(this));
		sb.append(" operation=");
		sb.append(operation);
		sb.append(" conditionStatements=");
		sb.append(iConditionStatements);
		sb.append("]");
		return sb.toString();
	}
}
