// Stand-in for the Arena host's polyline tool: keeps the polylines' nodes under its branch of the object tree.
package com.belteza.measuring.polyline;

import com.belteza.api.data.DataObjectHandlerInterface;

import javax.swing.tree.DefaultMutableTreeNode;

public class PolylineTool implements DataObjectHandlerInterface {

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Polylines");

	@Override
	public void createObjectDBNode(DefaultMutableTreeNode node) {
		root.add(node);
	}

	public DefaultMutableTreeNode getRoot() {
		return root;
	}
}
