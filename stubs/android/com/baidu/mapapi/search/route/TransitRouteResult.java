// Plain stand-in for the Baidu route search (the map SDK is not rebuilt): the answer to a transit route search: its route lines, or none with the error RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {
    private final List<TransitRouteLine> lines;

    TransitRouteResult(List<TransitRouteLine> lines) {
        this.lines = lines;
        if (lines == null) error = ERRORNO.RESULT_NOT_FOUND;
    }

    public List<TransitRouteLine> getRouteLines() {
        return lines;
    }
}
