// Stand-in for the Baidu map SDK's GeoCoder (not served by Maven Central): reverse geocoding answers
// from the small table of places below (BD-09 coordinates): the places within 3 km of the point,
// nearest first, or RESULT_NOT_FOUND when there is none. The answer comes on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

public class GeoCoder {
    private static final double RADIUS = 3000;
    private static final Object[][] PLACES = {
            {"天安门", "北京市东城区东长安街", 39.915119, 116.403963},
            {"北京西站", "北京市丰台区莲花池东路118号", 39.901300, 116.328500},
            {"中关村", "北京市海淀区中关村大街", 39.990500, 116.316700},
            {"人民广场", "上海市黄浦区人民大道", 31.236300, 121.480200},
            {"陆家嘴", "上海市浦东新区陆家嘴环路", 31.245300, 121.510800},
            {"西湖", "浙江省杭州市西湖区龙井路1号", 30.248900, 120.150800},
            {"广州塔", "广东省广州市海珠区阅江西路222号", 23.112400, 113.330900},
            {"深圳北站", "广东省深圳市龙华区致远中路28号", 22.614800, 114.036300},
            {"春熙路", "四川省成都市锦江区春熙路", 30.663300, 104.086800},
    };

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which asks Baidu's servers, nothing leaves the process here: the answer is
     * ready at once and waits only for the main looper to run, and the call returns true for any
     * option, a null point included.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.location;
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (point != null) {
            for (Object[] place : PLACES) {
                LatLng location = new LatLng((Double) place[2], (Double) place[3]);
                if (DistanceUtil.getDistance(point, location) <= RADIUS) {
                    result.poiList.add(new PoiInfo((String) place[0], (String) place[1], location));
                }
            }
            Collections.sort(result.poiList, (a, b) -> Double.compare(DistanceUtil.getDistance(point, a.location),
                    DistanceUtil.getDistance(point, b.location)));
        }
        if (result.poiList.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
