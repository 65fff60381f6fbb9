package com.ibm.websphere.personalization.ui.rules.model;

/**
 * This interface is the abstract superclass of expressions.
 */
public interface IExpression {
	/**
	 * Two type accessors are declared: one gives a Java type name, the other the type used for
	 * evaluation.
	 */
	public String getPropertyTypeJava();
	public String getEvaluationPropertyType();
	/**
	 * Indicates whether or not this statement is valid. This method should
	 * return false if the data represented in the statement does not form
	 * a valid sentence.
	 *
	 * @return boolean True if this is a valid statement.
	 */
	public boolean isValid();
	/**
	 * Returns information regarding whether any data has been entered into this
	 * condition statement.
	 *
	 * @return boolean
	 */
	public boolean hasData();
	public IExpression getFirstAtomicSubExpression();

}
