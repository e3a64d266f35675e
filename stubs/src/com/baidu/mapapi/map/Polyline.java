// Stand-in for the Baidu map SDK's Polyline: a line overlay (the map code only names the type in click callbacks).
package com.baidu.mapapi.map;

public final class Polyline extends Overlay {
	Polyline() {
	}
}
