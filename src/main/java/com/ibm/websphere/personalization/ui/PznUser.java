package com.ibm.websphere.personalization.ui;

import java.io.Serializable;
import java.util.NoSuchElementException;

/**
 * Class wrapper to maintain user information.
 */
public class PznUser implements Serializable {

   static final private String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   /**
    * Never null, empty or whitespace-only once the constructor returns, and kept untrimmed.
    */
   private String _uniqueName;

   /**
    * Exception thrown to indicate that a request to valueOf(...) format is
    * not valid.
    */
   public static class UserFormatException extends RuntimeException {
      public UserFormatException(String message ) {
         super(message);
      }
   }


   /**
    * Constructor for type PznUser.
    * 
    */
   public PznUser(String uniqueName) {
      // Because of the trim, a whitespace-only name is rejected too. The stored name is not
      // trimmed, so " a " and "a" stay distinct users. Blank non-null input also raises
      // NullPointerException.
      if (null == uniqueName || uniqueName.trim().length() == 0)
      {
         throw new NullPointerException( "All user parameters must be non-null and non-empty" );
      }
      _uniqueName = uniqueName;
   }


   /**
    * Return the property called uniqueName.
    * 
    * @return String
    */
   public String getUniqueName() {
      return _uniqueName;
   }

   /**
    * Get string of serialized information about this object, which can be
    * turned back into an equivalent object using valueOf().
    * 
    * @return String
    */
   public String toSerializedString() {
      // The serialized form is the unique name alone, so valueOf(toSerializedString()) rebuilds a
      // user with the same name for any instance.
      return getUniqueName();
   }

   /**
    * Load state from serialized information from toSerializedString().
    * 
    * @param value A user identification string in the format
    *        uniqueName
    * @return the user, or null if value is null or empty
    * @throws UserFormatException . Thrown if value is not in a properly
    *         formatted user object
    */
   public static PznUser valueOf(String value )
      throws UserFormatException {
      try {
         // Null or blank input yields null rather than an exception. This is the same test the
         // constructor applies.
         if( null == value || value.trim().length() == 0 ) {
            // Return null indication value is null or empty.
            return null;            
         } else {
            return new PznUser(value);            
         }
      } catch( NullPointerException ex ) {
         // Any null pointers caused by invalid data of parsing this value
         // on the String specified is considered not a properly formatted
         // user object.
         throw new UserFormatException(ex.getMessage() );
      } catch( java.util.NoSuchElementException ex ) {
         // This format included an expected section which does not exist in
         // the parsed serialized user object, this is considered a formatting
         // error for users.
         throw new UserFormatException( "Not a properly formatted user object \""+ value +"\"" );
      }            
   }


   /**
    * Return a string representation of this object.
    * 
    * @return String
    */
   public String toString() {
      return "[PznUser value="+ toSerializedString() +"]";
   }
}
