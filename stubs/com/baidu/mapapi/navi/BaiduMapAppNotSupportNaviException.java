// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException (not served by Maven Central).
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
