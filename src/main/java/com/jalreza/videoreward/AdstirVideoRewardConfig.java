/*
 * Pairs an adapter class name with the spots configured for it. The list is stored as passed, not
 * copied, so later changes by the caller show through getSpots.
 */
package com.jalreza.videoreward;

import java.util.ArrayList;

/**
 * The spots that the mediation configures for one adapter class.
 */
public class AdstirVideoRewardConfig {

    private final String className;
    private final ArrayList<AdstirVideoRewardSpot> spots;

    public AdstirVideoRewardConfig(String className, ArrayList<AdstirVideoRewardSpot> spots) {
        this.className = className;
        this.spots = spots;
    }

    public String getClassName() {
        return className;
    }

    public ArrayList<AdstirVideoRewardSpot> getSpots() {
        return spots;
    }
}
