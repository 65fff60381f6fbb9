package com.ibm.websphere.personalization.ui;

import com.ibm.icm.jcr.RepositoryFactory;
import com.ibm.websphere.personalization.PersConfig;
import com.ibm.websphere.personalization.PznRequestObjectImplementor;
import com.ibm.websphere.personalization.RequestContext;
import com.ibm.websphere.personalization.context.PersonalizationContext;
import com.ibm.websphere.personalization.log.LogFactory;
import com.ibm.websphere.personalization.log.Logger;
import com.ibm.websphere.personalization.ui.rules.IRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.IRuleModelFactoryProvider;
import com.ibm.websphere.personalization.ui.rules.model.factory.ActionRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.model.factory.BindingRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.model.factory.EmailRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.model.factory.NavigationalRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.model.factory.ProfilerRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.model.factory.RecommendationRuleModelFactory;
import com.ibm.websphere.personalization.ui.rules.model.factory.UpdateRuleModelFactory;
import com.ibm.websphere.personalization.ui.utils.PznCoreAuthorBundle;
import com.ibm.websphere.personalization.ui.utils.PznUtility;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.jcr.Credentials;
import javax.jcr.LoginException;
import javax.jcr.Repository;
import javax.jcr.RepositoryException;
import javax.jcr.SimpleCredentials;
import javax.jcr.Ticket;
import javax.jcr.Workspace;

/**
 * Creates a new context object
 */
public abstract class PznContext implements Serializable
{
  private static final String COPYRIGHT =
    "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, " +
    "(C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
    "by GSA ADP Schedule Contract with IBM Corp.";

  private static final Logger log = LogFactory.getLog(PznContext.class);

  /**
   * Workspace is not serializable and is held in a transient field. This memento keeps the
   * repository name, workspace name and credentials so the workspace can be reopened after
   * deserialization. Its fields are set only by the constructor.
   */
  private static class WorkspaceMemento implements Serializable {
    private String _repositoryName,  _workspaceName;
    private Credentials _credentials;

    public WorkspaceMemento(String repositoryName, String workspaceName, Credentials credentials) {
      _repositoryName = repositoryName;
      _workspaceName = workspaceName;
      _credentials = credentials;
    }
    
    /**
     * This keeps the repository and credentials and changes only the workspace name.
     */
    public WorkspaceMemento createCopyForNewWorkspace(String workspaceName) {
      WorkspaceMemento result = 
        new WorkspaceMemento(_repositoryName, workspaceName, _credentials);
      return result;
    }
    
    public Workspace getWorkspace() throws javax.jcr.RepositoryException {
      Repository repos = null;
      try {
        // A null or blank repository name selects the default repository.
        if (_repositoryName == null || _repositoryName.trim().length() == 0) {
          // the default repository
          repos = RepositoryFactory.getRepository();
        } else {
          // named repository
          repos = RepositoryFactory.getRepository(_repositoryName);
        }
        Ticket ticket = repos.login(_credentials);
        String wsName = _workspaceName;
        // Only null falls back to the configured rules workspace. If that setting is also null,
        // the ticket's default workspace is used.
        if (wsName == null)
          wsName = PersConfig.getString("rulesRepository.rulesWorkspace");
        return (wsName != null) ? ticket.getWorkspace(wsName) : ticket.getWorkspace();        
      } catch (RuntimeException e) {
        log.error(WorkspaceMemento.class.getName(), "getWorkspace", "can't get workspace", e);
        throw new javax.jcr.RepositoryException(e);
      } catch (Error e) {
        // report the Error as a RepositoryException
        log.error(WorkspaceMemento.class.getName(), "getWorkspace", "can't get workspace", e);
        // The Error is logged here and is not chained, so the resulting exception carries only
        // this message.
        throw new javax.jcr.RepositoryException("Can't load workspace");
      }
    }
    
    public String toString() {
      StringBuffer sb = new StringBuffer("[WorkspaceMemento ");
      sb.append(" repository=");
      sb.append(_repositoryName);
      sb.append(" workspace=");
      sb.append(_workspaceName);
      sb.append(" credentials=");
      sb.append(_credentials);
      sb.append("]");

      return sb.toString();
    }
  }
  
  /**
   * These four fields come back null after deserialization. getCoreBundle, getWorkspace and
   * getRequestContext rebuild theirs on demand. get returns null for every key, including the rule
   * model factory provider, until put is called again.
   */
  private transient PznCoreAuthorBundle _coreResourceBundle= null;
  private transient Workspace _workspace = null;
  private transient RequestContext _requestContext = null;
  private transient Map _context = null;
  
  private Locale _locale = Locale.getDefault();
  private String _editorRoot = null;
  private String _taskDescription = null;        // optional, see setTaskDescription
  private PznUiConfiguration _configuration = null;
  private PznUser _pznUser = null;
  private WorkspaceMemento _workspaceMemento = null;

  /**
   * This is used only through createCopyForNewWorkspace. The user and configuration stay null
   * here, and getConfiguration covers the null configuration with a default.
   */
  protected PznContext()
  {
    _workspaceMemento = 
      new WorkspaceMemento(
        "", "", 
        new SimpleCredentials("", new char [0]));

  }

  /**
   * PznContext
   * 
   * @param user The user that will be used for all operations that require a Node, such
   * as saving or deleting a rule or rule set.
   * @param workspace The workspace with which all operations will be performed.
   * @param repositoryName The name of the repository corresponding to <code>workspace</code>; <code>null</code>
   * means the default repository.
   * @param locale The locale of the current user for use with the message resource bundles.
   * @param configuration The optional UI configuration to use for this context.
   */
  public PznContext(PznUser user, Workspace workspace, String repositoryName,
      Locale locale, PznUiConfiguration configuration)
  {
    if (log.isEntryExitEnabled())
      log.entering(PznContext.class.getName(), "PznContext", new Object [] { user, workspace,
          repositoryName, locale, configuration });
    // Only the user and locale are required. The workspace, repository name and configuration may
    // be null.
    if ((user == null) || (locale == null))
      throw new NullPointerException("PznContext requires that all arguments be valid.");
    _locale = locale;
    _workspace = workspace;
    _pznUser = user;
    // Credentials come from the workspace's ticket when a workspace is given. Otherwise they are
    // the user's unique name with an empty password.
    _workspaceMemento = new WorkspaceMemento(repositoryName, 
        (workspace!=null) ? workspace.getName() : null,
        (workspace != null) ? workspace.getTicket().getCredentials() : 
          new SimpleCredentials(user.getUniqueName(), new char[0]));
    _configuration = (configuration == null) ? 
        PznUiConfiguration.getDefaultConfiguration() : configuration;
    // This is the default provider. Rule type names match case-sensitively, any unknown type
    // yields a null factory, and the default rule name is simply the type name.
    put(IRuleModelFactoryProvider.class, new IRuleModelFactoryProvider() {
      public String getDefaultRuleType() {
        return "SelectAction";
      }
      public String getDefaultRuleName(String ruleType, Locale locale) {
        return ruleType;
      }
      public IRuleModelFactory getRuleModelFactory(
          String ruleType) throws PersonalizationAuthoringException {
        if ("SelectAction".equals(ruleType)) {
          return new ActionRuleModelFactory();
        } else if ("ProfilerRule".equals(ruleType)) {
          return new ProfilerRuleModelFactory();
        } else if ("BindingRule".equals(ruleType)) {
          return new BindingRuleModelFactory();
        } else if ("EmailAction".equals(ruleType)) {
          return new EmailRuleModelFactory();
        } else if ("RecommendationAction".equals(ruleType)) {
          return new RecommendationRuleModelFactory();
        } else if ("NavigationalRule".equals(ruleType)) {
          return new NavigationalRuleModelFactory();
        } else if ("UpdateAction".equals(ruleType)) {
          return new UpdateRuleModelFactory();
        }
        return null;
      }
      });
    if (log.isEntryExitEnabled())
      log.exiting(PznContext.class.getName(), "PznContext", null);
  }
  
  /**
   * PznContext
   * 
   * @param user The user that will be used for all operations that require a Node, such
   * as saving or deleting a rule or rule set.
   * @param workspaceName The name of the workspace that will be used for all 
   * operations; the current workspace is used if this is null.
   * @param repositoryName The name of the repository corresponding to <code>workspace</code>; <code>null</code>
   * means the default repository.
   * @param locale The locale of the current user for use with the message resource bundles.
   * @param configuration The optional UI configuration to use for this context.
   */
  public PznContext(PznUser user, String workspaceName, String repositoryName,
      Locale locale, PznUiConfiguration configuration)
  {
    if (log.isEntryExitEnabled())
      log.entering(PznContext.class.getName(), "PznContext", new Object [] { user, workspaceName,
          repositoryName, locale, configuration });
    if ((user == null) || (locale == null))
      throw new NullPointerException("PznContext requires that all arguments be valid.");
    _locale = locale;
    _pznUser = user;
    // No workspace is opened here; getWorkspace opens it from the memento on first use. A null
    // workspace name falls back to the configured rules workspace.
    _workspaceMemento = new WorkspaceMemento(repositoryName, workspaceName,
        new SimpleCredentials(user.getUniqueName(), new char[0]));
    _configuration = (configuration == null) ? 
        PznUiConfiguration.getDefaultConfiguration() : configuration;
    put(IRuleModelFactoryProvider.class, new IRuleModelFactoryProvider() {
      public String getDefaultRuleType() {
        return "SelectAction";
      }
      public String getDefaultRuleName(String ruleType, Locale locale) {
        return ruleType;
      }
      public IRuleModelFactory getRuleModelFactory(
          String ruleType) throws PersonalizationAuthoringException {
        if ("SelectAction".equals(ruleType)) {
          return new ActionRuleModelFactory();
        } else if ("ProfilerRule".equals(ruleType)) {
          return new ProfilerRuleModelFactory();
        } else if ("BindingRule".equals(ruleType)) {
          return new BindingRuleModelFactory();
        } else if ("EmailAction".equals(ruleType)) {
          return new EmailRuleModelFactory();
        } else if ("RecommendationAction".equals(ruleType)) {
          return new RecommendationRuleModelFactory();
        } else if ("NavigationalRule".equals(ruleType)) {
          return new NavigationalRuleModelFactory();
        } else if ("UpdateAction".equals(ruleType)) {
          return new UpdateRuleModelFactory();
        }
        return null;
      }
      });
    if (log.isEntryExitEnabled())
      log.exiting(PznContext.class.getName(), "PznContext", null);
  }
  
  /**
   * This shares the memento with the source context and keeps its locale. The workspace, request
   * context and task description start empty. Only the provider entry is copied from the property
   * map.
   */
  public PznContext(PznContext pznUiContext){
    _pznUser = pznUiContext._pznUser;
    _locale = pznUiContext._locale;
    _configuration = pznUiContext._configuration;
    _workspaceMemento = pznUiContext._workspaceMemento;
    _coreResourceBundle = pznUiContext._coreResourceBundle;
    _editorRoot = pznUiContext._editorRoot;
    put(IRuleModelFactoryProvider.class, pznUiContext.get(IRuleModelFactoryProvider.class));
  }

  public PznUiConfiguration getConfiguration() {
    return (_configuration == null) ? PznUiConfiguration.getDefaultConfiguration() : _configuration;
  }
  
  /**
   * getWorkspace is used to get the workspace property for the context.
   *
   * @return The workspace property for the context.
   * @throws PersonalizationAuthoringException if the workspace encountered
   *                                     an error loading the workspace.
   */
  public Workspace getWorkspace() throws PersonalizationAuthoringException
  {
    if (log.isEntryExitEnabled())
      log.entering(PznContext.class.getName(), "getWorkspace");
    // LoginException is a RepositoryException, so it must be caught first. Both cases, and runtime
    // failures wrapped by the memento, are reported as ERR_CANNOT_LOGIN.
    if (_workspace == null) {
      // No workspace loaded yet, so
      // creates a default one lazily.
      try {
        _workspace = _workspaceMemento.getWorkspace();
        if (log.isDebugEnabled()) {
          log.debug("getWorkspace", "CM login (default)");
        }
      } catch (LoginException e) {
        e.printStackTrace(System.err);
        throw new PersonalizationAuthoringException("ERR_CANNOT_LOGIN", null, getLocale());
      } catch (RepositoryException e) {
        e.printStackTrace(System.err);
        throw new PersonalizationAuthoringException("ERR_CANNOT_LOGIN", null, getLocale());
      }
    }

    if (log.isEntryExitEnabled())
      log.exiting(PznContext.class.getName(), "getWorkspace", _workspace);
    return _workspace;
  }

  /**
   * setWorkspace is used to set the workspace property for the context.
   * This is useful when the Workspace and Repository are already obtained and
   * won't be managed by the PznContext.
   *
   * @param workspace The workspace property for the context.
   */
  public void setWorkspace(Workspace workspace, String repositoryName) {
    // A workspace can be injected only before one is loaded. Call detachWorkspace first to replace
    // it.
    if (_workspace != null)
      throw new IllegalStateException("A workspace has already been loaded for this context");
    _workspaceMemento = new WorkspaceMemento(repositoryName, workspace.getName(),
      workspace.getTicket().getCredentials());
    _workspace = workspace;
  }

  /**
   * getLocale is used to get the locale property for the context.
   *
   * @return The locale property for the context.
   */
  public Locale getLocale()
  {
    Locale l = _locale;
    if (l == null)
      l = Locale.getDefault();
    return l;
  }

  /**
   * getCoreBundle is used to obtain the core resource bundle set
   * to the contribution's locale.
   * 
   * @return The core resource bundle set to the contribution's
   *         locale.
   */
  public PznCoreAuthorBundle getCoreBundle() {
    // The bundle is fixed to the locale in effect at the first call.
    if (_coreResourceBundle == null) {
      _coreResourceBundle = new PznCoreAuthorBundle(getLocale());
    }
    return _coreResourceBundle;
  }

  /**
   * Sets the location of the root of the editor web app within the context
   * @param contextRoot The context-root of the editor web app within the WAR
   */
  public void setEditorRoot(String contextRoot)
  {
    if (log.isDebugEnabled())
      log.debug("setEditorRoot", "setting editor root", contextRoot);
    _editorRoot = contextRoot;
  }
  
  /**
   * Gets the URL to use in servlets for resources in the editor web app
   * @param path The path (relative to the editor root) of a servlet in the editor web app
   * @return The corresponding URL (without the protocol, host and port)
   */
  public String getEditorUrl(String path)
  {
    if (log.isEntryExitEnabled())
      log.entering(PznContext.class.getName(), "getEditorUrl", new Object [] { path, _editorRoot });
    String result = null;
    if (_editorRoot != null) {
      try {
        // if the path is fully qualified, the editor root is ignored
        URL editorRootUrl = new URL("http", "localhost", _editorRoot);
        URL editorUrl = new URL(editorRootUrl, path);
        result = editorUrl.getPath();
      } catch (MalformedURLException e) {
        // A malformed URL is logged and the method returns null.
        log.error(PznContext.class.getName(), "getEditorUrl", "can't get URL", e);
      }
    } else
      result = PznUtility.ensureLeadingSlash(path);
    if (log.isEntryExitEnabled())
      log.exiting(PznContext.class.getName(), "getEditorUrl", result);
    return result;
  }

  /**
   * getPznUser gets the CM user to use for updating objects in the repository and
   * several other places.
   * 
   * @return The CM user associated with the UI.
   */
  public PznUser getPznUser()
  {
    return _pznUser;
  }
  
  /**
   * getScopeRoot gets the root where a rule set will be saved pending's its
   * scope property.
   * 
   * @return The root rule set path.
   */
  public String getScopeRoot() {
    return "/";
  }
  
  /**
   * getRequestContext gets a request context which holds information
   * for convenience when interacting with the engine code.
   */
  public RequestContext getRequestContext() {
    // This is built once. Later calls to setWorkspace or detachWorkspace do not change the
    // attributes set here. A workspace is recorded only if one is already loaded, and none is
    // opened for it.
    if (_requestContext == null) {
      _requestContext =
        PersonalizationContext.getRequestContext(
          new PznRequestObjectImplementor());
      // setup to use a given workspace, etc.
      if (_workspace != null) {
        _requestContext.setRequestAttribute(
          "ibmpersonalization:workspace", _workspace);
      }
      if (_workspaceMemento._repositoryName != null)
        _requestContext.setRequestAttribute(
            "ibmpersonalization:repositoryName", _workspaceMemento._repositoryName);
      if (_workspaceMemento._workspaceName != null)
        _requestContext.setRequestAttribute(
            "ibmpersonalization:workspaceName", _workspaceMemento._workspaceName);
      if (_workspaceMemento._credentials.getUserId() != null)
        _requestContext.setRequestUsername(_workspaceMemento._credentials.getUserId());
    }
    return _requestContext;
  }
  
  /**
   * @return the name of the repository being authored
   */
  public String getRepositoryName() {
    return _workspaceMemento._repositoryName;
  }
  
  /**
   * @return the name of the workspace being authored
   */
  public String getWorkspaceName() {
    return _workspaceMemento._workspaceName;
  }
  
  /**
   * @return a value from the generic properties map
   */
  public Object get(Object key) {
    Object result = null;
    if (key != null && _context != null)
      result = _context.get(key);
    return result;
  }
  
  /**
   * Adds a value to the generic property map
   */
  public void put(Object key, Object value) {
    // A null key is ignored, and a null value removes the key. The map is created on the first
    // non-null put.
    if (key != null) {
      if (value != null) {
        if (_context == null)
          _context = new HashMap();
        _context.put(key,  value);
      } else if (_context != null)
        _context.remove(key);
    }
  }
  
  /**
   * Drops the loaded workspace so that it is loaded again on the next access.
   */
  public void detachWorkspace() {
    // The memento is kept, so the next getWorkspace reopens the same workspace. A request context
    // that was already built still holds the old workspace.
    _workspace = null;
  }
  
  /**
   * @return a String representation of this context
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("[PznContext@");
    sb.append(System.identityHashCode(this));
    sb.append(" locale=");
    sb.append(_locale);
    sb.append(" user=");
    sb.append(_pznUser);
    sb.append(" configuration=");
    sb.append(_configuration);
    sb.append(" editorRoot=");
    sb.append(_editorRoot);
    sb.append(" workspace=");
    sb.append(_workspace);
    sb.append(" workspaceMemento=");
    sb.append(_workspaceMemento);
    sb.append("]");
    return sb.toString();
  }

  /**
   * getTaskDescription is used to get the task description property for the context.
   *
   * @return The task description which is optional and might not be set. It is helpful for
   *         debuging and is used in logs. 
   */
  public String getTaskDescription() {
    return this._taskDescription;
  }

  /**
   * setTaskDescription is used to set the task description of the context.
   *
   * @param taskDescription The optional task description property for the context.
   *        it can be helpful during debugging and is used in log messages.
   */
  public void setTaskDescription(String taskDescription) {
    this._taskDescription = taskDescription;
  }
  
  /**
   * @return a copy that can only be used with a different workspace
   */
  public PznContext createCopyForNewWorkspace(String workspaceName) {
    // create an instance of this anonymous class solely for the 
    // purpose of making a copy
    PznContext result = new PznContext() { };
    result._configuration = this._configuration;
    // The copy uses the same map as this context, so puts on either are seen by both. Its request
    // context is built anew on first use, so that it names the new workspace.
    result._context = this._context;
    result._coreResourceBundle = this._coreResourceBundle;
    result._editorRoot = this._editorRoot;
    result._locale = this._locale;
    result._pznUser = this._pznUser;
    result._requestContext = null;
    // The copy's workspace stays null, so the named workspace is opened lazily with the same
    // repository and credentials.
    result._workspaceMemento = this._workspaceMemento.createCopyForNewWorkspace(workspaceName);
    result._taskDescription = this._taskDescription;
    return result;    
  }
}
