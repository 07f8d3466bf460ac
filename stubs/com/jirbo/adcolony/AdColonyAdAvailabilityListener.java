// Stand-in for the AdColony SDK (no ad server here).
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean availability, String zoneId);
}
