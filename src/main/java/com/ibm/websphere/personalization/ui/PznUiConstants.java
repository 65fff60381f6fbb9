/*
 * Holds shared string and character constants for the personalization authoring UI. They cover
 * file extensions, XML headers and rule-element fragments, HTML spacing markup, vocabulary
 * keywords, value-type tags, content-repository paths and property names, and fully qualified
 * class names. Because this is an interface extending XMLConstants, a class implementing it sees
 * these fields and the inherited ones without qualifying them. All fields are implicitly public,
 * static and final. The class-name constants are computed with getName() when the interface is
 * initialized, so moving or renaming one of those classes changes the string without any edit
 * here.
 */
package com.ibm.websphere.personalization.ui;

import com.ibm.wcp.analysis.rulebeans.Action;
import com.ibm.wcp.analysis.rulebeans.Category;
import com.ibm.websphere.personalization.PznPortletRequestObjectInterface;
import com.ibm.websphere.personalization.applicationObjects.ActionBeanApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.ActionCountApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.CategoryBeanApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.CategoryCountApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.PortletAttributeApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.RequestApplicationObject;
import com.ibm.websphere.personalization.applicationObjects.SessionAttributeApplicationObject;
import com.ibm.websphere.personalization.rules.XMLConstants;
import com.ibm.websphere.personalization.ui.beanmr.Date;
import com.ibm.websphere.personalization.util.BrowserCapability;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Interface that contains personalization ui constants.
 */
public interface PznUiConstants extends XMLConstants {
   static final public String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

   /**
    * The extensions include the leading dot, so callers can test file names with endsWith
    * directly: "rules.jar" matches DOT_JAR_EXTENSION, while "rulesjar" does not.
    */
   public static final String DOT_ZIP_EXTENSION = ".zip";
   public static final String DOT_JAR_EXTENSION = ".jar";
   public static final String DOT_CLASS_EXTENSION = ".class";
   /**
    * Date-and-time pattern in SimpleDateFormat letter syntax, with 24-hour hours and minute
    * precision. Seconds are dropped, so two times within the same minute format to the same text.
    */
   public static final String TIMESTAMP_PATTERN_352 = "yyyy-MM-dd HH:mm";

   /**
    * Must stay equal to the encoding named in XML_VERSION_STATEMENT, or a writer using this
    * charset would emit bytes that contradict the declaration.
    */
   public static final String XML_ENCODING = "UTF-8";
   /**
    * Ends with a newline while XML_VERSION_STATEMENT does not, so a caller writing the declaration
    * first must add its own line break. The DTD is named by a relative system identifier, which
    * resolves against the location the document is read from.
    */
   public static final String XML_PROJECT_DOCTYPE_STATEMENT = "<!DOCTYPE projectDescriptor SYSTEM \"PznProject.dtd\">\n";
   public static final String XML_VERSION_STATEMENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

   /**
    * These five pieces join around a type and a context id: RULE_NODE_OPEN + RULE_TYPE_ATTR +
    * "select" + RULE_CONTEXTID_ATTR + "c1" + RULE_NODE_OPEN_END gives <rule type="select"
    * contextId="c1">, and RULE_NODE_CLOSE ends the element. The quotes sit inside the fragments,
    * so values spliced between them must not carry unescaped double quotes.
    */
   public static final String RULE_NODE_OPEN = "<rule ";
   public static final String RULE_TYPE_ATTR = "type=\"";
   public static final String RULE_CONTEXTID_ATTR = "\" contextId=\"";
   public static final String RULE_NODE_OPEN_END = "\">";
   public static final String RULE_NODE_CLOSE = "</rule>";

   /**
    * Self-closing empty elements used as parameter sections; of these six, only the recommendation
    * section carries an attribute.
    */
   public static final String UPDATE_ACTION_PARMS_SECT = "<updateActionParams/>";
   public static final String SELECT_ACTION_PARMS_SECT = "<selectActionParams/>";
   public static final String EMAIL_ACTION_PARMS_SECT = "<emailParams/>";
   public static final String PROFILE_ACTION_PARMS_SECT = "<profilerParams/>";
   public static final String BINDINING_PARAMS_SECT = "<bindingParams/>";
   public static final String RECOMMENDATION_ACTION_PARMS_SECT = "<recommendationActionParams engineType=\"clickStream\"/>";

   public static final String SUPPORTED_IN_WHERE_CLAUSE = "isSupportedInWhereClause";
   public static final String IS_DELETABLE_PROPERTY = "isDeletable";

   public static final String USER_RESOURCE_COLLECTION_TYPE = "user";
   public static final String CONTENT_RESOURCE_COLLECTION_TYPE = "content";
   public static final String CM_RESOURCE_COLLECTION_TYPE = "cmrc";

   public static final String COMPLETED_STYLE = "completed";
   public static final String REQUIRED_STYLE = "required";
   public static final String OPTIONAL_STYLE = "optional";
   
   /**
    * An HTML non-breaking-space entity, not an empty value; it renders as visible spacing, so use
    * EMPTY_STRING where nothing should appear.
    */
   public static final String BLANK_STRING = "&nbsp;";
   /**
    * An HTML line break followed by CRLF, so the markup breaks the rendered line and also keeps
    * the generated page source readable.
    */
   public static final String NEWLINE = "<br>\r\n";
   
   public static final String ATTRIBUTE = "attribute";
   public static final String OPEN_PARENTHESIS = "(";
   public static final String CONJUNCTION = "conjunction";
   public static final String DOT_STRING = ".";
   public static final String ADD_ATTRIBUTE = "add attribute";
   public static final String CLOSE_PARENTHESIS = ")";
   
   public static final String ADD_PROFILE = "add profile";
   public static final String OTHERWISE_PROFILE = "otherwise profile";

   public static final String EMPTY_STRING = "";
   
   /**
    * Names the beanmr Date bean rather than java.util.Date, because the import above binds Date to
    * that package.
    */
   public static final String DATE_CLASS = Date.class.getName();
   /**
    * Each holds a fully qualified name from Class.getName(); for example SESSION is
    * "javax.servlet.http.HttpSession". Matching these against stored type names depends on those
    * classes keeping their package and simple name.
    */
   public static final String SESSION = HttpSession.class.getName();
   public static final String SESSION_OBJ = SessionAttributeApplicationObject.class.getName();
   public static final String REQUEST = HttpServletRequest.class.getName();
   public static final String REQUEST_OBJ = RequestApplicationObject.class.getName();
   public static final String BROWSER = BrowserCapability.class.getName();
   public static final String CATEGORY = Category.class.getName();
   public static final String CATEGORY_BEAN_OBJ = CategoryBeanApplicationObject.class.getName();
   public static final String CATEGORY_COUNT_OBJ = CategoryCountApplicationObject.class.getName(); 
   public static final String ACTION = Action.class.getName();
   public static final String ACTION_BEAN_OBJ = ActionBeanApplicationObject.class.getName();
   public static final String ACTION_COUNT_OBJ = ActionCountApplicationObject.class.getName(); 
   public static final String PORTLET = PznPortletRequestObjectInterface.class.getName();
   public static final String PORTLET_OBJ = PortletAttributeApplicationObject.class.getName();  

   public static final String ACTIONSELECT = "actionSelect";
   public static final String SELECT_ACTION = "select"; 
   public static final String UPDATE_ACTION = "update";
   public static final String EMAIL_ACTION = "email";
   public static final String RECOMMENDATION_ACTION = "recommendation";
   
   public static final String STATEMENTS = "statements";
   public static final String ORDER = "order";
   public static final String RANDOMIZE = "random";
   
   public static final String ORDER_BY = "order by";
   
   public static final String ACTION_RULE = "actionRule";
   public static final String USER_PROFILE = "userProfile";
   public static final String ERROR_ALERT = "alert";
   public static final String PROFILERS = "profilers";
   public static final String INITIAL_PROFILER = "initialProfiler";
   
   public static final String ORDER_TYPE_RANDOMIZE = "order type randomize";
   public static final String OTHERWISE_PROFILERS = "otherwise profilers";
   public static final String RULE_BINDING = "rule binding";
   public static final String RULE_BINDINGS = "rule bindings";
   
   public static final String ERROR_CONFIRM = "confirm";
   public static final String LIMIT = "limit";

   /**
    * Each string value repeats its constant name exactly, so a value such as "TYPE_DATE" read back
    * from stored data maps to its constant by plain string equality.
    */
   public static final String TYPE_VECTOR = "TYPE_VECTOR"; 
   public static final String TYPE_BOOLEAN = "TYPE_BOOLEAN";
   public static final String TYPE_STRING = "TYPE_STRING";
   public static final String TYPE_INTEGER = "TYPE_INTEGER";
   public static final String TYPE_FLOAT = "TYPE_FLOAT";
   public static final String TYPE_DATETIME = "TYPE_DATETIME";         
   public static final String TYPE_DATE = "TYPE_DATE";
   public static final String TYPE_MONTH = "TYPE_MONTH";
   public static final String TYPE_DAY = "TYPE_DAY";
   public static final String TYPE_TIME = "TYPE_TIME";
   public static final String TYPE_PDM_TIME = "TYPE_PDM_TIME";
   public static final String TYPE_WEEKDAY = "TYPE_WEEKDAY";
   public static final String TYPE_YEAR = "TYPE_YEAR";
   public static final String TYPE_OBJECT = "TYPE_OBJECT";
   public static final String TYPE_DATA = "TYPE_DATA";
   public static final String TYPE_REFERENCE = "TYPE_REFERENCE";
   public static final String TYPE_PERSON = "TYPE_PERSON";
   public static final String TYPE_GROUP = "TYPE_GROUP";
   
   public static final String RULE_EDITOR_PART = "pzn.rp";
   
   // Editable Resource Types..
   public static final String RESTYPE_NORMALVIEW = "resNormalView";
   public static final String RESTYPE_CAMPAIGN = "resCampaign";
   public static final String RESTYPE_CAMPAIGNS = "resCampaigns";
   public static final String RESTYPE_MAPPINGS = "resMappings";
   public static final String RESTYPE_EMAIL = "resEmail";

   /**
    * Evaluates to "java.lang.Object", the widest possible type.
    */
   public static final String DEFAULT_CONTENT_SPOT_TYPE = Object.class.getName();

   /**
    * Root path and separator are the same single slash. CM_PATH_SEPARATOR_CHAR must stay equal to
    * CM_PATH_SEPARATOR, since code may split paths with either the char or the string form.
    */
   public static final String CM_ROOT_PATH = "/";
   public static final String CM_PATH_SEPARATOR = "/";
   public static final char CM_PATH_SEPARATOR_CHAR = '/';
   /**
    * Separates a namespace prefix from a local name, as in the jcr: and icm: property names below;
    * "jcr:uuid" splits into prefix "jcr" and local name "uuid".
    */
   public static final char CM_NAMESPACE_CHAR = ':';
   public static final String CM_SCOPE_BASE_SETTINGS_PATH = "/.personalization";
   public static final String CM_SETTINGS_CONTAINER_TYPE = "nt:default";

   public static final String CM_NODE_TYPE_PROPERTY_NAME = "jcr:nodeType";
   public static final String CM_NODE_UUID_PROPERTY_NAME = "jcr:uuid";
   public static final String CM_NODE_CATEGORY_PROPERTY_NAME = "icm:categories";
   public static final String CM_CATEGORY_DISPLAY_MEMBERS = "icm:displayMembers";
   public static final String REQUEST_VOCABULARY_CONTEXT_KEY = "pzn.vocabulary.currentcontext"; 
}
