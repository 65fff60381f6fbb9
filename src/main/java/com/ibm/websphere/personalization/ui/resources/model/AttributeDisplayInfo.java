/*
 * Plain mutable holder for how one resource attribute is shown: its name and type, its display
 * name and display type, two position indexes kept as strings, and a new-property flag. No setter
 * validates or converts its input, and toString prints every field for logging.
 */
package com.ibm.websphere.personalization.ui.resources.model;

/**
 * Display information for a resource attribute.
 */
public class AttributeDisplayInfo
{
  private static final String COPYRIGHT =
    "Licensed Materials - Property of Example Vendor, 5724-E76 and 5724-E77, " +
    "(C) Copyright Example Vendor 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or " +
    "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
  private static final String copyright =
    "Licensed Materials - Property of Example Vendor\n" +
    "\n" +
    "5724-B88\n" +
    "\n" +
    "\u00a9 Copyright Example Vendor  2001, 2002";

  protected String attributeDisplayName;
  protected String attributeDisplayType;
  protected String attributeType;
  protected String attributeName;
  /**
   * Both indexes are stored as given and never parsed, so any string or null is accepted.
   */
  protected String elementIndex; 
  protected String pathIndex;
  private boolean isNewProperty;

  /**
   * Leaves every string field null and isNewProperty false until the setters are called.
   */
  public AttributeDisplayInfo()
  {}
  
  /**
   * Sets only the display name, the display type and the new flag; attributeName, attributeType,
   * elementIndex and pathIndex stay null.
   */
  public AttributeDisplayInfo(
    String displayName,
    String csTypeName,
    boolean isNew)
  {
    this.attributeDisplayName = displayName;
    this.attributeDisplayType = csTypeName;
    this.isNewProperty = isNew;
  }
  
  public void setAttributeDisplayName(String dispName)
  {
    this.attributeDisplayName = dispName;
  }
  public void setAttributeDisplayType(String type)
  {
    this.attributeDisplayType = type;
  }
 
  public void setAttributeType(String type)
  {
    this.attributeType = type;
  }

  public String getAttributeType()
  {
    return this.attributeType;
  }

  public void setElementIndex(String index)
  {
    this.elementIndex = index;
  }

  public String getAttributeDisplayName()
  {
    return attributeDisplayName;
  }
  
  public String getAttributeDisplayType()
  {
    return attributeDisplayType;
  }
  
  public String getElementIndex()
  {
    return elementIndex;
  }

  /**
   * @param newProperty - true if it is a new property
   */
  public void setIsNewProperty(boolean newProperty)
  {
    this.isNewProperty = newProperty;
  }
  
  public boolean getIsNewProperty()
  {
    return isNewProperty;
  }
  
  public String getPathIndex()
  {
    return pathIndex;
  }
  
  public void setPathIndex(String index)
  {
    this.pathIndex = index;
  }
  
  public void setAttributeName(String name)
  {
    this.attributeName = name;
  }

  public String getAttributeName()
  {
    return attributeName;
  }

  /**
   * A null field prints as the text "null", because StringBuffer.append of a null String appends
   * that word.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("[AttributeDisplayInfo name=");
    sb.append(attributeName);
    sb.append(" type=");
    sb.append(attributeType);
    sb.append(" displayName=");
    sb.append(attributeDisplayName);
    sb.append(" displayType=");
    sb.append(attributeDisplayType);
    sb.append(" elementIndex=");
    sb.append(elementIndex);
    sb.append(" pathIndex=");
    sb.append(pathIndex);
    sb.append(" isNewProperty=");
    sb.append(isNewProperty);
    sb.append("]");
    return sb.toString();
  }


}
