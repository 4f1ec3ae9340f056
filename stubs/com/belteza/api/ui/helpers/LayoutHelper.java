// Stand-in for the Arena host's layout: one main frame, with the open tool's editor at its side.
package com.belteza.api.ui.helpers;

import com.belteza.api.data.ToolInterface;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class LayoutHelper {

	public static final String TOOLBAR_FILE = "File";
	private static final JFrame MAIN_FRAME = new JFrame("Arena");

	public static JFrame getMainFrame() {
		return MAIN_FRAME;
	}

	/**
	 * Show or hide a tool's editor at the side of the main frame.
	 */
	public static void setEditor(boolean show, JPanel editor, ToolInterface tool) {
		if (show) {
			MAIN_FRAME.getContentPane().add(editor, BorderLayout.EAST);
		} else {
			MAIN_FRAME.getContentPane().remove(editor);
		}
		MAIN_FRAME.revalidate();
		MAIN_FRAME.repaint();
	}
}
