// Stand-in for the Baidu Map SDK's MapPoi: a labelled place tapped on the base map (the stand-in map
// shows none, so none is ever handed out).
package com.baidu.mapapi.map;

public class MapPoi {
}
