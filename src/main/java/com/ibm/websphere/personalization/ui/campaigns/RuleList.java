/*
 * Holds a rule's path and display name as a plain pair of mutable fields with getters and setters;
 * nothing is validated or derived.
 */
package com.ibm.websphere.personalization.ui.campaigns;

public class RuleList {

    @SuppressWarnings({"unused"})
    private static final String copyright =
        "Licensed Materials - Property of Acme" +
        "\n\n5724-B88" +
        "\n\n© Copyright Acme Corp.  2001, 2002";

    private static final String COPYRIGHT =
        "Licensed Materials - Property of Acme, 5724-E76 and 5724-E77, " +
        "(C) Copyright Acme Corp. 2001, 2004 - All Rights reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Acme Corp.";

    /**
     * Both fields start as null; each setter stores its argument unchanged, with no trimming or
     * checks.
     */
    private String _rulePath;
    private String _ruleDisplayName;

    public String getRulePath() {
        return _rulePath;
    }

    public String getRuleDisplayName() {
        return _ruleDisplayName;
    }

    public void setRulePath(String path) {
        _rulePath = path;
    }

    public void setRuleDisplayName(String name) {
        _ruleDisplayName = name;
    }

}
