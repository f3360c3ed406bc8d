/*
 * On a failed fence query, logs through the parent, stores 30001, and clears fenceLoaded so
 * ElectricFenceMapListener stops moving the fence on map drags, then shows the load error.
 */
package com.beltador.carcarnet.activity.discovery;

import com.android.volley.VolleyError;
import com.beltador.carcarnet.net.VolleyErrorLogger;

/**
 *
 * 修改电子栏栅失败
 *
 *
 */
class ElectricFenceLoadErrorListener extends VolleyErrorLogger {
    final ElectricFenceActivity activity;

    ElectricFenceLoadErrorListener(ElectricFenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);

        // 超时操作
        activity.requestResult.code = 30001;
        activity.fenceLoaded = false;
        // 设置成错误
        activity.showLoadError();
    }
}
