// Stand-in for the Baidu Map SDK's DrivingRouteResult: answer type of a Driving route search (never searched by the app).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
