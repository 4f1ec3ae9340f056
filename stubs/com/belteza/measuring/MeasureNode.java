// Stand-in for the Arena host's measuring point.
package com.belteza.measuring;

import gov.nasa.worldwind.geom.Vec4;

public class MeasureNode {

	private final Vec4 position;

	public MeasureNode(Vec4 position, boolean visible) {
		this.position = position;
	}

	public Vec4 getPosition() {
		return position;
	}
}
