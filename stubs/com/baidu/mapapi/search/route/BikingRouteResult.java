// Stand-in for the Baidu Map SDK's BikingRouteResult: answer type of a Biking route search (never searched by the app).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
