/*
 * Adds no behaviour of its own; a failed nearby-places request is handled by the inherited
 * VolleyErrorLogger.
 */
package com.beltador.carcarnet.thirdparty.rongcloud;

import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 * 附近地点查询 请求失败监听器实现：只记录日志
 */
class NearbyPlacesErrorListener extends VolleyErrorLogger {

    final VVSendLocationActivity activity;

    NearbyPlacesErrorListener(VVSendLocationActivity owner) {
        activity = owner;
    }
}
