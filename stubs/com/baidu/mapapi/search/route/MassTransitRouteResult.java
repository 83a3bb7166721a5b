// Stand-in for the Baidu Map SDK's MassTransitRouteResult: answer type of a MassTransit route search (never searched by the app).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
