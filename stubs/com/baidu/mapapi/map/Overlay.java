// Stand-in for the Baidu map SDK's Overlay (not served by Maven Central): something added to the map.
package com.baidu.mapapi.map;

public class Overlay {
}
