/*
 * Describes a feature holding a value on a resource: allowed values per locale, flags for
 * querying, profiling, implied, read-only, direct editing and sorting, plus value access.
 */
package com.ibm.websphere.personalization.vocabulary.model;

import java.util.Locale;
import java.util.Map;

public interface IProperty extends IFeature {
    
  public Map getAllowedValues(Locale locale);  

  public boolean isPropertyQueryable();

  public boolean isPropertyProfilable();
  
  public boolean isImplied();

	public boolean isReadOnly();
	
	public boolean isDirectEditAllowed();
	
	public boolean isAllowedInSort();
	   public Object getValue(Object resource);
    public void setValue(Object resource, Object value);
}
