// Plain stand-in for the Baidu route search (the map SDK is not rebuilt): a transit route line and its steps; a step's duration is not known (0).
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

public class TransitRouteLine {
    private final List<TransitStep> steps;

    TransitRouteLine(String instructions) {
        steps = Collections.singletonList(new TransitStep(instructions));
    }

    public List<TransitStep> getAllStep() {
        return steps;
    }

    public static class TransitStep {
        private final String instructions;

        TransitStep(String instructions) {
            this.instructions = instructions;
        }

        public String getInstructions() {
            return instructions;
        }

        public int getDuration() {
            return 0;
        }
    }
}
