/*
 * Lists the kinds of activity, each with the integer code stored in the database and a label for
 * display. fromCode maps a stored code back to its constant by a linear search, and getAllTypes
 * gives every constant in declaration order, for example to fill a list.
 */
package ro.ixsanix.timeflow;

import java.util.Arrays;
import java.util.Vector;

/**
 * What an activity row (activitate.type) records.
 */
public enum ActionType {
	SCHIMBARE_STATUS(1, "Schimbare status"), PRIMIRE_TASK(2, "Primire task"), ADAUGARE_DOCUMENT(3, "Adaugare document"),
	ADAUGARE_COMMENTARIU(4, "Adaugare comentariu"), COPIERE_TASK(5, "Copiere task"), MUTARE_TASK(6, "Mutare task");

	private final int code;

	private final String label;

	ActionType(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return this.code;
	}

	/** The type of that code, or null for an unknown code. */
	public static ActionType fromCode(int code) {
		for (ActionType t : values()) {
			if (t.code == code) {
				return t;
			}
		}
		return null;
	}

	public static Vector getAllTypes() {
		// Builds a new Vector on each call, so callers may change it without affecting the enum or
		// other callers.
		return new Vector(Arrays.asList(values()));
	}

	public String toString() {
		return this.label;
	}
}
