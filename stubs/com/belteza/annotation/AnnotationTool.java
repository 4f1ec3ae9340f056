// Stand-in for the Arena host's annotation tool: keeps the annotations' nodes under its branch of the object tree.
package com.belteza.annotation;

import com.belteza.api.data.DataObjectHandlerInterface;

import javax.swing.tree.DefaultMutableTreeNode;

public class AnnotationTool implements DataObjectHandlerInterface {

	private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Annotations");

	@Override
	public void createObjectDBNode(DefaultMutableTreeNode node) {
		root.add(node);
	}

	public DefaultMutableTreeNode getRoot() {
		return root;
	}
}
