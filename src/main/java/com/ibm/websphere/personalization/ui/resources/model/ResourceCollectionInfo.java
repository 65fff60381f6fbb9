/*
 * Holds descriptive data about one resource collection class, passing the locale and PznContext to
 * the superclass. The constructor fixes the class name, collection name, class loader and
 * configuration. The uuid, type, node type and context id stay null, and the CM flag stays false,
 * until their setters are called. Apart from the CM setter, which derives two fields from one
 * argument, the accessors simply read or replace fields, and attributesToString and toString build
 * a debug string.
 */
package com.ibm.websphere.personalization.ui.resources.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.util.Locale;
import java.util.Properties;

public class ResourceCollectionInfo
  extends AbstractResourceClassInfo
{

  private static final String COPYRIGHT = "Licensed Materials - Property of Acme," +
                                          " 5724-E76 and 5724-E77," +
                                          " (C) Copyright Acme Corp. 2001, 2004 -" +
                                          " All Rights reserved." +
                                          " US Government Users Restricted Rights -" +
                                          " Use, duplication or disclosure restricted" +
                                          " by GSA ADP Schedule Contract with Acme Corp.";
  private static final Logger log = LogFactory.getLog(ResourceCollectionInfo.class);
    //This represents the context pznUser in a res class.
    public static final String CONTEXT_ID_USER = "pzn.user";
    /**
     * Configuration passed at construction; getConfig returns this same object, so changes made
     * through it are shared with the caller.
     */
    private Properties _config;
    private String _resourceCollectionClass;
    private String _resourceCollectionName;
    private String _resourceCollectionUuid;
    private String _resourceCollectionType;
    /**
     * Kept in step with _resourceCollectionCmNodeType by setResourceCollectionIsCmType: it is true
     * exactly when that field holds a non-blank node type.
     */
    private boolean _fIsCmType = false;
    private String _resourceCollectionCmNodeType = null;
    private String _pznContextId;
    private ClassLoader _resourceClassLoader;

    public ResourceCollectionInfo(String resourceCollectionClass,
      String resourceCollectionName, Properties config,
      ClassLoader cl, Locale locale, PznContext pznContext)
    {
      super(locale, pznContext);
      _resourceCollectionClass = resourceCollectionClass;
      _resourceCollectionName = resourceCollectionName;
      _resourceClassLoader = cl;
      _config = config;
    }
    /**
     * Returns the collection class name given to the constructor, not the collection name;
     * getResourceCollectionName returns the latter.
     */
    public String getResourceName()
    {
      return _resourceCollectionClass;
    }
    public void setResourceName(String s)
    {
      _resourceCollectionClass = s;
    }
    public String getResourceCollectionType()
    {
      return _resourceCollectionType;
    }
    public void setResourceCollectionType(String s)
    {
      _resourceCollectionType = s;
    }
    public String getResourceCollectionName()
    {
      return _resourceCollectionName;
    }
    public void setResourceCollectionName(String s)
    {
      _resourceCollectionName = s;
    }
    public boolean isCmType()
    {
      return _fIsCmType;
    }
    public String getResourceCollectionCmType() {
        return _resourceCollectionCmNodeType;
    }
    /**
     * A non-blank argument such as "myns:item" sets the flag true and stores the string untrimmed.
     * Null, "" or "   " set the flag false and clear the node type to null.
     */
    public void setResourceCollectionIsCmType(String cmType)
    {
        if ((cmType != null) && (cmType.trim().length()>0)) {
            _fIsCmType = true;
            _resourceCollectionCmNodeType = cmType;
        } else {
            _fIsCmType = false;
            _resourceCollectionCmNodeType = null;
        }
    }
    public String getPznContextId()
    {
      return _pznContextId;
    }
    public void setPznContextId(String s)
    {
      _pznContextId = s;
    }
    /**
     * Passes the class name from getResourceName to PznUtility.trimPackage, so the result follows
     * later setResourceName calls.
     */
    public String getResourceSimpleName()
    {
      return PznUtility.trimPackage(getResourceName());
    }
    public String getResourceCollectionUuid()
    {
      return _resourceCollectionUuid;
    }
    public void setResourceCollectionUuid(String s)
    {
      _resourceCollectionUuid = s;
    }
    public Properties getConfig()
    {
      return _config;
    }
    /**
     * Appends this class's fields to the superclass text as label:value pairs in a fixed order,
     * and null fields print as null, e.g. " isCmType:false pznContextId:null".
     */
    protected String attributesToString()
    {
      String ret = super.attributesToString();
      ret += " config:";
      ret += _config;
      ret += " isCmType:";
      ret += _fIsCmType;
      ret += " pznContextId:";
      ret += _pznContextId;
      ret += " resourceCollectionClass:";
      ret += _resourceCollectionClass;
      ret += " resourceCollectionCmNodeType:";
      ret += _resourceCollectionCmNodeType;
      ret += " resourceCollectionName:";
      ret += _resourceCollectionName;
      ret += " resourceCollectionType:";
      ret += _resourceCollectionType;
      ret += " resourceCollectionUuid:";
      ret += _resourceCollectionUuid;
      return ret;
    }
    /**
     * Wraps the attributes in brackets after the class label and hashCode(), e.g.
     * [ResourceCollectionInfo@12345 ...].
     */
    public String toString()
    {
      String ret = "[ResourceCollectionInfo@" + hashCode() +
        attributesToString() + "]";
      return ret;
    }
}
