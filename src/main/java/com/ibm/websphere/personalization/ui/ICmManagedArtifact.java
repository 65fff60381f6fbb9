package com.ibm.websphere.personalization.ui;

import java.util.Calendar;
import java.util.Locale;

/**
 * An interface extending IArtifact that allows for managed resources to be 
 * handled properly. This is to handle resources that are part of Content Manager.
 */
public interface ICmManagedArtifact extends IArtifact
{
  static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, " +
    "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
    "by GSA ADP Schedule Contract with IBM Corp.";
  
  /**
   * Sets manages resource name to this object. 
   */
  public void setManagedResourceName(String resourceName);
  
	/**
	 * @param author The author to set.
	 */
	public abstract void setManagedAuthor(PznUser author);

	/**
	 * @return Returns the author
	 */
	public abstract PznUser getManagedAuthor();

	/**
	 * @param creator The creator to set.
	 */
	public abstract void setManagedCreator(PznUser creator);

	/**
	 * @return Returns the creator.
	 */
	public abstract PznUser getManagedCreator();

	/**
	 * @param lastModifier The lastModifier to set.
	 */
	public abstract void setManagedLastModifier(PznUser lastModifier);

	/**
	 * @return Returns the lastModifier.
	 */
	public abstract PznUser getManagedLastModifier();

	/**
	 * @param language The language to set.
	 */
	public abstract void setManagedLanguage(Locale language);

	/**
	 * @return Returns the language.
	 */
	public abstract Locale getManagedLanguage();

	/**
	 * @param type The type to set.
	 */
	public abstract void setManagedType(String type);

	/**
	 * @return Returns the type.
	 */
	public abstract String getManagedType();

	/**
	 * @param expirationDate The expirationDate to set.
	 */
	public abstract void setManagedExpirationDate(Calendar expirationDate);

	/**
	 * @return Returns the expirationDate.
	 */
	public abstract Calendar getManagedExpirationDate();

	/**
	 * @param isDeleted The isDeleted flag to set.
	 */
	public abstract void setManagedIsDeleted(boolean isDeleted);
	
	/**
	 * @return Returns the isDeleted.
	 */
	public abstract boolean getManagedIsDeleted();
	
	/**
	 * @param title The title to set.
	 */
	public abstract void setManagedTitle(String title);

	/**
	 * @return Returns the title.
	 */
	public abstract String getManagedTitle();

	/**
	 * Sets the management description on this object.
	 * 
	 * @param description The description to set on this object.
	 */
	public void setManagedDescription(String description);

	/**
	 * @return Returns the description of this object.
	 */
	public String getManagedDescription();
	
	/**
	 * @return Returns the lastModifiedDate.
	 */
	public Calendar getManagedLastModifiedDate();
	
	/**
	 * @return Returns the creationDate.
	 */
	public Calendar getManagedCreationDate();
 
}
