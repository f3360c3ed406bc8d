// Stand-in for the Baidu Map SDK (com.baidu.mapapi.map): a labelled place on the base map (this map shows none).
package com.baidu.mapapi.map;

public class MapPoi {
}
