/*
 * Holds a damage type's id, name and AWT colour; toString returns the name, so a Tag can be listed
 * directly. It defines no equals, so two Tag objects with one id are different to collections.
 */
package ro.ixsanix.timeflow;

import java.awt.Color;

/**
 * A damage type (tip_daune row) with its colour.
 */
public class Tag {
	private int id;
	private String name;
	private Color color;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Color getColor() {
		return this.color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public String toString() {
		return this.name;
	}
}
