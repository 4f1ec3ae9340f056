// Stand-in for the Arena host's polyline: a named list of points with a colour and a line width.
package com.belteza.measuring.polyline;

import com.belteza.measuring.MeasureNode;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

import org.osgi.framework.BundleContext;

public class PolylineObject {

	private final String name;
	private final ArrayList<MeasureNode> pointList = new ArrayList<MeasureNode>();
	private Color colour = Color.YELLOW;
	private double lineWidth = 1.0;

	public PolylineObject(BundleContext context, String name, int type) {
		this.name = name;
	}

	public ArrayList<MeasureNode> getPointList() {
		return pointList;
	}

	public String getName() {
		return name;
	}

	public Color getColour() {
		return colour;
	}

	public void setColour(Color colour) {
		this.colour = colour;
	}

	public double getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(double lineWidth) {
		this.lineWidth = lineWidth;
	}

	public DefaultMutableTreeNode toDBNode() {
		return new DefaultMutableTreeNode(this);
	}
}
