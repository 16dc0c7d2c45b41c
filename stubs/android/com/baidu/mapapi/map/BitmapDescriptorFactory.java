/*
 * Stand-in for the Baidu map SDK (a map renderer that cannot be had here): makes marker icons.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
