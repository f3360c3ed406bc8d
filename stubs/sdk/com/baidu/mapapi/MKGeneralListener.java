// Stand-in for the Baidu Map SDK (com.baidu.mapapi): the type of BMapManager.init's listener (always passed null).
package com.baidu.mapapi;

/**
 * Empty here; the Baidu SDK's listener declares network and permission callbacks.
 */
public interface MKGeneralListener {
}
