/*
 * Declares an empty type with no members to implement.
 */
package com.ibm.websphere.personalization.vocabulary.model;

public interface IOperator {
}
