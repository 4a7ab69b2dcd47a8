// Stand-in for the AMap search SDK (its route servers can't be reached here): a computed walk path.
package com.amap.api.services.route;

import java.util.List;

public class WalkPath extends Path
{
    private final List<WalkStep> steps;

    WalkPath(float distance, long duration, List<WalkStep> steps)
    {
        super(distance, duration);
        this.steps = steps;
    }

    public List<WalkStep> getSteps()
    {
        return steps;
    }
}
