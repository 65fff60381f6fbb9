/*
 * Static helpers for the authoring UI, holding no mutable state beyond the logger. They build
 * PznContext instances through a private subclass, and create repository managers and transaction
 * wrappers from a context. Most of the file is string work on '/'-separated repository paths and
 * dotted names, which tolerates null input in most methods. The rest covers message substitution,
 * locale date formatting, a character-level email check and random numeric ids.
 */
package com.ibm.websphere.personalization.ui.utils;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.PersonalizationAuthoringException;
import com.ibm.websphere.personalization.ui.PznContext;
import com.ibm.websphere.personalization.ui.PznUiConfiguration;
import com.ibm.websphere.personalization.ui.PznUiConstants;
import com.ibm.websphere.personalization.ui.PznUser;
import com.ibm.websphere.personalization.ui.managers.IRepositoryManager;
import com.ibm.websphere.personalization.ui.managers.PznAuthoringRepositoryManager;
import com.ibm.websphere.personalization.util.PathUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.jcr.Workspace;

public class PznUtility implements PznUiConstants{
	
	private static final String COPYRIGHT = PznUiConstants.COPYRIGHT;
	
	private static final Logger log = LogFactory.getLog(PznUtility.class);
	
	/**
	 * Gives the factory methods below a concrete subclass to instantiate; each constructor only
	 * forwards to the matching PznContext constructor.
	 */
	private static final class PznContextImpl extends PznContext {

	    public PznContextImpl(
            PznUser user,
            Workspace workspace,
	        String repositoryName,
	        Locale locale,
	        PznUiConfiguration configuration) {
	        super(user, workspace, repositoryName, locale, configuration);
	    }

        protected PznContextImpl(
            PznUser user,
            String workspaceName,
            String repositoryName,
            Locale locale,
            PznUiConfiguration configuration) {
            super(user, workspaceName, repositoryName, locale, configuration);
        }

	    protected PznContextImpl(PznContext context) {
	        super(context);
	    }
    }
	
    /**
     * The two overloads differ only in taking a Workspace object or a workspace name; entry and
     * exit are logged only when that log level is on.
     */
    public static PznContext createPznContext(
        PznUser user,
        Locale locale, 
            Workspace workspace,
        String repositoryName,
        PznUiConfiguration configuration) 
        throws PersonalizationAuthoringException
    {
     	if (log.isEntryExitEnabled()) {
     		log.entering(PznUtility.class.getName(), "createPznContext", new Object[] {user, locale, workspace, repositoryName, configuration});
     	}
        PznContext context = new PznContextImpl(user, workspace, repositoryName, locale, configuration);
     	if (log.isEntryExitEnabled()) {
     		log.exiting(PznUtility.class.getName(), "createPznContext", context);
     	}
        return context;
    }
	
    public static PznContext createPznContext(
        PznUser user,
        Locale locale, 
            String workspaceName,
            String repositoryName,
        PznUiConfiguration configuration) 
        throws PersonalizationAuthoringException
    {
     	if (log.isEntryExitEnabled()) {
     		log.entering(PznUtility.class.getName(), "createPznContext", new Object[] {user, locale, workspaceName, repositoryName, configuration});
     	}
        PznContext context = new PznContextImpl(user, workspaceName, repositoryName, locale, configuration);
     	if (log.isEntryExitEnabled()) {
     		log.exiting(PznUtility.class.getName(), "createPznContext", context);
     	}
        return context;
    }
    
    /**
     * Builds the result through PznContext's copy constructor; what is shared or copied is decided
     * there.
     */
    public static PznContext createClonedPznContext(PznContext context) {
        return new PznContextImpl(context);
    }
    
     public static IRepositoryManager getRepositoryManager(PznContext context) 
    {
        return getRepositoryManager(context, null);
    }

    /**
     * A null node type is what the single-argument overload passes.
     */
    public static IRepositoryManager getRepositoryManager(PznContext context, String nodeType) 
    {
        return new PznAuthoringRepositoryManager(context, nodeType);
    }
    
    public static Transaction getTransactionWrapper(PznContext context)
    {
        Transaction transaction = Transaction.NOOP_TRANSACTION;

        // When transactions are disabled the shared NOOP_TRANSACTION comes back; otherwise the
        // current user transaction is wrapped.
        if (context.getConfiguration().enableTransactions()) {
            transaction = new Transaction(Transaction.getCurrentUserTransaction());
        }

        return transaction;
    }

 	/**
 	 * Trims the extension (if any) of a string.
 	 * 
 	 * @param s
 	 * @return the trimmed string
 	 */
 	public static String trimExtension(String s)
 	{
 		// Cuts at the last dot anywhere in the string, for example "a.b.txt" gives "a.b"; a string
 		// with no dot comes back unchanged.
 		if (s != null)
 		{
 			int i = s.lastIndexOf('.');
 		
 			if (i != -1)
 			{
 				s = s.substring(0, i);
 			}
 		}
 
 		return s;
    }

    /**
    * Extract the extension from file path 
    * 
    * @param filePath the file path
    * @return the file extension (with a leading "."), or null if <code>filePath</code>
    *  is null, or the empty string if the file has no extension.
    */
   public static String getExtension(String filePath) 
   {
       String extension = null;
       
       if (filePath != null) {
           extension = "";
           // Only paths longer than four characters are searched for a dot; for example "doc.pdf"
           // gives ".pdf" and "readme" gives "".
           if (filePath.length() > 4)
           {
               int dotIndex = filePath.lastIndexOf(".");
               if (dotIndex >= 0) {
                   extension = filePath.substring(dotIndex, filePath.length());
               }
           }
       }
   
       return extension;
   }

 	/**
 	 * Trims the package (if any) of a string.
 	 * 
 	 * @param qualifiedName 
 	 * @return the trimmed string
 	 */
 	public static String trimPackage(String qualifiedName)
 	{
 		// For example "com.x.Y" gives "Y"; a name without a dot is returned unchanged.
 		return trimToLastIndexOf(qualifiedName, ".");
    }

 	/**
 	 * Trims the path (if any) of a string.
 	 * 
 	 * @param qualifiedName 
 	 * @return the trimmed string
 	 */
 	public static String trimPath(String qualifiedName)
 	{
 		return trimToLastIndexOf(qualifiedName, "/");
    }

    /**
     * Trims the last segment from the path.
     * 
     * @param qualifiedName
     * @return the trimmed string
     */
    public static String trimName(String qualifiedName)
    {
        // Unlike getParentPath, a path with a single leading slash gives an empty string: "/a"
        // gives "" and "/a/b" gives "/a".
        String val = qualifiedName;
        if (val != null) {
            final int index  = val.lastIndexOf("/");
            if (index >= 0) {
                val = val.substring(0, index);
            }
        }
        return val;
    }

    /**
     * For example "/a/b" gives "/a" and "/a" gives "/". Both "/" and a path with no slash give
     * null.
     */
    public static String getParentPath(String path) {
        String val = null;
        
        if (path != null) {
            final int index = path.lastIndexOf("/");
            if (index > 0) {
                val = path.substring(0, index);
            } else if (index == 0) {
                // root path;
                if (path.length() > 1) {
                    // parent is root path of repository
                    val = "/";
                }
            }
        }
        return val;
    }

 	/**
 	 * Trims the portion of the string up to and including the last 
 	 * specified String.
 	 * 
 	 * @param str
 	 * @param s
 	 * @return the trimmed string
 	 */
 	public static String trimToLastIndexOf(String str, String s)
 	{
 		if (str != null)
 		{
 			int i = str.lastIndexOf(s);
 		
 			if (i >= 0)
 			{
 				// Skips one character past the match, so the separator is expected to be a single
 				// character.
 				str = str.substring(i + 1);
 			}
 		}
 
 		return str;
    }
 	
 	/**
 	 * This method is like trim, except it handles path separator characters
 	 */
 	
 	public static String trimSlashes(final String in)
 	{
 		// Backslashes become slashes first, then leading and trailing slashes are stripped. For
 		// example " \\a\\b/ " gives "a/b". A null input throws.
 		String fixedin = in.replace('\\', '/').trim();
 		int i = 0, len = fixedin.length();
 		
 		while (i < len && fixedin.charAt(i) == '/') {
 			i++;
 		}
 		while (len > i && fixedin.charAt(len - 1) == '/') {
 			len--;
 		}
		String out = fixedin.substring(i, len).trim();
 		
 		return out;
 	}
 	
    /**
     * Returns the package string of a qualified name
     * 
     * @param qualifiedName
     * @return the package string
     */
    public static String getPackage(String qualifiedName)
    {
        // For example "com.x.Y" gives "com.x.", keeping the trailing dot; a name with no dot gives
        // "".
        return getToLastIndexOf(qualifiedName, '.', '.');
    }

    /**
     * Joins with '/', adds a leading '/', then collapses every run of slashes to one. For example
     * "/a/" and "b" build "//a//b", which becomes "/a/b". If either argument is null, the other is
     * returned untouched.
     */
    public static String combinePaths(String path1, String path2) {
        if (path2 == null) {
            return path1;
        } else if (path1 == null) {
            return path2;
        }
        //strange we are storing string buffer, but we are
        //needing to access by index
        StringBuffer sb = new StringBuffer();
        
        sb.append("/");
        sb.append(path1);
        sb.append("/");
        sb.append(path2);
        boolean lastCharWasSeparator = false;
        for (int i=0; i < sb.length(); i++) {
            if (sb.charAt(i)=='/') {
                if (lastCharWasSeparator) {
                    // Deleting shifts the next character into position i, so i is stepped back to
                    // examine it on the next pass.
                    sb.deleteCharAt(i);
                    // re-check the character that moved into this position
                    i--;
                } else {
                    lastCharWasSeparator = true;
                }
            } else {
                lastCharWasSeparator = false;
            }
        }
        return sb.toString();
    }

    /*
     * Returns whether "aChildPath" is a direct child of "aParentPath" 
     */
    public static boolean pathIsChild(String aParentPath, String aChildPath) {
        //append a trailing "/" to the aParentPath to resolve a corner case associated
        //with similar named paths. ie:
        //  /foo/bar/toy/rect2
        //  /foo/bar/toy1/rect2/rect3/
        
        String parentPath = ensureTrailingSlash(aParentPath);
        
        // the child path must not contain a '/' beyond the parent path,
        // otherwise it is a deeper descendant rather than a direct child
        if (aChildPath.startsWith(parentPath) && 
                (aChildPath.lastIndexOf("/") < parentPath.length()))
            return true;
        else
            return false;    
    }

    /**
      * Returns whether "aChildPath" is a child of "aParentPath"
      */
    static public boolean pathIsParent(String aParentPath, String aChildPath) {
        // True only for strict descendants at any depth; the parent itself is excluded by the
        // length check.
        if ((aChildPath == null) || (aParentPath == null))
            return false;
        
        //append a trailing "/" to the aParentPath to resolve a corner case associated
        //with similar named paths. ie:
        //  /foo/bar/toy/rect2
        //  /foo/bar/toy1/rect2/rect3/
        
        String parentPath = ensureTrailingSlash(aParentPath);
        
        // Because of the trailing slash, "/a" matches "/a/b/c" but not the sibling "/ab".
        if ((aChildPath.startsWith(parentPath)) &&
               (aChildPath.length() > parentPath.length()))
        {
            return true;
        }
          else
              return false;    
       }
    
    
   /**
    * Returns whether "aChildPath" is the identical path or a child of "aParentPath"
    */
   static public boolean pathIsParentOrIndentical(String aParentPath, String aChildPath) {

        if ((aChildPath == null) || (aParentPath == null))
            return false;
       
        // Exact string equality only: "/a/" and "/a" are not treated as identical here, though
        // "/a/" does count as a child of "/a".
        if (aChildPath.equals(aParentPath))
            return true;

      String parentPath = ensureTrailingSlash(aParentPath);
      if ((aChildPath.startsWith(parentPath)) &&
                (aChildPath.length() > parentPath.length()))
     {
                return true;
     }
       else
          return false;  
    }
   
   static public String ensureLeadingSlash(String aPath) {
       if (aPath.startsWith("/"))
           return aPath;
       else
           return "/"+aPath;
   }
   
   
   static public String ensureTrailingSlash(String aPath) {
       if (aPath.endsWith("/"))
           return aPath;
       else
           return aPath+"/";
   }
   
    /**
     * Returns a package string of a qualified name
     * 
     * @param str
     * @param os
     * @param ns
     * @return the package string
     */
    public static String getToLastIndexOf(String str, char os, char ns)
    {
        // For example "com.x.Y" with os '.' and ns '/' gives "com/x/". A leading separator is
        // dropped, so ".a.B" with '.' and '.' gives "a.". Null input gives null.
        String replace = null;
 
        if (str != null)
        {
            replace = "";
            
            String newSeparator = new String(new char[] {ns});
            int i = str.lastIndexOf(os);
        
            if (i >= 0)
            {
                replace = str.substring(0, i + 1).replace(os, ns);
            
                if (replace.startsWith(newSeparator))
                    replace = replace.substring(1);
            }
        }
 
        return replace;
    }
      
    private static String substituteString(String resourceString, int index, String arg)
    {
        String finalString = null;
        String argumentID = "%"+ index;
        int idLength = argumentID.length();
        // Only the first occurrence of the placeholder is replaced. For example "Saved %1 items"
        // with arg "3" gives "Saved 3 items".
        int location = resourceString.indexOf(argumentID);
        if(location >=0)
        {
            finalString = "";
            String tailString = "";
            int end = location+idLength;
            if(end < resourceString.length())
            {
                tailString = resourceString.substring(end);
            }
            finalString = resourceString.substring(0,location);
            finalString += arg;
            finalString += tailString;
        }
        else
        {
            // When there is no placeholder the argument is appended after a space, so "Saved" with
            // "3" gives "Saved 3".
            finalString = resourceString+" "+arg;
        }
        return finalString;
    }

    public static String substituteString(String resourceString, String arg)
    {
        return substituteString(resourceString,1,arg);
    }
  
    public static String getMessage(String key, Object[] params)
    {
        // The key itself is the MessageFormat pattern, so {0}-style placeholders in it are filled
        // from params.
        return MessageFormat.format(key, params);
    }
  
    public static String getLastSegment(String token, String path) 
    {
        if (path == null)
            return "";
        // Returns the text after the last occurrence of token; for example token "/" on "/a/b"
        // gives "b". Only one character past the match is skipped.
        if (path.lastIndexOf(token) != -1) 
        {
            return path.substring(path.lastIndexOf(token) + 1);
        }
        return path;
    }
 
    
    public static String getDateFieldDisplayString(String pattern, Date date, Locale locale)
    {
		String result = null;
    	try 
    	{
    		// Every apostrophe is doubled, which SimpleDateFormat reads as a literal apostrophe
    		// rather than the start of quoted text.
    		pattern = pattern.replaceAll("'", "''");// need this fix since format will treat extra ' as delimitter
    		SimpleDateFormat formatter = new SimpleDateFormat(pattern, locale);
    		result = formatter.format(date);
    	} 
    	catch (RuntimeException re) 
    	{
    		if (log.isDebugEnabled()) 
                log.debug("getDateFieldDisplayString", "unable to display", new Object[] {pattern, date, locale});
    		
    		// Any runtime failure, such as an illegal pattern letter or a null pattern, is logged
    		// and reported to the caller as the fixed text "ERROR" instead of an exception.
    		result = "ERROR";

    		log.error(PznUtility.class.getName(), "getDateFieldDisplayString", "unable to display the time", re);
    	}
    	return result;
    }

    public static InputStreamReader convertStringToInputStreamReader(String str) throws IOException
    {
        InputStreamReader reader = null;
        if (str != null) {
            // Encoding and decoding both use UTF-8, so the reader yields the original characters;
            // a null string gives a null reader.
            reader = new InputStreamReader(new ByteArrayInputStream(str.getBytes("UTF-8")), "UTF-8");
        }
        return reader;
    }
    
    public static boolean isValidEmailAddress(String emailAddress)
    {
        if (log.isEntryExitEnabled()) {
            log.entering(PznUtility.class.getName(), "isValidEmailAddress", new String[] { emailAddress });
        }

        boolean valid = true;
        int ent_len = (emailAddress == null) ? 0 : emailAddress.length();
       
        if ((null == emailAddress) || (ent_len == 0))
        {
            if (log.isEntryExitEnabled()) {
                log.exiting(PznUtility.class.getName(), "isValidEmailAddress", "false");
            }
            return false;
        }
        
        for (int index=0; index<ent_len; index++) {
            char ch = emailAddress.charAt(index);
            if ((ch == ' ') || (ch == '\n') || (ch == '\r')
              || (

                  ((ch < 'A') || (ch > 'Z'))
                  &&      
                  ((ch < 'a') || (ch > 'z'))  
                  &&
                  ((ch < '0') || (ch > '9'))
                  &&
                  (ch != '@')
                  &&
                  (ch != '.')
                  &&
                  (ch != '-')
                  &&
                  (ch != '_')
                       )  
                   )
            {
                if (log.isEntryExitEnabled()) {
                    log.exiting(PznUtility.class.getName(), "isValidEmailAddress", "false");
                }
                return false;
            }
        }

        int ind_at = emailAddress.indexOf('@');
        int ind_last_at = emailAddress.lastIndexOf('@');

        if (ind_at == -1 || ind_at == 0 || ind_at == ent_len-1 || ind_at != ind_last_at)
        {
            if (log.isEntryExitEnabled()) {
                log.exiting(PznUtility.class.getName(), "isValidEmailAddress", "false");
            }
            return false;
        }
        
        int ind_dot = emailAddress.indexOf('.');
        if (ind_dot == 0 || emailAddress.charAt(ent_len-1) == '.')
        {
            if (log.isEntryExitEnabled()) {
                log.exiting(PznUtility.class.getName(), "isValidEmailAddress", "false");
            }
            return false;
        }

        
        if (log.isEntryExitEnabled()) {
            log.exiting(PznUtility.class.getName(), "isValidEmailAddress", new Object[] {new Boolean(valid)});
        }
        return valid;
    }
    
    public static String xmlEncodePath(String path) {
        if (log.isEntryExitEnabled()) {
            log.entering(PznUtility.class.getName(), "xmlEncodePath", new Object[] {path});
        }
        String result = null;
        // The encoding itself is done entirely by PathUtil; this method only adds entry and exit
        // logging.
        result = PathUtil.xmlEncodePath(path);
        if (log.isEntryExitEnabled()) {
            log.exiting(PznUtility.class.getName(), "xmlEncodePath", result);
        }
        return result;        
	}

    private static final long SEED_MINIMUM = 10000000L;

    private static final long SEED_RANGE = Long.MAX_VALUE - SEED_MINIMUM;
    
    public static String getRandomId() {
        // Math.random scales SEED_RANGE, the result is truncated to long, and SEED_MINIMUM is
        // added before the value is turned into decimal text.
        String result = String.valueOf((long)(SEED_RANGE * Math.random()) + SEED_MINIMUM);
        if (log.isDebugEnabled()) {
            log.debug("getRandomId", "id", result);
        }
        return  result;
    }
}
