package com.ibm.websphere.personalization.ui.beanmr;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class to collect bean information related to Date Wrapper classes.
 */
public class DateBeanTypes
{
   /**
    * Shared by all static methods. Entry and exit traces are written only when isEntryExitEnabled
    * reports true.
    */
   private static final Logger log = LogFactory.getLog( com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes.class );


   /**
    * Constructor declared private to implement a pure static class
    */
   private DateBeanTypes() {}
   
   /**
    * Set of class names which are the class names of Wrapper objects to 
    * standard Date/Calendar objects.
    */
   private static Set dateClassNameSet; 
   /**
    * Holds every beanmr date wrapper: the four atomic names plus the four complex names below. A
    * new wrapper must go in this set and in one of the next two.
    */
   static
   {
      // A TreeSet with natural ordering throws NullPointerException from contains(null). Every
      // lookup method here therefore fails on a null class name instead of returning false.
      dateClassNameSet = new TreeSet();
      dateClassNameSet.add( Date.class.getName() );
      dateClassNameSet.add( Day.class.getName() );      
      dateClassNameSet.add( Month.class.getName() );
      dateClassNameSet.add( Time.class.getName() );
      dateClassNameSet.add( PdmTime.class.getName() );
      dateClassNameSet.add( Timestamp.class.getName() );
      dateClassNameSet.add( Weekday.class.getName() );
      dateClassNameSet.add( Year.class.getName() );
   }
   
   

   /**
    * Atomic set of class names containing the atomic type wrapper classes.
    */
   private static Set atomicDateClassNameSet;
   static
   {
      atomicDateClassNameSet = new TreeSet();
      atomicDateClassNameSet.add( Day.class.getName() );      
      atomicDateClassNameSet.add( Month.class.getName() );
      atomicDateClassNameSet.add( Weekday.class.getName() );
      atomicDateClassNameSet.add( Year.class.getName() );
   }

   
   /**
    * Set of class names which correspond to a multidate complex value.
    */
   private static Set complexDateClassNameSet;
   static
   {
      complexDateClassNameSet = new TreeSet();
      complexDateClassNameSet.add( Date.class.getName() );      
      complexDateClassNameSet.add( Time.class.getName() );
      complexDateClassNameSet.add( PdmTime.class.getName() );
      complexDateClassNameSet.add( Timestamp.class.getName() );     
   }

   
   /**
    * Set of class names which correspond to an extended set of complexDateClassNameSet.
    */
   private static Set extendedComplexDateClassNameSet;
   /**
    * Static initializers run in source order. This block copies complexDateClassNameSet, so it
    * must stay after the block that fills it.
    */
   static
   {
      // A copy, not a view: names added to complexDateClassNameSet afterwards do not appear here.
      extendedComplexDateClassNameSet = new TreeSet( complexDateClassNameSet );
      // Adds the JDK date types, e.g. "java.sql.Timestamp", which none of the beanmr-only sets
      // contain.
      extendedComplexDateClassNameSet.add( java.util.Date.class.getName() );      
      extendedComplexDateClassNameSet.add( java.sql.Timestamp.class.getName() );
      extendedComplexDateClassNameSet.add( java.sql.Date.class.getName() );
      extendedComplexDateClassNameSet.add( java.sql.Time.class.getName() );      
   }
   

   
   /**
    * Indicate whether the specified class name is the class name is that of a
    * Date/Time wrapper class.  The date may be a simple atomic component of a 
    * date (day, month, etc.) or date containing all the subcomponents.
    * 
    * @param className Java class name of suspected date class name.
    * 
    * @return boolean.  True if the class is representative of the date wrapper classes.
    */
   public static boolean isDateBeanClassName( String className )   
   {
      // The guard skips building trace arguments when tracing is off.
      if( log.isEntryExitEnabled() )
         log.entering( com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes.class.getName(), "isDateClassName", className );
      
      // Matches exact fully qualified names only. "java.util.Date" and a simple name like "Date"
      // both return false, and a subclass of a wrapper is not recognised.
      boolean result = dateClassNameSet.contains( className );
      
      if( log.isEntryExitEnabled() )
         log.exiting( com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes.class.getName(), "isDateClassName", Boolean.valueOf( result ) );
      
      return result;
   }
   
   
   /**
    * Indicate whether the specified class name is the class name is that of an atomic datetime
    * wrapper class.  The class may correspond to Month, Day, Weekday,  etc
    * 
    * @param className Java class name of suspected date class name.
    * 
    * @return boolean.  True if the class is atomic.
    */
   public static boolean isAtomicDateBeanClassName( String className )   
   {
      if( log.isEntryExitEnabled() )
         log.entering( com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes.class.getName(), "isAtomicDateBeanClass", className );
      
      boolean result = atomicDateClassNameSet.contains( className );
      
      if( log.isEntryExitEnabled() )
         log.exiting( com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes.class.getName(), "isAtomicDateBeanClass", Boolean.valueOf( result ) );
      
      return result;
   }
   
   
   
   /**
    * Indicate whether the specified class name is the class name is that of a complex datetime
    * wrapper class.  The class will correspond to Date, Timestamp objects.
    * 
    * @param className Java class name of suspected date class name.
    * 
    * @return boolean.  True if the class is complex.
    */
   public static boolean isComplexDateBeanClassName( String className )   
   {
      if( log.isEntryExitEnabled() )
         log.entering( com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes.class.getName(), "isComplexDateBeanClass", className );
      
      boolean result = complexDateClassNameSet.contains( className );
      
      if( log.isEntryExitEnabled() )
         log.exiting( com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes.class.getName(), "isComplexDateBeanClass", Boolean.valueOf( result ) );
      
      return result;
   }   
   
   
   /**
    * Indicate whether the specified class name is the class name is that of a 
    * extended set of complex datetime classes.  The class may correspond to 
    * java.util.Date, java.sql.Date and timestamp objects..
    * 
    * @param className Java class name of suspected date class name.
    * 
    * @return boolean.  True if the class is complex.
    */
   public static boolean isExtendedComplexDateClassName( String className )   
   {
      if( log.isEntryExitEnabled() )
         log.entering( com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes.class.getName(), "isExtendedComplexDateClassName", className );
      
      boolean result = extendedComplexDateClassNameSet.contains( className );
      
      if( log.isEntryExitEnabled() )
         log.exiting( com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes.class.getName(), "isExtendedComplexDateClassName", Boolean.valueOf( result ) );
      
      return result;
   }      
   
   
   /**
    * Indicate whether the specified class name is the rule model date abstraction.
    * 
    * This method returns true if the class name is an extended complex date class
    * or an atomic date wrapper class.
    * 
    * @param className Java class name of suspected authoring date class name.
    * 
    * @return boolean.  True if the class is compatable with the date authoring model.
    */
   public static boolean isRuleModelDateClassName( String className )   
   {
      if( log.isEntryExitEnabled() )
         log.entering( com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes.class.getName(), "isRuleModelDateClassName", className );
      
      // Union of the extended complex and atomic sets. It short-circuits, so the atomic set is
      // checked only when the first test fails, and each nested call writes its own trace.
      // "java.sql.Time" and beanmr Day pass. Beanmr Date passes through the complex names copied
      // into the extended set.
      boolean result = isExtendedComplexDateClassName(className) || isAtomicDateBeanClassName(className);
      
      if( log.isEntryExitEnabled() )
         log.exiting( com.ibm.websphere.personalization.ui.beanmr.DateBeanTypes.class.getName(), "isRuleModelDateClassName", Boolean.valueOf( result ) );
      
      return result;
   }      
   
}
