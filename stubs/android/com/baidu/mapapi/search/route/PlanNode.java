// Plain stand-in for the Baidu route search (the map SDK is not rebuilt): a start or end of a route, by place name.
package com.baidu.mapapi.search.route;

public class PlanNode {
    final String place;

    private PlanNode(String place) {
        this.place = place;
    }

    public static PlanNode withCityNameAndPlaceName(String city, String place) {
        return new PlanNode(place);
    }
}
