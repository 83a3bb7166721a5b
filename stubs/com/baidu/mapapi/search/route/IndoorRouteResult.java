// Stand-in for the Baidu Map SDK's IndoorRouteResult: answer type of an Indoor route search (never searched by the app).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
