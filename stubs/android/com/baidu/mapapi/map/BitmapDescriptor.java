/*
 * Stand-in for the Baidu map SDK (a map renderer that cannot be had here): a marker's icon.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
