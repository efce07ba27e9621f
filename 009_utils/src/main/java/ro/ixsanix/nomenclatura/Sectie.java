/*
 * Immutable holder of a section's id, name and printer name; toString gives the name, so a list or
 * combo shows it.
 */
package ro.ixsanix.nomenclatura;

/**
 * A section (kitchen, bar) that prepares the products of its categories; its orders go to its
 * printer.
 */
public class Sectie {
	private int id;
	private String name, printer;

	public Sectie(int id, String name, String printer) {
		this.id = id;
		this.name = name;
		this.printer = printer;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrinter() {
		return printer;
	}

	public String toString() {
		return name;
	}
}
