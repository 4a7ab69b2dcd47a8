// Stand-in for the AMap search SDK (its route servers can't be reached here): a computed bus path.
package com.amap.api.services.route;

import java.util.List;

public class BusPath extends Path
{
    private final float walkDistance;
    private final float busDistance;
    private final float cost;
    private final List<BusStep> steps;

    BusPath(float distance, long duration, float walkDistance, float busDistance, float cost, List<BusStep> steps)
    {
        super(distance, duration);
        this.walkDistance = walkDistance;
        this.busDistance = busDistance;
        this.cost = cost;
        this.steps = steps;
    }

    /** Metres. */
    public float getWalkDistance()
    {
        return walkDistance;
    }

    /** Metres. */
    public float getBusDistance()
    {
        return busDistance;
    }

    /** Yuan. */
    public float getCost()
    {
        return cost;
    }

    public List<BusStep> getSteps()
    {
        return steps;
    }
}
