package com.ibm.websphere.personalization.ui;

import com.ibm.websphere.personalization.PersonalizationException;
import com.ibm.websphere.personalization.ui.utils.PznCoreAuthorBundle;

import java.util.Locale;

/**
 * Creates a <code>PersonalizationAuthoringException</code>
 */

public final class PersonalizationAuthoringException extends  
PersonalizationException
{
  private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, " +
    "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
    "by GSA ADP Schedule Contract with IBM Corp.";

  private final static String copyright = "Licensed Materials - Property of IBM\n\n" +
                                          "5724-B88\n\n" + 
                                          "\u00A9 Copyright IBM Corp.  2001, 2002";
  
  /**
   * Both constructors replace this with the caller's locale. The message is looked up in that
   * locale each time it is read, not when the exception is built.
   */
  private Locale _locale = Locale.getDefault();


  /**
   * PersonalizationAuthoringException is used instead of PersonalizationException. It uses the locale to
   * determine the bundle locale and look up the message.
   *
   * @param errorKey The key that is used to look up the error.
   * @param messageArgs The additional arguments to inject into the message.
   * @param locale The locale to use to look up the message.
   */
  public PersonalizationAuthoringException(String errorKey, String[] messageArgs, Locale locale) {
    super(errorKey, messageArgs);
    _locale = locale;
  }

  /**
   * PersonalizationAuthoringException is used instead of PersonalizationException. It uses the locale to
   * determine the bundle locale and look up the message.
   *
   * @param errorKey The key that is used to look up the error.
   * @param messageArgs The additional arguments to inject into the message.
   * @param cause The wrapped exception.
   * @param locale The locale to use to look up the message.
   */
  public PersonalizationAuthoringException(String errorKey, String[] messageArgs, Throwable cause, Locale locale) {
    super(errorKey, messageArgs, cause);
    _locale = locale;
  }

  /**
   * {@inheritDoc}
   */
  public String getMessage(){
    // This delegates so that getMessage and getLocalizedMessage always return the same bundle
    // text. The text comes from the error key in _locale.
    return getLocalizedMessage();
  }

  /**
   * {@inheritDoc}
   */
  public String getLocalizedMessage(){
    // A new bundle is built on every call, so nothing is cached in the exception.
    PznCoreAuthorBundle rb = new PznCoreAuthorBundle(_locale);
    // Null message arguments select the plain lookup. Any non-null array, even an empty one, goes
    // through the formatting lookup.
    String errorText = null;
    // Get the authoring-specific messages for this bundle
    if (getMessageArgs() != null)
      errorText = rb.getString(getErrorKey(), getMessageArgs());
    else 
      errorText = rb.getString(getErrorKey());

    return errorText;
  }

}
