// Plain stand-in for the Baidu route search (the map SDK is not rebuilt): the start and end of a walking route search.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
    PlanNode from;
    PlanNode to;

    public WalkingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public WalkingRoutePlanOption city(String city) {
        return this;
    }
}
