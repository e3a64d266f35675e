// Stand-in for the Baidu map SDK's MapPoi: a labelled point of the base map (the stand-in map draws none, so none is ever tapped).
package com.baidu.mapapi.map;

public final class MapPoi {
	MapPoi() {
	}
}
