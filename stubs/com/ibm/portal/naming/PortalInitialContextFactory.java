// Stand-in for the portal's JNDI naming and user management (com.ibm.portal), which is not published.
package com.ibm.portal.naming;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * The portal's JNDI initial context (named in jndi.properties): a read-only context that serves
 * the portlet service home of the user management service; other names are not found.
 */
public class PortalInitialContextFactory implements InitialContextFactory {

	public static final String PUMA_HOME_NAME = "portletservice/com.ibm.portal.um.portletservice.PumaHome";

	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		return (Context) Proxy.newProxyInstance(PortalInitialContextFactory.class.getClassLoader(),
				new Class<?>[] { Context.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "lookup":
						if (PUMA_HOME_NAME.equals(String.valueOf(args[0]))) {
							return PortalServices.PUMA_HOME;
						}
						throw new NameNotFoundException(String.valueOf(args[0]));
					default:
						throw new OperationNotSupportedException(method.getName());
					}
				});
	}
}
