// Stand-in for the Baidu Map SDK's TransitRouteResult: answer type of a Transit route search (never searched by the app).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
