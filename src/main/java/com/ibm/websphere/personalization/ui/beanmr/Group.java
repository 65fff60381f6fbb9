package com.ibm.websphere.personalization.ui.beanmr;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

/**
 * Class represents a ldap distinguished name of a group. As such the string stored here 
 * must be a valid DN for it to be generated as a valid bean.
 */

public class Group {
    static private final Logger log = LogFactory.getLog(com.ibm.websphere.personalization.ui.beanmr.Group.class);
    
    private String dn = null;
    
    /**
     * Creates a group from its distinguished name.
     * @param newDn
     */
    public Group( String newDn )
    {
        if( log.isEntryExitEnabled() )
            log.entering( com.ibm.websphere.personalization.ui.beanmr.Group.class.getName(), "Group", newDn );        
        
        // A very weak test: the name must contain an '=' after its first character.
        if( null == newDn || newDn.indexOf('=') <= 0 )
            throw new IllegalArgumentException( "String: "+ newDn +" is not a valid distinguished name" );        
            
        // Reached only when an '=' follows at least one character. indexOf gives -1 with no '='
        // and 0 when '=' leads, so "cn=a,o=b" passes while "admins" and "=x" fail.
        dn = newDn;
        
        if( log.isEntryExitEnabled() )
            log.exiting( com.ibm.websphere.personalization.ui.beanmr.Group.class.getName(), "Group", this ); 
    }
    
    public String toString()
    {
        if( log.isEntryExitEnabled() )
        {
            log.entering( com.ibm.websphere.personalization.ui.beanmr.Group.class.getName(), "toString" );        
            log.exiting( com.ibm.websphere.personalization.ui.beanmr.Group.class.getName(), "toString", dn );       
        }
        
        // Returns the name exactly as given. It is never null, since the constructor rejects null.
        return dn;
    }
}
