// Plain stand-in for the Baidu geocoding result (the map SDK is not rebuilt): only a parameter type; never produced.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
