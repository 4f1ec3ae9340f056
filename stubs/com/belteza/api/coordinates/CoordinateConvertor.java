// Stand-in for the Arena host's coordinate convertor: WGS84 latitude, longitude and altitude to WorldWind's x, y, z.
package com.belteza.api.coordinates;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.globes.Earth;
import gov.nasa.worldwind.globes.EllipsoidalGlobe;
import gov.nasa.worldwind.globes.Globe;

public class CoordinateConvertor {

	private Globe globe;

	public boolean configureConvertor() {
		globe = new EllipsoidalGlobe(Earth.WGS84_EQUATORIAL_RADIUS, Earth.WGS84_POLAR_RADIUS, Earth.WGS84_ES, null);
		return true;
	}

	/**
	 * Replace {latitude (degrees), longitude (degrees), altitude (m)} with x, y, z.
	 */
	public void transformValuesToXYZ(double[] values) {
		Vec4 point = globe.computePointFromPosition(Angle.fromDegrees(values[0]), Angle.fromDegrees(values[1]), values[2]);
		values[0] = point.x;
		values[1] = point.y;
		values[2] = point.z;
	}
}
