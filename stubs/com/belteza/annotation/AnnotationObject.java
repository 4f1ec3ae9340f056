// Stand-in for the Arena host's annotation: a name at a position.
package com.belteza.annotation;

import gov.nasa.worldwind.geom.Vec4;

import javax.swing.tree.DefaultMutableTreeNode;

import org.osgi.framework.BundleContext;

public class AnnotationObject {

	private final String name;
	private final Vec4 position;

	public AnnotationObject(BundleContext context, String name, Vec4 position) {
		this.name = name;
		this.position = position;
	}

	public DefaultMutableTreeNode toDBNode() {
		return new DefaultMutableTreeNode(this);
	}

	public String getName() {
		return name;
	}

	public Vec4 getPosition() {
		return position;
	}
}
