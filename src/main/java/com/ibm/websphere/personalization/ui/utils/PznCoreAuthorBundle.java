/*
 * Localized author strings. The public constructor loads the main bundle for a locale and attaches
 * a second, constants bundle for the same locale as its nested bundle.
 */
package com.ibm.websphere.personalization.ui.utils;

import com.ibm.websphere.personalization.i18n.AbstractBundle;
import com.ibm.websphere.personalization.ui.PznUiConstants;

import java.io.Serializable;
import java.util.Locale;

public class PznCoreAuthorBundle extends AbstractBundle implements Serializable
{

	private static final String COPYRIGHT = PznUiConstants.COPYRIGHT;
 	
    public static final String BUNDLE_NAME = "com.ibm.websphere.personalization.PznAuthorStrings";

	private static final String CONSTANTS_BUNDLE_NAME = "com.ibm.websphere.personalization.PznAuthorStringsConstants";

	public PznCoreAuthorBundle(Locale locale)
	{	
     	// The nested bundle is built with the private constructor, which attaches no further
     	// bundle, so construction does not recurse.
     	this(locale, BUNDLE_NAME);
        
        this.setNestedBundle(new PznCoreAuthorBundle(locale, CONSTANTS_BUNDLE_NAME));              
	}

    private PznCoreAuthorBundle(Locale locale, String bundleName)
    {
        super(locale, bundleName);
    }

    protected String getDefaultBundleName()
    {
        return BUNDLE_NAME;
    }

    protected String getStringForMissingKey(String key)
    {
        // A missing key comes back marked rather than failing, for example "TITLE" gives "!TITLE".
        return "!" + key ;
    }

}
