/*
 * Binds a spot number to its parameter map. Both are fixed at construction, but the map itself
 * stays mutable and is shared, not copied.
 */
package com.jalreza.videoreward;

/**
 * A spot number with the network's parameters for it; also the distribution response that an
 * adapter is handed.
 */
public class AdstirVideoRewardSpot {

    private final int spot;
    private final AdstirVideoRewardParam param;

    public AdstirVideoRewardSpot(int spot, AdstirVideoRewardParam param) {
        this.spot = spot;
        this.param = param;
    }

    public int getSpot() {
        return spot;
    }

    public AdstirVideoRewardParam getParam() {
        return param;
    }
}
