/*
 * Stand-in for the Baidu map SDK (a map renderer that cannot be had here): what is laid over the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
