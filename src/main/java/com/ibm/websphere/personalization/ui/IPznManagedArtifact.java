package com.ibm.websphere.personalization.ui;

import java.util.Calendar;

/**
 * An interface extending ICmManagedArtifact that allows for managed resources to be 
 * handled properly. This is to handle resources that are part of Content Manager.
 */
public interface IPznManagedArtifact extends ICmManagedArtifact
{
  static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, " +
    "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
    "by GSA ADP Schedule Contract with IBM Corp.";
  
	/**
	 * @param publishedOnDate The publishedOnDate to set.
	 */
	public void setManagedPublishedOnDate(Calendar publishedOnDate);

	/**
	 * @return Returns the publishedOnDate.
	 */
	public Calendar getManagedPublishedOnDate();
	 
}
