/*
 * Adds to a property a picker type name and read and write access to a picker value on a resource.
 */
package com.ibm.websphere.personalization.vocabulary.model;

public interface IPickableProperty extends IProperty {
   
  public String getPickerType();

	   public Object getPickerValue(Object resource);
	   public void setPickerValue(Object resource, Object value);
  }
