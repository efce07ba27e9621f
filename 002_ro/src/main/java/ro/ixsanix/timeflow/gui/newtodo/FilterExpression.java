/*
 * Holds one filter term: its pattern text, its highlight color and, once found, the start position
 * of its match in a task name.
 */
package ro.ixsanix.timeflow.gui.newtodo;

final class FilterExpression implements Comparable {
	public int position;
	public String pattern;
	public String color = TodoFilter.HIGHLIGHT_COLORS[0];

	public FilterExpression(TodoFilter filter, String expression, String color) {
		this.pattern = expression;
		this.color = color;
	}

	public FilterExpression(TodoFilter filter, final int pos, final String expression, String color) {
		this.position = pos;
		this.pattern = expression;
		this.color = color;
	}

	public final int compareTo(Object o) {
		FilterExpression other = (FilterExpression) o;
		// Sorts ascending by match position, e.g. a match at 2 comes before one at 7.
		return position - other.position;
	}
}
