// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): the base type of what MapView.getOverlays() holds.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
