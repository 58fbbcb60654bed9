// Plain stand-in for the Baidu route search (the map SDK is not rebuilt): a walking route line and its steps.
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

public class WalkingRouteLine {
    private final List<WalkingStep> steps;

    WalkingRouteLine(String instructions) {
        steps = Collections.singletonList(new WalkingStep(instructions));
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    public static class WalkingStep {
        private final String instructions;

        WalkingStep(String instructions) {
            this.instructions = instructions;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
