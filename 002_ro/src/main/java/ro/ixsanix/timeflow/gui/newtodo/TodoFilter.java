package ro.ixsanix.timeflow.gui.newtodo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import ro.ixsanix.timeflow.TaskNode;

/**
 * Matches task names against space-separated terms and, with highlighting on, rewrites the node's
 * display name with HTML font tags around each hit.
 */
public final class TodoFilter {
	private boolean matchAll = false;
	private ArrayList expressions = new ArrayList();
	private ArrayList matches = new ArrayList();
	private boolean highlight = true;
	/**
	 * Colors cycle by term order: the fourth term reuses the first color.
	 */
	static final String[] HIGHLIGHT_COLORS = {"#FFFF00", "#00FF00", "#00FFFF"};


	public final void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	/**
	 * Decides whether a tree node matches this filter.
	 *
	 * @param treeObject object from the tree;
	 *                   filtered if it is a TaskNode object
	 * @return whether match or not
	 */
	public final boolean accepts(Object treeObject) {
		// matches is reused on every call; a non-TaskNode leaves it empty and never matches.
		matches.clear();
		if (!(treeObject instanceof TaskNode)) {
			return false;
		}
		TaskNode treeNode = (TaskNode) treeObject;
		if (matchAll) {
			return acceptAll(treeNode);
		} else {
			return acceptAny(treeNode);
		}
	}

	/**
	 * With no expressions every task matches, and with highlighting on its display name is reset
	 * to the plain name.
	 */
	private boolean acceptAll(TaskNode treeNode) {
		matches.clear();
		String name = treeNode.getName();

		for (int i = 0; i < expressions.size(); i++) {
			FilterExpression expression = (FilterExpression) expressions.get(i);
			int position = findFirst(name, expression.pattern);
			if (position == -1) {
				return false;
			} else {
				matches.add(new FilterExpression(this, position, expression.pattern, expression.color));
			}
		}
		highlightMatches(treeNode);
		return true;
	}


	/**
	 * With no expressions nothing matches. Only the first hit of each term is recorded.
	 */
	private boolean acceptAny(TaskNode treeNode) {
		matches.clear();
		String name = treeNode.getName();

		for (int i = 0; i < expressions.size(); i++) {
			FilterExpression expression = (FilterExpression) expressions.get(i);
			int position = findFrom(name, expression.pattern, 0);
			if (position != -1) {
				matches.add(new FilterExpression(this, position, expression.pattern, expression.color));
			}
		}
		if (matches.size() <= 0) {
			return false;
		}
		highlightMatches(treeNode);
		return true;
	}

	private void highlightMatches(TaskNode treeNode) {
		if (!highlight) return;
		String name = treeNode.getName();
		// Sorted by start position so the name is rebuilt left to right in one pass.
		Collections.sort(matches);
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		for (int i = 0; i < matches.size(); i++) {
			FilterExpression match = (FilterExpression) matches.get(i);
			// The wrapped span is the text the term's pattern matches, starting at the match position.
			String term = match.pattern;
			int position = match.position;

			// skip overlapping terms
			if (position < pos) {
				// Example: "abcdef" with "bc" at 1 and "cd" at 2: "cd" starts before 3, where "bc"
				// ended, so only "bc" is wrapped.
				position = -1;
			}
			if (position >= 0) {
				// append the text before this match
				sb.append(name.substring(pos, position));

				// move to the end of current term
				Matcher matcher = Pattern.compile(term, Pattern.CASE_INSENSITIVE).matcher(name);
				pos = matcher.find(position) ? matcher.end() : position;

				// append the found term
				sb.append("<font bgcolor=");
				sb.append(match.color);
				sb.append(">");
				sb.append(name.substring(position, pos));
				sb.append("</font>");
			}
		}
		sb.append(name.substring(pos, name.length()));
		treeNode.setDisplayName(sb.toString());
	}

	private static int findFrom(String treeName, String searched, int position) {
		int pos = -1;
		// Each term is compiled as a case-insensitive regular expression on every call;
		// metacharacters act as regex syntax.
		Pattern pattern = Pattern.compile(searched, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(treeName);
		if (matcher.find(position)) {
			pos = matcher.start();
		}
		return pos;
	}

	private int findFirst(String treeName, String searched) {
		return findFrom(treeName, searched, 0);
	}

	/**
	 * Sets the filter expressions, usually as a string.
	 * <p/>
	 * Each term is searched separately according with the <tt>and</tt>/
	 * <tt>or</tt> mode: if and mode is selected, all terms have to be found. In
	 * or mode, if any of the expressions are found, the expression matches.
	 *
	 * @param expressionString the strings to search
	 */
	public final void setExpression(String expressionString) {
		expressions.clear();
		// A null string leaves the filter with no terms.
		if (null == expressionString) {
			return;
		}
		String string = expressionString.trim();
		// Repeated spaces leave empty pieces; they are skipped and take no color slot.
		String terms[] = string.split(" ");

		for (int i = 0; i < terms.length; i++) {
			String term = terms[i];
			if (term.length() <= 0) {
				continue;
			}
			// a term that is no valid regular expression is searched as plain text
			try {
				Pattern.compile(term);
			} catch (PatternSyntaxException e) {
				term = Pattern.quote(term);
			}
			int index = expressions.size() % HIGHLIGHT_COLORS.length;
			expressions.add(new FilterExpression(this, term, HIGHLIGHT_COLORS[index]));
		}
	}

	/**
	 * AND search mode
	 */
	public final void useAndMode() {
		this.matchAll = true;
	}

	/**
	 * OR search mode
	 */
	public final void useOrMode() {
		this.matchAll = false;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Filter{");
		sb.append("and=").append(matchAll);
		sb.append(", expresions=").append(expressions);
		sb.append('}');
		return sb.toString();
	}

}
