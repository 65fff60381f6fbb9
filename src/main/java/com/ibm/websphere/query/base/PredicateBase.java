package com.ibm.websphere.query.base;

/**
 * A part of a query's where clause: a condition or a predicate that joins several.
 */
public abstract class PredicateBase {
}
