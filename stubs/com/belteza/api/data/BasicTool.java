// Stand-in for the Arena host's base of the toolbar tools; this host has no toolbar to show the name and icon on.
package com.belteza.api.data;

import java.beans.PropertyChangeSupport;

import javax.swing.ImageIcon;

public abstract class BasicTool implements ToolInterface {

	protected boolean active = false;
	protected PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	public BasicTool(String name, ImageIcon icon, boolean hasEditor, boolean enabled) {
	}
}
