package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.PersConfig;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.resources.cm.CmResource;
import com.ibm.websphere.personalization.ui.IPznManagedArtifact;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.managers.AbstractPznManagedArtifact;
import com.ibm.websphere.personalization.ui.managers.ResourceCollectionManager;
import com.ibm.websphere.personalization.ui.resources.model.ResourceCollection;
import com.ibm.websphere.personalization.util.EqualityUtil;
import com.ibm.websphere.personalization.vocabulary.VocabularyContextManager;
import com.ibm.websphere.personalization.vocabulary.model.ICollectionParametersVocabularyProvider;
import com.ibm.websphere.personalization.vocabulary.model.IVocabularyProvider;
import com.ibm.websphere.personalization.xml.PznDOMWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
* This class represents a Rule resource.  It has methods to 
* get and set the rule specific parts of the resource, and to convert the rule resource
* to from its persistent state.
*/
public abstract class Rule extends AbstractPznManagedArtifact implements IPznManagedArtifact {
    private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    private static final Logger log = LogFactory.getLog(Rule.class);
    public static final String NODE_TYPE = "ibmpersonalization:rule";

    public static final String OUTPUT_TYPE_CM_PROP_NAME = "ibmpersonalization:outputType";
    public static final String COLLECTION_TYPE_CM_PROP_NAME = "ibmpersonalization:collectionType";
    public static final String TYPE_CM_PROP_NAME = "ibmpersonalization:type";
    public static final String IMPLEMENTOR_CM_PROP_NAME = "ibmpersonalization:implementor";
    public static final String CONTENTS_CM_PROP_NAME = "ibmpersonalization:contents";
    public static final String IS_TEMPLATE = "ibmpersonalization:template";
	
    // When enabled, rule contents are stored zip-compressed.
    static final boolean LARGE_RULE_SUPPORT = PersConfig.getString("rulesRepository.enableLargeRules",
                                                                                 "false").equalsIgnoreCase("true");
 
    protected AbstractRuleParams _ruleParams;

    // Properties
    protected static final String CONTEXT_ID_PROPERTY = "contextId";

	// Indicates whether the resource name of this rule has changed.
    private boolean _fNameChanged = false;
    private String _ruleContents = null;
    private boolean _fRuleLoaded = false;
    
	/**
	* This constructor is used when the rule resource is being created 
	* from an existing resource.
	*/
    public Rule(com.ibm.websphere.personalization.resources.Resource resource, PznContext context) {
			super(resource,context);
    }

	/**
	* This constructor is used when the rule resource is being created 
	* for a new resource and supplied with a resource name.
	*/
    public Rule(String resourceName, PznContext context) {
        super(resourceName,context);
    }


	/**
	* Return the rule contents from either the model or CM (persistent state)
	* as needed.
	*/
    public String getModelContents() {

        String contents = null;

        // if there is no parsed contents yet, then just return the current
        // contents from CM
        if (_ruleParams != null) {
	        if(log.isDebugEnabled()) log.debug("getModelContents", "getting contents from model");
	        try {
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            PznDOMWriter writer = new PznDOMWriter(bos,false);
	            Document document = new DocumentImpl();
	            generateToDocument(document);
	            contents = writer.nodeToString(document);
	        } catch (IOException ioe) {
	        	// On a serialization failure the error is logged and null is returned.
	        	log.error(Rule.class.getName(),"getModelContents","can't serialize model",ioe);
	        }
		} else {
	        if(log.isDebugEnabled()) log.debug("getModelContents", "getting contents from artifact");
	        contents = getContents();
		}

        return contents;
    }


	/**
	* Writes the rule attributes and the rule parameters into the
	* given rule element.
	*/
	protected void generateContentsToDOM(Element documentElement) {
	    if (log.isEntryExitEnabled()) log.entering(Rule.class.getName(),"generateContentsToDOM");
        // <rule type="">
        if (getRuleType() != null && getRuleType().length() > 0) {
            documentElement.setAttribute("type", getRuleType());            
        }

        // <rule type="" contextId="">

        if (getResourcePath() != null && getResourcePath().length() > 0) {
            documentElement.setAttribute(CONTEXT_ID_PROPERTY, getResourcePath());
        }

        // <rule type="" contextId="" outputType="">
        if (getOutputType() != null && getOutputType().length() > 0) {
            documentElement.setAttribute("outputType",getOutputType());
        }
		
        // This may parse the stored contents first, if no params have been loaded yet.
        getRuleParams().generateToDOMParent(documentElement);
	}   
    
    public void initializeFromDocument(Document document) {
        if (log.isEntryExitEnabled()) log.entering(Rule.class.getName(),"initializeFromDocument",new Object[]{document});
        if (document != null) {
            Element rule = document.getDocumentElement();
            initializeFromDOM(rule);
        } else {
            // A null document is rejected instead of leaving the params unset.
            throw new NullPointerException("The specified Document is invalid");
        }
    }

    /**
    * Initializes this object from the DOM portion passed in.  All subclasses must implement this
    * method.
    *
    */
    protected abstract void initializeFromDOM(Element rule);
    public void generateToDocument(Document document) {
        if (log.isEntryExitEnabled()) log.entering(Rule.class.getName(),"generateToDocument",new Object[]{document});
        generateToDOMParent(document);
    }
    protected void generateToDOMParent(Node parent) {
        Document document;
        if (parent.getOwnerDocument() != null) {
            document = parent.getOwnerDocument();
        } else if (parent instanceof Document) {
            document = (Document) parent;
        } else {
            return;
        }
        Element node = document.createElement("rule");
        parent.appendChild(node);
        generateContentsToDOM(node);        
    }

	/**
	* Return the params for this rule, parsing them from the serialized
	* contents if they have not been loaded yet.
	*/
    public AbstractRuleParams getRuleParams() {
	    
	    if (log.isEntryExitEnabled()) log.entering(Rule.class.getName(),"getRuleParams", _ruleParams);

        // Lazy parse. This relies on the subclass's initializeFromDOM assigning _ruleParams. If it
        // does not, null is returned and every call parses again.
        if (_ruleParams != null) {
	        if (log.isEntryExitEnabled()) log.exiting(Rule.class.getName(),"getRuleParams", _ruleParams);
            return _ruleParams;
        } else {
            try {
                InputStream inputStream = getContentStream();
                // Decoded as UTF-8 to match the encoding used by setInternalContentsToBinary and
                // getContentStream.
                InputStreamReader reader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));                
                DOMParser parser = new DOMParser();
                // External entities and external DTDs are not fetched while parsing stored rule
                // XML.
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                parser.parse(new InputSource(reader));
                initializeFromDocument(parser.getDocument());
            } catch (Exception e) {
                // Any parse or read failure surfaces as an unchecked exception, with the cause
                // kept.
                throw new RuntimeException("error occured when trying to parse rule XML", e);
            }
        }
        
	    if (log.isEntryExitEnabled()) log.exiting(Rule.class.getName(),"getRuleParams", _ruleParams);
        
        return _ruleParams;
    }
    
	/**
	* Set the params for this rule.
	*/
    public void setRuleParams(AbstractRuleParams params) {
		    if(log.isDebugEnabled()) log.debug("setRuleParams", "setting rule params", params );            
        this._ruleParams = params;
    }


    public boolean isTyped()
    {
        String outputType = getOutputType();
        // Empty output type counts as untyped, the same as null.
        return ((outputType != null) && (outputType.length() > 0));
    }

	/**
	* Called when the name of the resource changes. If it's a different name
	* from the current one (and the current one isn't the root path), the
	* rule is marked as renamed.
	*/
    public void setResourceName(String newName)
    {
        if (log.isEntryExitEnabled()) log.entering(Rule.class.getName(), "setResourceName", new Object[]{newName});

        // The comparison must run before super.setResourceName, while the old name is still
        // current. A rule whose name is the root "/" is never marked as renamed. This method only
        // ever sets the flag to true; it is cleared through setHasResourceNameChanged.
        if (!"/".equals(getResourceName()) && !EqualityUtil.areEqual(newName,getResourceName()))
        {
            if (log.isDebugEnabled()) log.debug("setResourceName", "name changed", getResourceName());
            _fNameChanged = true;
        }
        super.setResourceName(newName);

        if (log.isEntryExitEnabled()) log.exiting(Rule.class.getName(), "setResourceName", getResourceName());
    }
	/**
	* Gets whether or not this Rule's name changed from the original.
	*/
    public boolean hasResourceNameChanged() {
        return _fNameChanged;
    }
    public void setHasResourceNameChanged(boolean has) {
        _fNameChanged = has;
    }

	/**
	* Declare the type of resource data
	* we handle here
	*/ 
    public String getResourceNodeType() {
        return Rule.NODE_TYPE;
    }

    /**
     * Retrieve the output type of this Rule instance.
     * 
     * @return The rule output type
     */
    public String getOutputType() {
        return (String) getResource().get(OUTPUT_TYPE_CM_PROP_NAME);
    }

    /** 
     * Indicates the output type of this Rule instance.
     * 
     * @param outputType The Rule output type to set
     */
    public void setOutputType(String outputType) {
        getResource().put(OUTPUT_TYPE_CM_PROP_NAME, outputType);
    }

    /** 
     * Retrieves the collection type of this Rule instance.
     * 
     * @return The collection type
     */
    public String getCollectionType() {
        return (String) getResource().get(COLLECTION_TYPE_CM_PROP_NAME);
    }

    /** 
     * Indicates the collection type of this Rule instance.
     * 
     * @param collectionType The collection type to set
     */
    public void setCollectionType(String collectionType) {
        getResource().put(COLLECTION_TYPE_CM_PROP_NAME, collectionType);
    }

    /** 
     * Retrieves the type of this Rule instance.
     * 
     * @return The rule type
     */
    public String getRuleType() {
        return (String) getResource().get(TYPE_CM_PROP_NAME);
    }

    /** 
     * Indicates the rule type of this Rule instance.
     * 
     * @param ruleType The rule type to set
     */
    public void setRuleType(String ruleType) {
        getResource().put(TYPE_CM_PROP_NAME, ruleType);
    }

	/**
	* Get The implementor of this rule.
	*/
    public String getImplementor() {
        return (String) getResource().get(IMPLEMENTOR_CM_PROP_NAME);
    }

	/**
	* Set The implementor of this rule.
	*/
    public void setImplementor(String implementor) {
        getResource().put(IMPLEMENTOR_CM_PROP_NAME, implementor);
    }

    public boolean isTemplate() {    
        Boolean template = (Boolean) getResource().get(IS_TEMPLATE);
        // A missing flag counts as not a template.
        return (template != null) ? template.booleanValue() : false;
    }

    public void setTemplate(boolean isTemplate) {
        getResource().put(IS_TEMPLATE, isTemplate);    
    }
   
    public InputStream getContentStream() {
        InputStream contentStream = null;

        // if we've got something in memory, convert that
        if (_fRuleLoaded) {
            try {
                contentStream = new ByteArrayInputStream(_ruleContents.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException u) {
                // can't happen
                log.error(Rule.class.getName(),"getContentStream","caught exception getting rule contents as stream",u);
            }
        } else {

            if (log.isDebugEnabled()) log.debug("getContentStream", "Retrieving rule");
            InputStream rawStream = (InputStream) getResource().get(CONTENTS_CM_PROP_NAME);

            try  {
                // Zip detection by probing: getNextEntry returns null when the data does not start
                // with a zip entry header, and the rule is then treated as plain text. Only the
                // first entry is read. For zipped data, the returned stream ends where that entry
                // ends.
                ZipInputStream inZipStream = new ZipInputStream(rawStream);
                ZipEntry rentry = inZipStream.getNextEntry();

                if (rentry != null) {
                    if (log.isDebugEnabled()) log.debug("getContentStream", "Expanding rule data");
                    contentStream = inZipStream;
                }else {
                    if (log.isDebugEnabled()) log.debug("getContentStream", "Uncompressed rule found");
                    // The zip probe has already consumed bytes from rawStream. The plain-data path
                    // therefore asks the resource for the property again instead of reusing the
                    // probed stream, which is closed.
                    inZipStream.close();
                    contentStream = (InputStream) getResource().get(CONTENTS_CM_PROP_NAME);
                }

            
            }catch (IOException ie) {
                if (log.isDebugEnabled()) log.debug("getContentStream", "Could not expand rule data, using base stream", ie);
                contentStream = (InputStream) getResource().get(CONTENTS_CM_PROP_NAME);
            }            
        }
        return contentStream;
    } 

	/**
	* Gets this rules's contents - it's serialized state, i.e., as defined in the rule DTD
	* 
	* Binary contents are read as a stream (expanded if zipped) into a
	* ByteArrayOutputStream and decoded as UTF-8.
	*
	*/
    public String getContents() {

        if(log.isEntryExitEnabled()) log.entering(Rule.class.getName(),"getContents",new Object[]{Boolean.valueOf(_fRuleLoaded)});

        Object value;
        InputStream istream;
        int bufsize = 8192;
        ByteArrayOutputStream bos = null;

        if (!_fRuleLoaded) {
            if (log.isDebugEnabled()) log.debug("getContents", "loading contents of rule into memory large rule support");
                value = getResource().get(CONTENTS_CM_PROP_NAME);
                if (value instanceof InputStream) {
                    InputStream inpstream = (InputStream) value;
                    InputStream iis = null;
                    try  {
                        // Same zip probe as in getContentStream. The resource is asked again on
                        // the plain and failure paths because the probe has read from the first
                        // stream.
                        ZipInputStream inZipStream = new ZipInputStream(inpstream);
                        ZipEntry rentry = inZipStream.getNextEntry();

                        if (rentry != null) {
                            if (log.isDebugEnabled()) log.debug("getContents", "Expanding rule data");
                            iis = inZipStream;
                        }else {
                            if (log.isDebugEnabled()) log.debug("getContents", "Uncompressed rule found");
                            inZipStream.close();
                            iis = (InputStream) getResource().get(CONTENTS_CM_PROP_NAME);
                        }
                    }catch (IOException ie) {
                        if (log.isDebugEnabled()) log.debug("getContentStream", "Could not expand rule data, using base stream", ie);
                        iis = (InputStream) getResource().get(CONTENTS_CM_PROP_NAME);
                    }


                    istream = iis;
                    // The whole body is buffered before decoding. A multi-byte UTF-8 character
                    // split across two 8192-byte reads is therefore decoded intact.
                    bos = new ByteArrayOutputStream();
                    byte[] barray = new byte[bufsize];
                    try {
                        int len = 0;
                        while ((len = istream.read(barray)) > 0 ) {
                            bos.write(barray, 0, len);
                        }
                        _ruleContents = bos.toString("UTF-8");
                    } catch(IOException ioe) {
                        log.error(Rule.class.getName(),"getContents","can't read body",ioe);
                        // A read failure still leaves the rule marked as loaded, with empty
                        // contents, so later calls do not retry the read.
                        _ruleContents = "";
                    } finally {
                        try {
                            if (istream != null) istream.close();
                        } catch(IOException ioe) {
                            log.error(Rule.class.getName(),"getContents","can't close stream",ioe);
                        }
                    }
                } else if (value != null) {
                    if (log.isDebugEnabled()) log.debug("getContents", "loading from non-binary");
                    _ruleContents = value.toString();
                }
                // Set even when the property is null. Later calls then return null from the cache
                // without reading the resource again.
                _fRuleLoaded = true;
        } 
        if (log.isEntryExitEnabled()) log.exiting(Rule.class.getName(),"getContents",_ruleContents);
        return _ruleContents;
    }

    /**
    * Sets this rules's contents - it's serialized state, i.e., as defined in the rule DTD
    */
    public void setContents(String contents) {
        if(log.isEntryExitEnabled()) log.entering(Rule.class.getName(),"setContents", new Object[]{contents});

        // reset the param model
        this._ruleParams = null;
        // save the new contents in-memory
        this._ruleContents = contents;
        // The new text stays in memory only until prepareForSync stores it on the resource.
        this._fRuleLoaded = true;
        
        if(log.isEntryExitEnabled()) log.exiting(Rule.class.getName(),"setContents");
    }
    private void setInternalContentsToBinary() {

        if(log.isEntryExitEnabled()) log.entering(Rule.class.getName(),"setInternalContentsToBinary",new Object[]{Boolean.valueOf(_fRuleLoaded),Boolean.valueOf(LARGE_RULE_SUPPORT)});
        // When contents were never loaded or set, the stored property is left as it is rather than
        // rewritten.
        if (_fRuleLoaded) {

            try {

                com.ibm.websphere.personalization.resources.Resource res = getResource();

                InputStream istream;

                if (_ruleContents != null) {
                    String dtype = "text/xml";
                    // Stored as a one-entry zip named "rulebody" with content type
                    // application/zip. Readers only take the first entry.
                    if (LARGE_RULE_SUPPORT) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        ZipOutputStream zos = new ZipOutputStream(bos);
                        ZipEntry rentry = new ZipEntry("rulebody");
                        zos.putNextEntry(rentry);
                        byte[] dstring = _ruleContents.getBytes("UTF-8");
                        zos.write(dstring);

                        // close finishes the deflater and writes the zip directory. It must come
                        // before toByteArray, or the stored bytes would be an incomplete archive.
                        zos.close();

                        istream = new ByteArrayInputStream(bos.toByteArray());
                        dtype = "application/zip";
                    }
                    else {
                        istream = new ByteArrayInputStream(_ruleContents.getBytes("UTF-8"));
                    }

                    // CM resources store the contents as a binary value with its content type
                    if (res instanceof CmResource) {
                        ((CmResource) res).putBinaryValue(Rule.CONTENTS_CM_PROP_NAME, istream, dtype);
                    }else {
                        res.put(Rule.CONTENTS_CM_PROP_NAME, istream);
                    }

                } else {
                    // Null contents clear the stored property.
                    res.put(Rule.CONTENTS_CM_PROP_NAME, null);
                }
            } catch (UnsupportedEncodingException uee) {
                // can't happen
                throw new IllegalStateException(uee.getMessage());
            } catch (IOException ioe) {
                // Only the message is kept; the cause is not attached.
                throw new IllegalStateException(ioe.getMessage());
            }
        }
        if(log.isEntryExitEnabled()) log.exiting(Rule.class.getName(),"setInternalContentsToBinary");
    }

	/**
	* Return the error text key to get text for errors
	*/
    public String getErrorTextKey(int errorType) {
        String errorKey;
        switch(errorType) {
            // Maps error codes to message keys: save, add and a duplicate name. Any other code
            // yields ERR_UNKNOWN.
            case ERROR_COULD_NOT_SAVE:
                errorKey = "ERR_RULE_SAVE";
                break;
            case ERROR_COULD_NOT_ADD:
                errorKey = "ERR_RULE_ADD";
                break;
            case ERROR_EXISTING_RESOURCE:
                errorKey = "ERR_DUPLICATE_RESOURCE_NAME";
                break;
            default:
                errorKey = "ERR_UNKNOWN";
        }
        return errorKey;
    }

    public void prepareForSync() throws PersonalizationAuthoringException {
        super.prepareForSync();

        // if we have a modelled param class, then that's where our data needs
        // to come from, so write it back to XML.

        if (_ruleParams != null) {

            if (log.isDebugEnabled()) log.debug("prepareForSync", "writing rule parameters to XML");
            // Order matters: the model is serialized into the in-memory text first, and that text
            // is then written to the resource.
            setContents(getModelContents());

        }

        // Runs even without a model, so contents set through setContents are stored too.
        setInternalContentsToBinary();

    }

    /**
     * Get a label for this Rule in order to identify it.
     * @return The Rule's label
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[Rule@");
        sb.append(this.hashCode());
        sb.append(" path=");
        sb.append(getResourcePath());
        sb.append(" type=");
        sb.append(this.getClass().getName());
        sb.append(" ruleParams=");
        // Reads the field directly rather than through getRuleParams, so logging a rule never
        // triggers a parse.
        sb.append(this._ruleParams);
        sb.append(" super=");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }
    
    /**
     * Gets the collection parameter vocabulary provider associated with this rule.
     * This will be available for a rule having an output type.
     * 
     * @return The vocabulary provider. If output type is not available, returns null.
     */
    public ICollectionParametersVocabularyProvider getCollectionParametersVocabularyProvider() {
        ICollectionParametersVocabularyProvider provider = null;
        // Only a non-blank output type is checked here, yet the lookup uses the collection type.
        if (this.getOutputType() != null && this.getOutputType().trim().length() != 0) {
            ResourceCollectionManager collectionManager = new ResourceCollectionManager();
            ResourceCollection rc = null;
            try {
                rc = collectionManager.findByPath(this.getCollectionType(), this.getPznContext());
            } catch (PersonalizationAuthoringException e) {
                // A lookup failure is logged and null is returned instead of throwing.
                log.error(Rule.class.getName(),"getCollectionParametersVocabularyProvider","error finding resource collection",e);
            }
            if (rc != null) {
                provider = VocabularyContextManager.createCollectionParametersVocabularyProvider(rc);
            }
        }
        return provider;
    }
    
    /**
     * Gets the output type vocabulary provider associated with this rule.
     * This will be available if collection is selected and output type is chosen.
     * 
     * @return The vocabulary provider. If collection or output type is not available, returns null.
     */
    public IVocabularyProvider getOutputTypeVocabularyProvider() {
        IVocabularyProvider provider = null;
        // Only null is checked here, so blank strings still reach the lookup.
        if (this.getCollectionType() != null && this.getOutputType() != null) {
            ResourceCollectionManager collectionManager = new ResourceCollectionManager();
            ResourceCollection rc = null;
            try {
                rc = collectionManager.findByPath(this.getCollectionType(), this.getPznContext());
            } catch (PersonalizationAuthoringException e) {
				log.error(Rule.class.getName(),"getCollectionParametersVocabularyProvider","error finding resource collection",e);
            }
            if (rc != null) {
                provider = VocabularyContextManager.createVocabularyProvider(this.getCollectionType(),
                        this.getOutputType(), rc.getCollectionProperties(), this.getPznContext().getRequestContext());
            }
        }
        return provider;
    }
}
