// Stand-in for the Baidu Map SDK (com.baidu.mapapi.navi): hands a route to the vendor's map app. That app is never
// installed here, so the call always throws and the caller's own fallback runs; the route asked for is kept in last.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

	public static NaviPara last = null;

	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		last = para;
		throw new BaiduMapAppNotSupportNaviException("the navigation map app is not installed");
	}
}
