// Stand-in for the content repository client (com.ibm.icm.jcr): a small in-memory repository.
package com.ibm.icm.jcr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jcr.Node;
import javax.jcr.RepositoryException;
import javax.jcr.query.Query;
import javax.jcr.query.QueryResult;

/**
 * An XPath query <code>[/step...]// element(*, type) [predicate]</code>: the descendants of the
 * node at the path (the root if none) of that primary type ("*" matches all), in
 * document order. Names are ISO 9075 encoded (<code>_xHHHH_</code>). The predicate joins
 * <code>@name = 'value'</code> terms ('' is a quote) with or and parentheses; a term holds if
 * the property's string value, or any of its values, equals the literal.
 */
final class XPathQuery implements Query {

	private static final Pattern NAME = Pattern.compile("[^\\s/\\[\\]()=,'@]+");
	private static final Pattern LITERAL = Pattern.compile("'((?:[^']|'')*)'");
	private static final Pattern OR = Pattern.compile("or(?=[\\s(@])");
	private static final Pattern ISO9075 = Pattern.compile("_x([0-9A-Fa-f]{4})_");

	private final MemWorkspace ws;
	private final String text;
	private int pos;
	private final List<String> steps = new ArrayList<String>();
	private final String type;
	private Predicate<NodeData> filter = n -> true;

	XPathQuery(MemWorkspace ws, String statement) throws RepositoryException {
		this.ws = ws;
		this.text = statement;
		for (expect("/"); token(Pattern.compile("/")) == null; expect("/")) {
			steps.add(name());
		}
		expect("element");
		expect("(");
		expect("*");
		expect(",");
		type = name();
		expect(")");
		if (token(Pattern.compile("\\[")) != null) {
			filter = or();
			expect("]");
		}
		if (token(Pattern.compile(".+")) != null) {
			throw error();
		}
	}

	public QueryResult execute() {
		List<Node> found = new ArrayList<Node>();
		NodeData start = ws.root;
		for (int i = 0; i < steps.size() && start != null; i++) {
			start = start.children.get(steps.get(i));
		}
		if (start != null) {
			collect(start, found);
		}
		return () -> new Items(found);
	}

	private void collect(NodeData parent, List<Node> found) {
		for (NodeData c : parent.children.values()) {
			if ((type.equals("*") || type.equals(c.type)) && filter.test(c)) {
				found.add(ws.view(c));
			}
			collect(c, found);
		}
	}

	private Predicate<NodeData> or() throws RepositoryException {
		Predicate<NodeData> p = term();
		while (token(OR) != null) {
			p = p.or(term());
		}
		return p;
	}

	private Predicate<NodeData> term() throws RepositoryException {
		if (token(Pattern.compile("\\(")) != null) {
			Predicate<NodeData> p = or();
			expect(")");
			return p;
		}
		expect("@");
		String prop = name();
		expect("=");
		String literal = token(LITERAL);
		if (literal == null) {
			throw error();
		}
		String value = literal.substring(1, literal.length() - 1).replace("''", "'");
		return n -> n.matches(prop, value);
	}

	/** A name (path step, node type or property name), ISO 9075 decoded. */
	private String name() throws RepositoryException {
		String name = token(NAME);
		if (name == null) {
			throw error();
		}
		Matcher m = ISO9075.matcher(name);
		StringBuffer decoded = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(decoded, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		return m.appendTail(decoded).toString();
	}

	/** Consumes and returns the token matching p at the current position (after blanks), or null. */
	private String token(Pattern p) {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		Matcher m = p.matcher(text).region(pos, text.length());
		if (m.lookingAt()) {
			pos = m.end();
			return m.group();
		}
		return null;
	}

	private void expect(String s) throws RepositoryException {
		if (token(Pattern.compile(Pattern.quote(s))) == null) {
			throw error();
		}
	}

	private RepositoryException error() {
		return new RepositoryException("invalid query at " + pos + ": " + text);
	}
}
