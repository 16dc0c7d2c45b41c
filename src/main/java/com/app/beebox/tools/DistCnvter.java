/*
 * Approximate ground distance between two longitude/latitude points, in metres, since R is given
 * in metres.
 */
package com.app.beebox.tools;

public class DistCnvter {
	private static final double R = 6371229d;  // radius of spheroid
	private static final double PI = Math.PI;

	public static double getDistance(double longt1, double lat1, double longt2, double lat2)
	{
		double x, y; // 经度差值 , 纬度差值
		// Flat-earth approximation: the longitude gap is shrunk by the cosine of the mean
		// latitude, and one degree of latitude gives y ≈ 111,200 m.
		x = (longt2 - longt1) * PI * R * Math.cos(((lat1 + lat2) / 2) * PI / 180) / 180;
		y = (lat2 - lat1) * PI * R / 180;
		return Math.hypot(x, y); // 通过经纬度算出的距离
	}
}
