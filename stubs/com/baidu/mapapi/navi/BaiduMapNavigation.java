// Stand-in for the Baidu map SDK's BaiduMapNavigation (not served by Maven Central): web navigation
// opens Baidu's direction page for the two points in the browser.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
        Uri uri = Uri.parse("https://api.map.baidu.com/direction?origin=latlng:" + option.startPoint
                + "|name:起点&destination=latlng:" + option.endPoint + "|name:终点&mode=driving&output=html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
