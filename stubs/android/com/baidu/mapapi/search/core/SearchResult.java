// Plain stand-in for the Baidu search result base (the map SDK is not rebuilt): error says whether the search answered.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, NETWORK_ERROR }
}
