// Stand-in for the Arena host's API: only the members that the CSV Import plug-in calls.
package com.belteza.api;

import java.awt.Image;
import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.ImageIcon;

public class Api {

	/**
	 * The host's home folder, ending in a separator.
	 */
	public static final String ARENA_HOME_FOLDER = homeFolder();

	private static String homeFolder() {
		File home = new File(System.getProperty("user.home"), ".arena");
		home.mkdirs();
		return home.getAbsolutePath() + File.separator;
	}

	/**
	 * The service properties that place a tool on a toolbar.
	 */
	public static Dictionary<String, ?> addToolbarComponent(String toolbar, boolean separator) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("toolbar", toolbar);
		properties.put("separator", separator);
		return properties;
	}

	public static ImageIcon resizeIcon(ImageIcon icon, int size) {
		return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}
}
