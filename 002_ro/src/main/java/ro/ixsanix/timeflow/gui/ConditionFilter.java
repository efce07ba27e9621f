/*
 * Turns Constraint objects into time tests and checks a time against them. addCondition maps the
 * constraint's symbol to a Comparison and captures its time. It then files the test under type 1
 * as primary or type 2 as secondary. matchesPrimary and matchesSecondary add timeTrailStart and
 * pos, and require every test in their list to pass.
 */
package ro.ixsanix.timeflow.gui;

import java.util.Vector;

import ro.ixsanix.timeflow.Constraint;

public final class ConditionFilter {

	private Vector primaryConditions = new Vector();
	private Vector secondaryConditions = new Vector();

	/**
	 * An empty list matches everything. With a primary test of >= 1000, the call
	 * matchesPrimary(400, 600) checks 1000 >= 1000 and returns true.
	 */
	public final boolean matchesPrimary(final long timeTrailStart, final long pos) {
		for (int i = 0; i < this.primaryConditions.size(); ++i) {
			final Condition c = (Condition) this.primaryConditions.elementAt(i);
			if (!c.matches(timeTrailStart + pos)) {
				return false;
			}
		}

		return true;
	}

	public final boolean matchesSecondary(final long timeTrailStart, final long pos) {
		for (int i = 0; i < this.secondaryConditions.size(); ++i) {
			final Condition c = (Condition) this.secondaryConditions.elementAt(i);
			if (!c.matches(timeTrailStart + pos)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Quietly skips null constraints, constraints without a first group type, and symbols other
	 * than >, <, =, >= and <=.
	 */
	public final void addCondition(final Constraint c) {
		if (c == null) {
			return;
		}
		if (!c.hasFirstGroupType()) {
			return;
		}

		final int type = c.getType();
		// The time is read once, here, so later changes to the constraint's Date do not affect the
		// stored test.
		final long time = c.getData().getTime();
		final String operationSymbol = c.getDetails();

		Comparison comparison = null;
		if (operationSymbol.equals(">")) {
			comparison = Comparison.GREATER;
		} else if (operationSymbol.equals("<")) {
			comparison = Comparison.LESS;
		} else if (operationSymbol.equals("=")) {
			comparison = Comparison.EQUAL;
		} else if (operationSymbol.equals(">=")) {
			comparison = Comparison.GREATER_OR_EQUAL;
		} else if (operationSymbol.equals("<=")) {
			comparison = Comparison.LESS_OR_EQUAL;
		}

		if (comparison == null) {
			return;
		}

		final Comparison capturedComparison = comparison;
		final Condition condition = new Condition() {
			private long threshold = time;
			private Comparison comparison = capturedComparison;

			public final boolean matches(final long value) {
				return this.comparison.compare(value, this.threshold);
			}
		};

		// A test built for any type other than 1 or 2 is put in neither list and is dropped.
		if (type == 1) {
			this.primaryConditions.add(condition);
		} else if (type == 2) {
			this.secondaryConditions.add(condition);
		}
	}

	/**
	 * a time value test against a fixed threshold.
	 */
	private interface Condition {
		boolean matches(long value);
	}
}
