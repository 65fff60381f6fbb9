/*
 * Wraps a JTA UserTransaction and records whether begin() started the transaction or joined one
 * already in progress. It commits or rolls back only a transaction it started itself. For a joined
 * transaction, commit does nothing and rollback only marks the transaction rollback-only, which
 * leaves the outcome to the outer owner. Most failures from the underlying transaction are logged
 * at debug level and swallowed, except commit, which throws IllegalStateException unless
 * setRollbackOnly succeeded earlier. Callers call begin and then commit or rollback; commit,
 * rollback and setRollbackOnly are ignored until a begin has succeeded.
 */
package com.ibm.websphere.personalization.ui.utils;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

/**
 * Wraps a UserTransaction. Without a user transaction every call is a no-op;
 * if a transaction is already running, begin() joins it instead of starting a new one.
 */

public class Transaction {
    private static final String COPYRIGHT = 
        "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
    
    private static final com.ibm.websphere.personalization.log.Logger log = com.ibm.websphere.personalization.log.LogFactory.getLog( Transaction.class );
    /**
     * Shared instance built with null, so every method on it does nothing and getStatus returns
     * STATUS_UNKNOWN.
     */
    public static final Transaction NOOP_TRANSACTION = new Transaction (null);

    private static final String TRANSACTION_JNDI_NAME = "java:comp/UserTransaction";   
    /**
     * Cache filled lazily by getCurrentUserTransaction; a failed lookup leaves it null, so a later
     * call tries the lookup again.
     */
    private static UserTransaction s_userTransaction;

    /**
     * Looks up the user transaction through JNDI.
     * @return a UserTransaction if one can be found, null if can't be found.
     */
    private static UserTransaction findTransaction() {
        InitialContext context;
        UserTransaction userTran = null;
            
        try {
            final Hashtable env = new Hashtable();            
            // An empty environment makes InitialContext fall back to the default JNDI settings of
            // the runtime.
            context = new InitialContext(env);
            userTran = (UserTransaction) context.lookup(TRANSACTION_JNDI_NAME);
            // A null lookup result is turned into an exception so that it goes through the same
            // logging path as any other lookup failure.
            if (userTran == null) {
                throw new Exception("error.service.transactionsNotAvailable");
            }
        } catch (Exception e) {
            log.error(Transaction.class.getName(), "findTransaction", "transactions not available", e);        
            // Ensures that any failure, including a failed cast of the lookup result, returns null
            // rather than a partial result.
            userTran = null;
        }
        
        return userTran;
    }

    /**
     * Returns the cached transaction or performs the lookup; the result can be null, and passing
     * null to the constructor yields a Transaction that does nothing.
     */
    public static UserTransaction getCurrentUserTransaction() {
        if (s_userTransaction == null) {
            s_userTransaction = findTransaction();
        }
        return s_userTransaction;
    }

    /**
     * _isStarted is set only by a successful begin; _nestedTransaction records that begin found a
     * transaction already running; _rollbackOnly records a successful setRollbackOnly and is read
     * by commit.
     */
    private boolean _isStarted = false;
    private boolean _nestedTransaction = false;    
    private boolean _rollbackOnly = false;
    private UserTransaction _userTransaction;
    
    public Transaction(UserTransaction tran) {
        _userTransaction = tran;
        if (log.isDebugEnabled() && _userTransaction == null) 
            log.debug("Transaction", "created without a user transaction, will function as no-op");
    }

    public void begin() {
        if (_userTransaction != null) {
            if (_isStarted)  {
                if( log.isDebugEnabled())
                    log.debug("begin", "called twice, method call is ignored");
            }
            else {
                try {
                    // The status decides ownership: STATUS_NO_TRANSACTION makes this object start
                    // the transaction and later commit it, while any other status, such as
                    // STATUS_ACTIVE, makes it join the running one.
                    int type = _userTransaction.getStatus();
                    if (type == Status.STATUS_NO_TRANSACTION) {
                        if( log.isDebugEnabled())
                            log.debug("begin", "nested transaction = false");
                        _nestedTransaction = false;
                        _userTransaction.begin();
                    }
                    else {
                        if( log.isDebugEnabled())
                            log.debug("begin", "nested transaction = true");
                        _nestedTransaction = true;
                    }
                    // This line is reached only if getStatus and begin did not throw; otherwise
                    // _isStarted stays false, later commit or rollback calls are ignored and begin
                    // can be tried again.
                    _isStarted = true;
                }
                catch (Exception e) {
                    log.debug("begin", "ignoring exception", e);
                }
            }
        }
    }

    public void commit() {
        if( log.isEntryExitEnabled() ) log.entering(Transaction.class.getName(), "commit", new Object[0]);
        if (_userTransaction != null)  {
            if (!_isStarted) {
                if( log.isDebugEnabled())
                    log.debug("commit", "called before 'begin()', method call is ignored");
            }
            else {
                try {
                    // A joined transaction is never committed here; the code that started it
                    // decides the outcome.
                    if (!_nestedTransaction) 
                        _userTransaction.commit();
                }
                catch (Exception e) {
                    log.debug("commit", "commit failed", e);
                    // The rollback that setRollbackOnly asked for is expected; any other failure
                    // means the work did not commit, and the caller must learn of it.
                    if (!_rollbackOnly)
                        throw new IllegalStateException("transaction did not commit: " + e.getMessage(), e);
                }
            }
        }
        if( log.isEntryExitEnabled() ) log.exiting(Transaction.class.getName(), "commit");
    }
    
    public int getStatus() {
        if( log.isEntryExitEnabled() ) log.entering(Transaction.class.getName(), "getStatus", new Object[0]);
        // This default is returned both when there is no user transaction and when the underlying
        // getStatus throws.
        int result = Status.STATUS_UNKNOWN;
        if (_userTransaction != null) {
            try {
                result = _userTransaction.getStatus();
            }
            catch (Exception e) {
                log.debug("getStatus", "ignoring exception", e);
            }
        }
        if( log.isEntryExitEnabled() ) log.exiting(Transaction.class.getName(), "getStatus", Transaction.stateToString(result));
        return result;
    }

    /**
     * Example: an active transaction yields "STATUS_ACTIVE", and the no-op instance yields
     * "STATUS_UNKNOWN".
     */
    public String getStatusAsString() {
        return stateToString(getStatus());
    }

    public void rollback() {
        if( log.isEntryExitEnabled() ) log.entering(Transaction.class.getName(), "rollback", new Object[0]);
        if (_userTransaction != null) {
            if (!_isStarted)  {
                if( log.isDebugEnabled())
                    log.debug("rollback", "called before 'begin()', method call is ignored");
            }
            else {
                try {
                    // This object ends a transaction it started; a joined one is only marked, so
                    // the outer owner's commit rolls it back instead.
                    if (!_nestedTransaction) 
                        _userTransaction.rollback(); 
                    else { 
                        _userTransaction.setRollbackOnly(); 
                    }
                }
                catch (Exception e) {
                    log.debug("rollback", "ignoring exception", e);
                }
            }
        }
        if( log.isEntryExitEnabled() ) log.exiting(Transaction.class.getName(), "rollback", null);
    }
    
    public void setRollbackOnly() {
        if (_userTransaction != null) {
            if (!_isStarted) {
                if( log.isDebugEnabled())
                    log.debug("setRollbackOnly", "was called before 'begin()' method call is ignored");
            }
            else {
                try {
                    _userTransaction.setRollbackOnly();
                    // The flag is set only after the mark is actually applied, so commit
                    // suppresses its failure only when the rollback was truly requested. The mark
                    // is applied to both owned and joined transactions.
                    _rollbackOnly = true;
                }
                catch (Exception e) {
                    log.debug("setRollbackOnly", "ignoring the following exception", e);
                }
            }
        }
    }

    /**
     * Maps javax.transaction.Status codes to their constant names for logging; any other integer
     * gives "unknown value!".
     */
    private static String stateToString(int state) {
        switch (state) {
        case Status.STATUS_ACTIVE:
            return "STATUS_ACTIVE";
            
        case Status.STATUS_COMMITTED:
            return "STATUS_COMMITTED";
            
        case Status.STATUS_COMMITTING:
            return "STATUS_COMMITTING";
            
        case Status.STATUS_MARKED_ROLLBACK:
            return "STATUS_MARKED_ROLLBACK";
            
        case Status.STATUS_NO_TRANSACTION:
            return "STATUS_NO_TRANSACTION";
            
        case Status.STATUS_PREPARED:
            return "STATUS_PREPARED";
            
        case Status.STATUS_PREPARING:
            return "STATUS_PREPARING";
            
        case Status.STATUS_ROLLING_BACK:
            return "STATUS_ROLLING_BACK";
            
        case Status.STATUS_ROLLEDBACK:
            return "STATUS_ROLLEDBACK";
            
        case Status.STATUS_UNKNOWN:
            return "STATUS_UNKNOWN";
            
        }
        return "unknown value!";

    }
    
}
