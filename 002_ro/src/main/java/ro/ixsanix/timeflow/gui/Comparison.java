/*
 * Five shared instances that each apply one fixed relational test to two longs, with x on the left
 * and y on the right. ConditionFilter calls compare(value, threshold), so GREATER means the value
 * is later than the threshold.
 */
package ro.ixsanix.timeflow.gui;

abstract class Comparison {

	public abstract boolean compare(long x, long y);

	public static final Comparison GREATER = new Comparison() {
		@Override
		public final boolean compare(final long x, final long y) {
			if (x > y) {
				return true;
			}
			return false;
		}
	};

	public static final Comparison GREATER_OR_EQUAL = new Comparison() {
		@Override
		public final boolean compare(final long x, final long y) {
			if (x >= y) {
				return true;
			}
			return false;
		}
	};

	public static final Comparison LESS = new Comparison() {
		@Override
		public final boolean compare(final long x, final long y) {
			if (x < y) {
				return true;
			}
			return false;
		}
	};

	public static final Comparison LESS_OR_EQUAL = new Comparison() {
		@Override
		public final boolean compare(final long x, final long y) {
			if (x <= y) {
				return true;
			}
			return false;
		}
	};

	public static final Comparison EQUAL = new Comparison() {
		@Override
		public final boolean compare(final long x, final long y) {
			if (x == y) {
				return true;
			}
			return false;
		}
	};
}
