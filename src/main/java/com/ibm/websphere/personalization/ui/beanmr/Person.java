package com.ibm.websphere.personalization.ui.beanmr;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

/**
 * Class represents a ldap distinguished name of a person. As such the string stored here
 * must be a valid DN for it to be generated as a valid bean.
 */

public class Person {
    static private final Logger log = LogFactory.getLog(com.ibm.websphere.personalization.ui.beanmr.Person.class);
    
    private String dn = null;
    
    /**
     * Creates a person from its distinguished name.
     * @param newDn
     */
    public Person( String newDn )
    {
        if( log.isEntryExitEnabled() )
            log.entering( com.ibm.websphere.personalization.ui.beanmr.Person.class.getName(), "Person", newDn );        
        
        // A very weak test: the name must contain an '=' after its first character.
        if( null == newDn || newDn.indexOf('=') <= 0 )
            throw new IllegalArgumentException( "String: "+ newDn +" is not a valid distinguished name" );        
            
        // Reached only when an '=' follows at least one character. indexOf gives -1 with no '='
        // and 0 when '=' leads, so "cn=a,o=b" passes while "people" and "=x" fail.
        dn = newDn;
        
        if( log.isEntryExitEnabled() )
            log.exiting( com.ibm.websphere.personalization.ui.beanmr.Person.class.getName(), "Person", this ); 
    }
    
    public String toString()
    {
        if( log.isEntryExitEnabled() )
        {
            log.entering( com.ibm.websphere.personalization.ui.beanmr.Person.class.getName(), "toString" );        
            log.exiting( com.ibm.websphere.personalization.ui.beanmr.Person.class.getName(), "toString", dn );       
        }
        
        // Returns the name exactly as given. It is never null, since the constructor rejects null.
        return dn;
    }    
}
