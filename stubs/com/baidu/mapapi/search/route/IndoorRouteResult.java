// Stand-in for the Baidu map SDK's IndoorRouteResult (not served by Maven Central; no search of this kind is asked for).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
