/*
 * A distributed exception that carries a message key, optional message arguments and an error type
 * for the UI, passing the key on as the exception message. Constructors that take message
 * arguments set the type to ERROR. The others leave it at 0, which equals ERROR_ALERT, unless a
 * type is passed in.
 */
package com.ibm.websphere.personalization.ui.utils;

import com.ibm.websphere.exception.DistributedException;
import com.ibm.websphere.personalization.ui.PznUiConstants;

public class BaseUIException extends DistributedException {

   protected int errorType;
   protected String errorKey;
   protected String[] msgArguments;

   public static final int ERROR_ALERT = 0;
   public static final int ERROR_CONFIRM = 1;
   public static final int ERROR_RESTART = 2;
   public static final int ERROR = 4;

   public BaseUIException()
   {
      super("logWCMError0");
      this.errorKey = "logWCMError0";
   }

   /**
    * The wrapped-cause constructor sends the default key to the superclass but leaves errorKey
    * null, so getErrorKey returns null for exceptions built this way.
    */
   public BaseUIException(Throwable ex)
   {
      super("logWCMError0", ex);
   }

   public BaseUIException(int errorType, String errorKey,
         String[] msgArguments, Throwable ex)
   {
      super(errorKey, ex);
      this.errorType = errorType;
      this.errorKey = errorKey;
      this.msgArguments = msgArguments;
   }

   public BaseUIException(String errorKey,
         String[] msgArguments, Throwable ex)
   {
      super(errorKey, ex);
      this.errorKey = errorKey;
      this.errorType = ERROR;
      this.msgArguments = msgArguments;
   }

   public BaseUIException(String errorKey,
         String[] msgArguments)
   {
      super(errorKey);
      this.errorKey = errorKey;
      this.errorType = ERROR;
      this.msgArguments = msgArguments;
   }

   public BaseUIException(String errorKey)
   {
      super(errorKey);
      this.errorKey = errorKey;
   }

   public String getErrorKey()
   {
      return this.errorKey;
   }


   public void setErrorKey(String key)
   {
      this.errorKey = key;
   }

   /**
    * Returns the stored array itself, so a caller that changes it changes the exception's
    * arguments.
    */
   public String[] getMessageArgs()
   {
      return this.msgArguments;
   }

   public int getErrorType()
   {
      return errorType;
   }

   public void setErrorType(int errorType)
   {
      this.errorType = errorType;
   }
  private static final String COPYRIGHT = PznUiConstants.COPYRIGHT;

}
