// Stand-in for the Arena host's data object handler service type.
package com.belteza.api.data;

import javax.swing.tree.DefaultMutableTreeNode;

public interface DataObjectHandlerInterface {

	/**
	 * Add a data object's node to the host's object tree.
	 */
	void createObjectDBNode(DefaultMutableTreeNode node);
}
