/*
 * Immutable pair of a panel class name and a title; the class name is kept as text and is not
 * checked here.
 */
package ro.ixsanix.utils;

/**
 * A screen of a module or of a program: the ReflectedJPanel class to create and its title.
 */
public class ModuleView {
	private String panelClassName;

	private String title;

	public ModuleView(String panelClassName, String title) {
		this.panelClassName = panelClassName;
		this.title = title;
	}

	public String getPanelClassName() {
		return panelClassName;
	}

	public String getTitle() {
		return title;
	}
}
