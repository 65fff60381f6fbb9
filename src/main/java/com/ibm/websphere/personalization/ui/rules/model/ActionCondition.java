/*
 * Models a rule condition whose left side is an ActionOperands value, compared through an
 * Operation with a list of right operands. initializeFromDOM reads actionOperands, operation and
 * operands child elements, and generateContentsToDOM writes them back in that order. Setting the
 * left operand or the operation runs resetInvalidValues, which prunes right operands whose type or
 * value no longer fits. A condition built by hand should therefore get those two before
 * setOperands, or the later setters will filter the list. The right operand list is copied on set
 * and handed out only as a read-only view.
 */
package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.beanmr.Day;
import com.ibm.websphere.personalization.ui.beanmr.Group;
import com.ibm.websphere.personalization.ui.beanmr.Month;
import com.ibm.websphere.personalization.ui.beanmr.NodeReference;
import com.ibm.websphere.personalization.ui.beanmr.Person;
import com.ibm.websphere.personalization.ui.beanmr.Weekday;
import com.ibm.websphere.personalization.ui.beanmr.Year;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Represent an Action Condition.
 */

public class ActionCondition extends AbstractCondition  {

    private static final String COPYRIGHT            = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
                                                             + "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. "
                                                             + "US Government Users Restricted Rights - Use, duplication or disclosure "
                                                             + "restricted by GSA ADP Schedule Contract with IBM Corp.";//$NON-NLS-1$

    private static final Logger log             = LogFactory.getLog(ActionCondition.class);

  
    /**
     * Left side of the condition; null until set, and isValid reports false while it is.
     */
    protected ActionOperands _actionOperands;

    /**
     * Null until set or read; getOperation fills it with a default, but resetInvalidValues reads
     * the field directly, so typed right operands are dropped while no operation has been set.
     */
    protected Operation     _operation;

    /**
     * Starts as the shared immutable empty list and is replaced by a fresh ArrayList copy on each
     * setOperands call; getOperandsList hands it out only as an unmodifiable view.
     */
    protected List            _operands     = Collections.EMPTY_LIST;



    public String getDefaultTagName() {
        return "actionCondition";
    }

	public String getContentName() {
		return null;
	}

	public boolean hasMoreThanOneConditionStatement() {
		return false;
	}

	public boolean isConditionGroup() {
	  return false;
	}
	/**
	 * Writes the action operands, the operation and, if the first right operand
	 * has data, all right operands under the given parent element.
	 */
	public void generateContentsToDOM(Element element)
	  {
	    if(log.isEntryExitEnabled())
		      log.entering(ActionCondition.class.getName(), "generateContentsToDOM");
		if (getActionOperands() != null){
			getActionOperands().generateToDOMParent(element);
		}		
		
		// getOperation creates a default Operation when none is set, so op is not null here and
		// the default is passed on for writing.
		Operation op = getOperation();
		if(op != null) op.generateToDOMParent(element);
		  
		// Right operands are written all or none, decided by whether the first one has data; an
		// empty first operand followed by a filled one writes neither.
		List operandsArtifactList = getOperandsList();	
		if(operandsArtifactList != null && !operandsArtifactList.isEmpty() 
		  		&& ((AbstractOperands) operandsArtifactList.get(0)).hasData()){		
			for(Iterator i = operandsArtifactList.iterator(); i.hasNext();)
			{	
				((AbstractOperands)i.next()).generateToDOMParent(element);
			}
		}
	    if(log.isEntryExitEnabled())
		      log.exiting(ActionCondition.class.getName(), "generateContentsToDOM",	null);
	  }

	public void initializeFromDOM(Element element)
	  {
	    if(log.isEntryExitEnabled())
	      log.entering(ActionCondition.class.getName(), "initializeFromDOM");
	    
	    List operandsArtifactList = new ArrayList();	    
	    // Text and comment nodes between the child elements, as in indented XML, are passed over.
	    Node node = element.getFirstChild();
	    while (node != null)
	      {
	        if (!(node instanceof Element)) {
	          node = node.getNextSibling();
	          continue;
	        }
	        Element childEl = (Element) node;
	        String childTagName = childEl.getTagName();
	        if ((childTagName.equals("actionOperands")))
	          {
	            ActionOperands leftOperand = new ActionOperands();
	            leftOperand.initializeFromDOM(childEl);
	            // The first actionOperands child fills the left side only while none is set; any
	            // later one, or every one when this instance already has a left operand, joins the
	            // right operand list in document order alongside operands children.
	            if(getActionOperands() == null){
	            	setActionOperands(leftOperand);
	            } else operandsArtifactList.add(leftOperand);	            	
	          }
	        else if ((childTagName.equals("operation")))
  	          {
  	            Operation operator = new Operation();
  	            operator.initializeFromDOM(childEl);
  	            // setOperation also runs resetInvalidValues, but that filters only the operands
  	            // held before this read; the list built here replaces them afterwards.
  	            setOperation(operator);
  	          }
	        else if ((childTagName.equals("operands")))
  	          {
  	            Operands operands = new Operands();
  	            operands.initializeFromDOM(childEl);
  	            operandsArtifactList.add(operands);
  	          }
	        // Children with any other tag name are skipped.
	        node = childEl.getNextSibling();		        
	      }
	    // setOperands copies without filtering, so right operands read from the DOM are kept even
	    // when resetInvalidValues would reject them.
	    setOperands(operandsArtifactList);
	    if(log.isDebugEnabled())
	    	log.debug("initializeFromDOM","operandsArtifactList", operandsArtifactList);
	    if(log.isEntryExitEnabled())
	      log.exiting(ActionCondition.class.getName(), "initializeFromDOM");
	  }


  /**
   * 
   * Return the Java type of the bean property that is the target of the rule statement.
   * 
   * @return the Java property type of the bean property that is the target of the rule statement
   * 
   * 
   */
  public String getTargetPropertyTypeJava()
  {
    if( log.isEntryExitEnabled() ) 
      log.entering( ActionCondition.class.getName(), "getTargetPropertyTypeJava" );

    // get the left Element out of the ActionOperands
    String value = getActionOperands().getPropertyTypeJava();
    
    // value is the return value.  This value is tampered based on 
    // the logic below
    String rVal = value;

    // Example: a left type of java.lang.Integer with includedIn gives the array name
    // [Ljava.lang.Integer;, while java.lang.String stays as is. With includes, [Ljava.lang.Long;
    // gives java.lang.Long and any non-array type gives java.lang.String. includesAny,
    // notIncludesAny and every other operation return the left type unchanged.
    String op = getOperation().getOperation();
    // determine if op is includedIn
    if( "includedIn".equals( op ) )
    {
      if( String.class.getName().equals( value )  )
      {
        // keep the value or assign to return value
        rVal = value;
      }
      else
      {
        // create array of value
        rVal = "[L" + value + ";";
      }
    }
    else if( "includesAny".equals( op ) ||
        "notIncludesAny".equals( op ) )
    {
      // keep the value
      rVal = value;
    }
    else if( "includes".equals( op ) )
    {
      // determine if the value is an array, if so, return the
      // interior type, else return String
      if( value.startsWith( "[L" ) && value.endsWith( ";" ) )
      {
        // Strips the leading [L and the trailing semicolon from the array name, leaving the
        // element class name.
        rVal = value.substring( 2, value.length() - 1 );
      }
      else
      {
        rVal = String.class.getName();
      }
    }

    if( log.isEntryExitEnabled() ) 
      log.exiting( ActionCondition.class.getName(), "getTargetPropertyTypeJava", rVal );
    
    return rVal;
  }



	/**
	 * Rebuilds the right operand list, keeping only operands that fit the left operand's type and
	 * the current operation; setActionOperands and setOperation both run it.
	 */
	public void resetInvalidValues() {
		if(log.isEntryExitEnabled())
      
	        log.entering( ActionCondition.class.getName(), "resetInvalidValues action operands " + getActionOperands() + " right operands " + getOperandsList() );

	    // An invalid condition with no right operands has nothing to filter, so the list is left
	    // as it is.
	    if( !isValid() && getOperandsList().size() == 0 )
	    {
	        if( log.isEntryExitEnabled() )
	      
	                log.exiting( ActionCondition.class.getName(), "resetInvalidValues" );
	        return;
	    }
	    
	    List rightOperands = new ArrayList();
	    List arithmeticPrimitivesList = new ArrayList();

	    // Set when any right operand uses arithmetic other than none. Because it covers the whole
	    // list, one such operand restores every rejected literal, including those before it.
	    boolean arithmeticUsed = false;
	    for (int i=0; i < getOperandsList().size(); i++) {

	      AbstractOperands rightOp = (AbstractOperands)getOperandsList().get(i);
	      String rightPropertyTypeJava = rightOp.getPropertyTypeJava();
	      String leftPropertyTypeJava = getActionOperands().getPropertyTypeJava();
	      if(leftPropertyTypeJava == null) leftPropertyTypeJava = "";
	      boolean isValid = false;
	      Object rightValue = null;
	      IExpression expression = rightOp.getFirstAtomicSubExpression();
	      if(!"none".equals(rightOp.getArithmetic()) && rightOp.getArithmetic() != null) arithmeticUsed = true;
	    
	      // typed right operands, or statement values that refer to a property
	      if(rightPropertyTypeJava != null
	              && (!(expression instanceof StatementValue) || (((StatementValue)expression).getPropertyName() != null && ((StatementValue)expression).getPropertyName().length() > 0)))
	      {
	        // Typed operands and statement values that name a property are kept only if the
	        // operation's filtered type list for the left evaluation type contains the operand's
	        // Java type; with no operation set they are dropped.
	        if(_operation != null)
	        {
	        	
	            Vector filteredTypes = AbstractCondition.getFilteredPropertyTypesJava(getActionOperands().getEvaluationPropertyType(), _operation.getOperation());
	          if(filteredTypes.contains(rightPropertyTypeJava)){
            		rightOperands.add(rightOp);                            
	          }
	        } 
	      }
	      else
	      {
	        // Other right operands must be plain statement values; anything else throws
	        // IllegalStateException. A null value is dropped without going to the arithmetic list.
	        if(expression instanceof StatementValue)
	        {
	          rightValue = ((StatementValue)expression).getValue();
	          if(rightValue != null)
	          {
	            // Numeric and calendar-part left types accept any value BigDecimal can parse: 12.5
	            // and -3 pass, while twelve does not.
	            if(getNumberVector().contains(leftPropertyTypeJava) || Month.class.getName().equals(leftPropertyTypeJava) || Day.class.getName().equals(leftPropertyTypeJava) 
	                    || Year.class.getName().equals(leftPropertyTypeJava) || Weekday.class.getName().equals(leftPropertyTypeJava)){
	            	try
                    {
                        new BigDecimal(rightValue.toString());
                        isValid = true;
                    } catch (NumberFormatException nfe)
                    {
                    }
                }               
	            // Date-time left types accept a value whose class is itself in the date-time list,
	            // or a String that SimpleDateFormat parses with its default pattern and locale.
	            if(getDateTimeVector().contains(leftPropertyTypeJava)){
	            	if(getDateTimeVector().contains(rightValue.getClass().getName())){
                        isValid = true;
	            	}
	            	if(rightValue instanceof String){
	            	DateFormat formatter;
	                formatter = new SimpleDateFormat();
                    try
                    {
                        formatter.parse(rightValue.toString());
                    
	            		isValid = true;
	            	} catch (ParseException e)
                    {
                    }
            
	                }
	            }
	            // Values still rejected are accepted anyway for left types that take free-form or
	            // list values: String, Boolean, Vector, Enumeration, the listed node, person and
	            // group types, and any object array name of the form [L...;.
	            if(!isValid){            	
	            	if("java.lang.String".equals(leftPropertyTypeJava) || "java.lang.Boolean".equals(leftPropertyTypeJava) ||
	            			"java.util.Vector".equals(leftPropertyTypeJava) || 
	                    "java.util.Enumeration".equals(leftPropertyTypeJava) ||
	                    NodeReference.class.getName().equals(leftPropertyTypeJava) ||
	                    Person.class.getName().equals(leftPropertyTypeJava) ||
	                    Group.class.getName().equals(leftPropertyTypeJava) ||              
	                    "com.ibm.websphere.personalization.ui.beanmr.FileNetPerson".equals(leftPropertyTypeJava ) ||
	                    (leftPropertyTypeJava.startsWith("[L") && leftPropertyTypeJava.endsWith(";"))){
	            		isValid = true;
	            	}
	            }
	          
	            // Rejected literals are set aside rather than discarded, since arithmetic on
	            // another operand can make them usable.
	            if(!isValid){
	            	arithmeticPrimitivesList.add(rightOp);
	            }
	          }
	        } else {
	          throw new IllegalStateException("Invalid rule.  Expected expression to be StatementValue:" + expression);
	        }
	      }

	      if(isValid){
	        rightOperands.add(rightOp);
	      } else if(log.isDebugEnabled())
	      {
	        Vector filteredTypes = getFilteredPropertyTypesJava();
	        log.debug( "resetInvalidValues", "filtered property types does not contain right property type" );
	        log.debug( "resetInvalidValues", "leftPropertyTypeJava: " + leftPropertyTypeJava + ", right value: " + rightValue + ", rightPropertyTypeJava: " + rightPropertyTypeJava + " arithmeticSupported: " + arithmeticUsed );
	        log.debug( "resetInvalidValues", "filteredPropertyTypesJava", filteredTypes );
	        log.debug( "resetInvalidValues", "arithmeticPrimitivesList", arithmeticPrimitivesList );
	      }
	    }

	    if( arithmeticUsed )
	    {
	      // Restored literals are appended after the kept operands, so their order can change: A
	      // (rejected literal) followed by B (kept, using arithmetic) becomes B, A.
	      rightOperands.addAll( arithmeticPrimitivesList );
	    }
	    setOperands(rightOperands);

      if(log.isEntryExitEnabled())
  
      log.exiting( ActionCondition.class.getName(), "resetInvalidValues", rightOperands );
	}
	
	public ActionOperands getActionOperands() {  	
		return _actionOperands;
	}

	/**
	 * Replacing the left operand refilters the right operands against the new type straight away.
	 */
	public void setActionOperands(ActionOperands a) {
		_actionOperands = a;
	  resetInvalidValues();
	}
	
	

	public List getOperandsList(){
	    if(log.isEntryExitEnabled())
	      
	        log.entering( ActionCondition.class.getName(), "getOperandsList");
		// A read-only view over the current list; modifying it throws
		// UnsupportedOperationException, and a later setOperands swaps in a new list that this
		// view does not see.
		List rList = Collections.unmodifiableList(_operands);
        if(log.isEntryExitEnabled())
      
          log.exiting(ActionCondition.class.getName(), "getOperandsList",rList);
		return rList;
	}

	public void setOperands(List operandsArtifactList){
	    if(log.isEntryExitEnabled())
	      
	        log.entering( ActionCondition.class.getName(), "setOperands", operandsArtifactList);
		// Null is rejected but an empty list is allowed; the contents are copied, so later changes
		// to the caller's list do not reach this condition.
		if (operandsArtifactList == null)
			throw new IllegalArgumentException("Operands artifact list cannot be null.");
		_operands = new ArrayList(operandsArtifactList);
        if(log.isEntryExitEnabled())
      
          log.exiting( ActionCondition.class.getName(), "setOperands", null);
	}









	public Operation getOperation() {		
		// Lazily creates a default Operation, so this getter never returns null and sets the field
		// as a side effect.
		if (_operation == null)
			_operation = new Operation();
		return _operation;	    
	}

	public void setOperation(Operation operation){
	    if(log.isEntryExitEnabled())

	        log.entering( ActionCondition.class.getName(), "setOperation", operation);
	    
		if (operation == null)
			throw new IllegalArgumentException("operation cannot be null");
		// Assigned before filtering so that resetInvalidValues checks the right operands against
		// the new operation.
		_operation = operation;			
	    resetInvalidValues();
        if(log.isEntryExitEnabled())
          log.exiting( ActionCondition.class.getName(), "setOperation");
	}

	/**
	 * True when the left operand has data; otherwise the first right operand alone decides, and an
	 * empty list gives false.
	 */
	public boolean hasData()
	{
	    if(log.isEntryExitEnabled())
	      log.entering( ActionCondition.class.getName(), "hasData");
		ActionOperands lo = getActionOperands();
		if ((lo != null) && (lo.hasData())){
	        if(log.isEntryExitEnabled())
	          log.exiting( ActionCondition.class.getName(), "hasData", new Boolean(true));
			return true;
		}			
		List operandsArtifactList = getOperandsList();
		if(operandsArtifactList != null && !operandsArtifactList.isEmpty()){
			boolean result = ((AbstractOperands)operandsArtifactList.get(0)).hasData();
		    if(log.isEntryExitEnabled())
		      log.exiting( ActionCondition.class.getName(), "hasData", new Boolean(result));
			return result;
		}
	    if(log.isEntryExitEnabled())
	      log.exiting( ActionCondition.class.getName(), "hasData", new Boolean(false));
		
		return false;
	}


	public boolean isValid() {
        if(log.isEntryExitEnabled())
          log.entering( ActionCondition.class.getName(), "isValid");
		//valid iff (leftOperand of rule is not null) AND (operator is not null)
		//and ((operator refers to a null operation) OR (rightOperand is not null))
		ActionOperands lo = getActionOperands();
		if ((lo == null) || (!lo.isValid())){
	        if(log.isEntryExitEnabled())
	          log.exiting( ActionCondition.class.getName(), "isValid", Boolean.FALSE);
			return false;
		}			
		Operation op = getOperation();
		//      for null-ary operations, only the left operand is needed
		if (op.getNumberOfRightOperands() == 0){
	        if(log.isEntryExitEnabled())
	          log.exiting( ActionCondition.class.getName(), "isValid", Boolean.TRUE);
			return true;
		}			
		
		boolean retValue;
		List operandsArtifactList = getOperandsList();
		// Operands beyond the operation's count are neither required nor checked: an operation
		// taking 2 with 3 operands checks only the first 2.
		retValue = (operandsArtifactList != null) &&
		(operandsArtifactList.size() >= op.getNumberOfRightOperands());
		int i = 0;
		while (retValue && (i < op.getNumberOfRightOperands())){
			retValue &= ((RuleArtifact)operandsArtifactList.get(i)).isValid();
			i++;
		}		
        if(log.isEntryExitEnabled())
          log.exiting( ActionCondition.class.getName(), "isValid", new Boolean(retValue));
		return retValue;
	}

   	/**
   	 * Returns the left operand's evaluation type, the one resetInvalidValues filters on, rather
   	 * than the Java type that getTargetPropertyTypeJava starts from.
   	 */
   	public String getLeftType()
  		{
  		    if(log.isEntryExitEnabled())

  		        log.entering( ActionCondition.class.getName(), "getLeftType");
  	  	  ActionOperands left = getActionOperands();
  	  	  if (left == null){
  	  		if(log.isEntryExitEnabled())
  	  		  log.exiting( ActionCondition.class.getName(), "getLeftType", null);
  	  	    return null;
  	  	  }
  	  	  return left.getEvaluationPropertyType();
  		}

   	public String getOperationString()
      {
   		// Relies on getOperation's default, so a condition with no operation yields the default's
   		// operation string instead of failing.
   		return getOperation().getOperation();
      }

    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        ret.append("[ActionCondition@");
        ret.append(hashCode());
        ret.append(" actionOperands=");
        ret.append(getActionOperands());
        ret.append(" operation=");
        ret.append(getOperation());
        ret.append(" operands=");
        List l = getOperandsList();
        // An empty right operand list is shown as <empty> so it stands apart from a null one.
        if (l == null)
            ret.append("null");
        else
            if (l.size() == 0)
                ret.append("<empty>");
            else
                ret.append(l);
        ret.append("]");
        return ret.toString();        
    }




}
