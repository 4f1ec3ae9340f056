package com.belteza.csvimport;

import java.awt.Color;

/**
 * A named entry of the attribute dictionary: the line width and colour of
 * the polylines with that name.
 * 
 */
public class Attribute {

	private final String name;
	/**
	 * A new attribute has width 3.0 and white until set; the dictionary file stores these
	 * defaults.
	 */
	private double width = 3.0;
	private Color colour = Color.WHITE;

	public Attribute(String name) {
		this.name = name;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public Color getColour() {
		return colour;
	}

	public void setColour(Color colour) {
		this.colour = colour;
	}

	@Override
	public String toString() {
		// The name is what a combo box lists for this attribute.
		return name;
	}
}
