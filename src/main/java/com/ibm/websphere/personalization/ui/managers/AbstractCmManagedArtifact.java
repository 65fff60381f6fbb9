/*
 * Base for artifacts whose metadata lives as named properties on their repository Resource. Each
 * managed getter and setter reads or writes one property key through getResource(), storing users
 * as serialized strings and dates as Calendar values. Setting the resource name also copies it
 * into the managed name and title properties. The language setter does nothing and its getter
 * returns null, while the type and deleted-flag accessors throw on any call. Creation and
 * last-modified dates have getters only in this class.
 */
package com.ibm.websphere.personalization.ui.managers;

import com.ibm.websphere.personalization.resources.Resource;
import com.ibm.websphere.personalization.ui.ICmManagedArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.PznUser;
import com.ibm.websphere.personalization.util.PathUtil;

import java.util.Calendar;
import java.util.Locale;

public abstract class AbstractCmManagedArtifact extends AbstractArtifact
implements ICmManagedArtifact
{

	private static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, (C) Copyright Example Vendor 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    public static final String NODE_TYPE = "icm:standardData";
    /**
     * These keys name the properties in the Resource map; renaming one changes which stored
     * property is read or written.
     */
    public static final String MANAGED_RESOURCE_NAME_CM_PROP_NAME = "icm:name";
    public static final String MANAGED_AUTHOR_CM_PROP_NAME = "icm:authors";
    public static final String MANAGED_CREATOR_CM_PROP_NAME = "icm:creator";
    public static final String MANAGED_EXPIRATION_DATE_CM_PROP_NAME = "icm:expirationDate";
    public static final String MANAGED_TITLE_CM_PROP_NAME = "icm:title";
    public static final String MANAGED_DESCRIPTION_CM_PROP_NAME = "icm:description";
	public static final String MANAGED_LAST_MODIFIER_CM_PROP_NAME = "icm:lastModifier";
	public static final String MANAGED_LAST_MODIFIED_CM_PROP_NAME = "jcr:lastModified";
	public static final String MANAGED_CREATION_DATE_CM_PROP_NAME = "jcr:created";
	public static final String MANAGED_LABEL_CM_PROP_NAME = "ibmcontentwcm:name";

	public AbstractCmManagedArtifact(String path, PznContext ctx)
	{
		super(path, ctx);
	}

	public AbstractCmManagedArtifact(Resource r, PznContext ctx)
	{
		super(r, ctx);
	}

	/**
	 * Keeps three values in step: the base name, icm:name and icm:title all receive the same
	 * untrimmed string. A later setManagedTitle call changes only the title.
	 */
	public void setResourceName(String resourceName)
	{
		super.setResourceName(resourceName);
		setManagedResourceName(resourceName);
		setManagedTitle(resourceName);
	}

	/**
	 * Set the managed resource name of the artifact
	 * @param managedResourceName the managed resource name
	 */
	public void setManagedResourceName(String managedResourceName) {
		this.getResource().put(MANAGED_RESOURCE_NAME_CM_PROP_NAME, managedResourceName);
	}

	public void setManagedAuthor(PznUser author) {
		// A null author stores a null value instead of a serialized string.
		this.getResource().put(MANAGED_AUTHOR_CM_PROP_NAME, ((author != null) ? author.toSerializedString() : null));
	}

	/**
	 * Any stored value that is not a String, including a missing one, yields null. Strings are
	 * turned back into users by PznUser.valueOf.
	 */
	public PznUser getManagedAuthor() {
		Object obj = this.getResource().get(MANAGED_AUTHOR_CM_PROP_NAME);
		PznUser author = null;
		if (obj instanceof String){
			author = PznUser.valueOf((String)obj);
		}
		return author;
	}

	public void setManagedCreator(PznUser creator)
	{
		// Same encoding as the author: the serialized user string, or null.
		this.getResource().put(MANAGED_CREATOR_CM_PROP_NAME, ((creator != null) ? creator.toSerializedString() : null));

	}

	public PznUser getManagedCreator()
	{
		Object obj = this.getResource().get(MANAGED_CREATOR_CM_PROP_NAME);
		PznUser creator = null;
		if (obj instanceof String){
			creator = PznUser.valueOf((String)obj);
		}
		return creator;
	}

	public void setManagedLanguage(Locale language)
	{
		// no longer supported - intentionally left blank
	}

	public Locale getManagedLanguage()
	{
		// no longer supported
		return null;
	}

	public void setManagedType(String type)
	{
		// Throws on every call, so any caller that touches this property fails at runtime.
		throw new RuntimeException("managedType property is no longer supported");
	}

	public String getManagedType()
	{
		throw new RuntimeException("managedType property is no longer supported");
	}

	public void setManagedExpirationDate(Calendar expirationDate)
	{
		this.getResource().put(MANAGED_EXPIRATION_DATE_CM_PROP_NAME, expirationDate);
	}

	public Calendar getManagedExpirationDate()
	{
		// The cast throws ClassCastException if something other than a Calendar is stored under
		// this key; a missing value returns null.
		return (Calendar)this.getResource().get(MANAGED_EXPIRATION_DATE_CM_PROP_NAME);
	}

	public void setManagedIsDeleted(boolean isDeleted)
	{
		throw new RuntimeException("isDeleted property is no longer supported");
	}


	public boolean getManagedIsDeleted() {
		throw new RuntimeException("isDeleted property is no longer supported");
	}

	public void setManagedTitle(String title) {
		//Don't trim the title
		this.getResource().put(MANAGED_TITLE_CM_PROP_NAME, title);
	}

	public String getManagedTitle()
	{
		return (String)this.getResource().get(MANAGED_TITLE_CM_PROP_NAME);
	}

	public void setManagedDescription(String description)
	{
		this.getResource().put(MANAGED_DESCRIPTION_CM_PROP_NAME, description);
	}

	public String getManagedDescription()
	{
        // The public getter returns the HTML-escaped form; subclasses can get the raw text through
        // the protected overload.
        return getManagedDescription(true);
	}

    protected String getManagedDescription(boolean escapeHtml) {
        String description = (String)this.getResource().get(MANAGED_DESCRIPTION_CM_PROP_NAME);
        if (escapeHtml) {
        	// Escaping happens on each read, and the stored description keeps its unescaped text.
        	description = (PathUtil.htmlEscape(description));
        }
        return description;
    }

	public PznUser getManagedLastModifier(){
		// Decoded the same way as the author and creator: only String values are parsed.
		Object obj = this.getResource().get(MANAGED_LAST_MODIFIER_CM_PROP_NAME);
		PznUser lastModifier = null;
		if (obj instanceof String){
			lastModifier = PznUser.valueOf((String)obj);
		}
		return lastModifier;
	}

	public void setManagedLastModifier(PznUser lastModifier){
		this.getResource().put(MANAGED_LAST_MODIFIER_CM_PROP_NAME, ((lastModifier != null) ? lastModifier.toSerializedString() : null));
	}

	/**
	 * Adds nothing to the parent's prepareForSync, which save calls before writing the resource.
	 */
	public void prepareForSync()
	throws PersonalizationAuthoringException
	{
		super.prepareForSync();
	}

	/**
	 * Read-only here: this class has no setter for either date property.
	 */
	public Calendar getManagedCreationDate() {
		return (Calendar)this.getResource().get(MANAGED_CREATION_DATE_CM_PROP_NAME);
	}

	public Calendar getManagedLastModifiedDate() {
		return (Calendar)this.getResource().get(MANAGED_LAST_MODIFIED_CM_PROP_NAME);
	}

}
