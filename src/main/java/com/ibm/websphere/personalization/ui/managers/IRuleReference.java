/*
 * Callback for code that holds references to rule paths: one method is called when a rule is
 * deleted, the other when it moves to a new path.
 */
package com.ibm.websphere.personalization.ui.managers;

public interface IRuleReference {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved." +
            " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    public void deleteReference(String path);
    public void renameReference(String originalPath,  String newPath);
}
