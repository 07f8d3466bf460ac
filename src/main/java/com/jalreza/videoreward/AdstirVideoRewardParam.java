/*
 * A spot's network parameters as a string map; getParameter gives null for an absent name.
 */
package com.jalreza.videoreward;

import java.util.HashMap;

/**
 * The network's parameters of a spot by name, such as appID, zoneID or sdkKey.
 */
public class AdstirVideoRewardParam extends HashMap<String, String> {

    public String getParameter(String name) {
        return get(name);
    }
}
