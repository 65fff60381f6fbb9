package com.ibm.websphere.personalization.rules;

/**
 * The interpreter of e-mail action rules. This library only records this class name as the
 * implementor of such rules (ibmpersonalization:implementor); the rule runtime that runs them is
 * outside this library.
 */
public class PznXMLEmailInterpreter {
}
