package com.ibm.websphere.personalization.ui.rules.model;

import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Representation of the parameters for an Email action.
 * 
 */
public class EmailActionParams extends ActionTypeParams {

	private static final String COPYRIGHT = 
		"Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, "
		+ "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government"
		+ " Users Restricted Rights - Use, duplication or disclosure restricted by GSA"
		+ " ADP Schedule Contract with IBM Corp.";

	private static final Logger log = LogFactory.getLog(EmailActionParams.class);

	private final static String copyright = 
		"Licensed Materials - Property of IBM\n\n" + 
		"5724-B88\n\n" + 
		"\u00A9 Copyright IBM Corp.  2001, 2002";

	// Inter-dependent variables that store related information.
	protected Vector toRecipients = new Vector();
	/**
	 * Recipient vectors start empty and reset() replaces them. setRecipients may store null, which
	 * getRecipients then hides behind an unattached empty vector.
	 */
	protected Vector ccRecipients = new Vector();
	protected Vector bccRecipients = new Vector();
	/**
	 * These may stay null until their getter or reset() creates them. hasData and isValid read the
	 * fields directly, so a null field counts as no data and as invalid.
	 */
	protected StatementValue from;
	protected StatementValue subject;
	protected StatementValue bodyURI;

	/**
	 * Integer constant to represent a To: type.
	 */
	public static final int EMAIL_TO = 0;
	/**
	 * Integer constant to represent a CC: type.
	 */
	public static final int EMAIL_CC = 1;
	/**
	 * Integer constant to represent a BCC: type.
	 */
	public static final int EMAIL_BCC = 2;

	/**
	 * Integer constant to represent the From:.
	 */
	public static final int EMAIL_FROM = 3;
	/**
	 * Integer constant to represent the subject.
	 */
	public static final int EMAIL_SUBJECT = 4;
	/**
	 * Integer constant to represent the body URI.
	 */
	public static final int EMAIL_BODYURI = 5;

	/**
	 * Constant representing an invalid email recipient type.
	 */
	public static final int EMAIL_INVALID_RECIPIENT_TYPE = -1;

	
	/**
	 * Get the From: StatementValue.
	 * @return StatementValue holding the From:
	 */
	public StatementValue getFrom() {
		if (from == null) {
			from = new StatementValue();
		}
		return from;
	}

	/**
	 * Get the Subject: StatementValue.
	 * @return StatementValue holding the Subject:
	 */
	public StatementValue getSubject() {
		if (subject == null) {
			subject = new StatementValue();
		}
		return subject;
	}

	/**
	 * Get the BodyURI: StatementValue.
	 * @return StatementValue holding the body URI
	 */
	public StatementValue getBodyURI() {
		if (bodyURI == null) {
			bodyURI = new StatementValue();
		}
		return bodyURI;
	}

	//***********************************************************************
	//***************            MISC   METHODS        **********************
	//***********************************************************************
	/**
	 * Validate the selected recipient type.
	 * @param index Integer constant.
	 * @return boolean true when a valid index
	 */
	public boolean isEmailRecipientType(int index) {
		return (EMAIL_TO == index || EMAIL_CC == index || EMAIL_BCC == index);
	}

	/**
	 * Another approach to index validation.
	 * @param index integer constant represent a recipient type.
	 * @return int index of the recipient type, or EMAIL_INVALID_RECIPIENT_TYPE
	 */
	public int getEmailRecipientType(int index) {
		// Relies on TO, CC and BCC being the contiguous range 0..2. For example, EMAIL_FROM (3)
		// gives -1.
		if (index < EMAIL_TO || index > EMAIL_BCC) {
			index = EMAIL_INVALID_RECIPIENT_TYPE;
		}
		return index;
	}

	/**
	 * Returns the statement value for the From:, subject or body URI.
	 * @param index Integer constant describing the field.
	 * @return StatementValue that applies, or null for any other index.
	 */
	public StatementValue getStatementValue(int index) {
		StatementValue newValue = null;
		// Recipient types and any other index match no case and return null.
		switch (index) {
			case EMAIL_FROM :
				newValue = getFrom();
				break;
			case EMAIL_SUBJECT :
				newValue = getSubject();
				break;
			case EMAIL_BODYURI :
				newValue = getBodyURI();
				break;
		}
		return newValue;
	}
	
	
	/**
	 * Writes the recipients, From:, subject and body URI to the given element.
	 * @param parentNode Element
	 */
	public void generateContentsToDOM(Element parentNode) {
		if (log.isEntryExitEnabled())
			log.entering(EmailActionParams.class.getName(), "generateContentsToDOM");

		super.generateContentsToDOM(parentNode);

		String sRecipient = "";
		Vector valuesVect = null;
		// Output order is all "to", then all "cc", then all "bcc" recipients. Each is a recipient
		// element whose recipient attribute names the type.
		for (int nRecipientType = EMAIL_TO; nRecipientType <= EMAIL_BCC; nRecipientType++) {
			// For each of the "to", "cc" and "bcc" classes add out all the 
			// values that are stored.
			switch (nRecipientType) {
				case EMAIL_TO :
					sRecipient = "to";
					valuesVect = toRecipients;
					break;
				case EMAIL_CC :
					sRecipient = "cc";
					valuesVect = ccRecipients;
					break;
				case EMAIL_BCC :
					sRecipient = "bcc";
					valuesVect = bccRecipients;
					break;
			}

			for (int iRecipientValue = 0; iRecipientValue < valuesVect.size();
				iRecipientValue++) {
				Element recipientElement = parentNode.getOwnerDocument().createElement("recipient");
				recipientElement.setAttribute("recipient", sRecipient);
				parentNode.appendChild(recipientElement);
				((StatementValue) valuesVect.elementAt(iRecipientValue)).generateToDOMParent(recipientElement);
			}
		}

		// From:, subject and body URI are always written. Their getters create empty values if
		// missing, so writing out also fills these fields.
		Element fromElement = parentNode.getOwnerDocument().createElement("from");
		parentNode.appendChild(fromElement);
		getFrom().generateToDOMParent(fromElement);

		Element subjectElement = parentNode.getOwnerDocument().createElement("subject");
		parentNode.appendChild(subjectElement);
		getSubject().generateToDOMParent(subjectElement);

		Element bodyUriElement = parentNode.getOwnerDocument().createElement("bodyURI");
		parentNode.appendChild(bodyUriElement);
		getBodyURI().generateToDOMParent(bodyUriElement);
	}

	/**
	 * @return boolean true if there are To: recipients, a From: or a body URI.
	 */
	public boolean hasData() {
		if (log.isEntryExitEnabled())
			log.entering(EmailActionParams.class.getName(), "hasData");
		// Subject, cc and bcc are not counted, so params with only cc recipients have no data.
		boolean bResult =
			(toRecipients != null && toRecipients.size() > 0)
				|| (from != null && from.hasData())
				|| (bodyURI != null && bodyURI.hasData());
		if (log.isEntryExitEnabled())
			log.exiting(EmailActionParams.class.getName(), "hasData", new Boolean(bResult));

		return bResult;
	}

	/**
	 * Initializes this object based on XML DOM settings.
	 * @param parentNode Element
	 */
	public void initializeFromDOM(Element parentNode) {
		if (log.isEntryExitEnabled())
			log.entering(EmailActionParams.class.getName(), "initializeFromDOM");
			
		super.initializeFromDOM(parentNode);
		
		// Text and comment nodes between the elements, as in indented XML, are skipped.
		for (Node node = parentNode.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element))
				continue;
			Element nextElement = (Element) node;
			String nodeName = nextElement.getTagName();
			// Recipients are appended to the current vectors, while From:, subject and body URI
			// are replaced.
			if (nodeName.equals("recipient")) {
				String dataType = nextElement.getAttribute("recipient");
				// A recipient element with any other or no recipient attribute is skipped.
				if (dataType != null) {
					if (dataType.equals("to"))
						toRecipients.add(getValue(nextElement));
					else if (dataType.equals("cc"))
						ccRecipients.add(getValue(nextElement));
					else if (dataType.equals("bcc"))
						bccRecipients.add(getValue(nextElement));
				}
			} else if (nodeName.equals("from")) {
				setFrom(getValue(nextElement));
			} else if (nodeName.equals("subject")) {
				setSubject(getValue(nextElement));
			} else if (nodeName.equals("bodyURI")) {
				setBodyURI(getValue(nextElement));
			}
		}
	}

	public boolean isToRecipientsEmpty() {
		return toRecipients.isEmpty();
	}

	public boolean isCcRecipientsEmpty() {
		return ccRecipients.isEmpty();
	}

	public boolean isBccRecipientsEmpty() {
		return bccRecipients.isEmpty();
	}

	/**
	 * Returns the recipients of the given type.
	 * @param recipientType EMAIL_TO, EMAIL_CC or EMAIL_BCC
	 * @return Vector the recipients, or a new empty vector for any other type
	 */
	public Vector getRecipients(int recipientType) {
		if (log.isEntryExitEnabled())
			log.entering(EmailActionParams.class.getName(), "getRecipients");
		Vector recipientsVector = null;
		switch (recipientType) {
			case EMAIL_TO :
				recipientsVector = toRecipients;
				break;
			case EMAIL_CC :
				recipientsVector = ccRecipients;
				break;
			case EMAIL_BCC :
				recipientsVector = bccRecipients;
				break;
		}
		// Any type other than 0..2, or a stored null, yields a new vector that is not kept here,
		// so changes made to it are lost.
		if (null == recipientsVector) {
			recipientsVector = new Vector();
		}
		if (log.isEntryExitEnabled())
			log.exiting(EmailActionParams.class.getName(), "getRecipients", recipientsVector);

		return recipientsVector;
	}

	/**
	 * Replaces the recipients of the given type.
	 * @param newRecipients Vector
	 * @param recipientType EMAIL_TO, EMAIL_CC or EMAIL_BCC
	 */
	public void setRecipients(Vector newRecipients, int recipientType) {
		switch (recipientType) {
			case EMAIL_TO :
				toRecipients = newRecipients;
				break;
			case EMAIL_CC :
				ccRecipients = newRecipients;
				break;
			case EMAIL_BCC :
				bccRecipients = newRecipients;
				break;
		}
	}

	public void updateRecipient(StatementValue newValue, int recipientType, int recipientIndex) {
		// Vector.set throws ArrayIndexOutOfBoundsException when recipientIndex is outside the
		// current list.
		getRecipients(recipientType).set(recipientIndex, newValue);
	}

	public void addRecipients(Vector newRecipients, int nRecipientType) {
		getRecipients(nRecipientType).addAll(newRecipients);
	}

	public void deleteRecipient(int iRecipientType, int nRecipientIndex) {
		// Later recipients of that type shift down by one index.
		getRecipients(iRecipientType).remove(nRecipientIndex);
	}

	/**
	 * Performs check on the parameters.
	 * @return boolean true if From:, body URI and all recipients are valid
	 * and there is at least one recipient.
	 */
	public boolean isValid() {
		if (log.isEntryExitEnabled())
			log.entering(EmailActionParams.class.getName(), "isValid");

		// Validate the email.
		boolean bValid =
			(from != null
				&& from.isValid()
				&& bodyURI != null
				&& bodyURI.isValid());

		// Now loop through recipients 
		int numRecipients = 0; // one recipient must be validly defined.
		// Once bValid is false the loops stop and numRecipients may undercount. It is then only
		// tested for zero, which can merely keep bValid false. Subject is never checked.
		for (int nType = EMAIL_TO;
			nType <= EMAIL_BCC && bValid;
			nType++) {
			Vector recipients = getRecipients(nType);
			numRecipients += recipients.size();
			for (int nRec = 0;
				bValid && (nRec < recipients.size());
				nRec++) {
				bValid = bValid && ((StatementValue) recipients.get(nRec)).isValid();
			}
		}
		// If there are not recipients, there is an error.
		if (numRecipients == 0)
			bValid = false;

		if (log.isEntryExitEnabled())
			log.exiting(EmailActionParams.class.getName(), "isValid", new Boolean(bValid));
		return bValid;
	}
	
	/**
	 * @return String the default tag name for an EmailActionParams object
	 */
	public String getDefaultTagName() {
		return "emailParams";
	}

	/**
	 * <p>Reset this EmailAction.</p>
	 * 
	 */
	public void reset() {
		if (log.isEntryExitEnabled())
			log.entering(EmailActionParams.class.getName(), "reset");
		
		// Fresh objects, so after a reset the fields are non-null but hold no data.
		toRecipients = new Vector();
		ccRecipients = new Vector();
		bccRecipients = new Vector();
		subject = new StatementValue();
		from = new StatementValue();
		bodyURI = new StatementValue();
	}
	
	/**
	 * @see com.ibm.websphere.personalization.ui.rules.model.ActionTypeParams#getActionType()
	 */
	public String getActionType() {
		return "email";
	}

	//***********************************************************************
	//***************        Private   METHODS        **********************
	//***********************************************************************
	/**
	 * Reads a fixed String statement value from the "value" child of a node.
	 * @param parentNode look for a child of this node
	 */
	private StatementValue getValue(Element parentNode) {
		// Each value read defaults to a fixed java.lang.String. A node without a "value" child
		// keeps that default, which the DOM content may otherwise override.
		StatementValue rtnValue = new StatementValue();
		rtnValue.setPropertyTypeJava("java.lang.String");
		rtnValue.setPropertyType("fixed");
		if (parentNode != null) {
			Element value = getDOMChildElement(parentNode, "value");
			if (value != null) {
				rtnValue.initializeFromDOM(value);
			}
		}
		return rtnValue;
	}

	/** 
	 * Set the from statement value.
	 */
	private void setFrom(StatementValue newFrom) {
		from = newFrom;
	}

	/** 
	 * Set the subject statement value.
	 */
	private void setSubject(StatementValue newSubject) {
		subject = newSubject;
	}

	/** 
	 * Set the body URI statement value.
	 */
	private void setBodyURI(StatementValue newBodyURI) {
		bodyURI = newBodyURI;
	}

}
