/*
 * Stand-in for the Baidu map SDK (a map renderer that cannot be had here): the map's type, status
 * (centre and zoom) and the overlays added.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private int mapType;
    private LatLng target;
    private float zoom;
    private final List<OverlayOptions> overlays = new ArrayList<>();

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }
}
