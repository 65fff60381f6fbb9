package com.ibm.websphere.personalization.ui.beanmr;

/**
 * Class wrapper to encapsulate a reference to a resource located in the content
 * repository.
 */
public class NodeReference
{
   static final private String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   private String _uuidValueString;


   /**
    * Creates a reference from the UUID string of the content repository object.
    */
   public NodeReference(String uuidString)
   {
      // No validation: any string, null included, is stored as given.
      setUuidString(uuidString);
   }
   
   private void setUuidString( String uuidVal )
   {
      _uuidValueString = uuidVal;
   }
   
   private String getUuidString()
   {
      return _uuidValueString;
   }
   
   
   /**
    * This method will always return a String represenation of the UUID for the object in
    * the content repository for use as a string constant.
    * 
    * @return String The UUID string associated to the content repository object.
    */
   public String toString()
   {
      // Returns the stored UUID string unchanged, and null if null was passed in.
      return getUuidString();
   }   
}
