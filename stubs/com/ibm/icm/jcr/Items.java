// Stand-in for the content repository client (com.ibm.icm.jcr): a small in-memory repository.
package com.ibm.icm.jcr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;

/** Iterates over a snapshot of nodes or properties. */
final class Items implements NodeIterator, PropertyIterator {

	private final Iterator<?> it;

	Items(Collection<?> items) {
		it = new ArrayList<Object>(items).iterator();
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public Node nextNode() {
		return (Node) it.next();
	}

	public Property nextProperty() {
		return (Property) it.next();
	}
}
