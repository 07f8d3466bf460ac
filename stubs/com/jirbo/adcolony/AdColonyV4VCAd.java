/*
 * Stand-in for the AdColony SDK: a zone's V4VC ad, played on the main looper: no fill for a
 * zone never configured, canceled while paused, else shown; then a reward if it started.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {

    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        AdColony.main.post(new Runnable() {
            public void run() {
                boolean fill = AdColony.zones.contains(zoneId);
                if (fill && listener != null) {
                    listener.onAdColonyAdStarted(AdColonyV4VCAd.this);
                }
                outcome = !fill ? NO_FILL : AdColony.paused ? CANCELED : SHOWN;
                if (listener != null) {
                    listener.onAdColonyAdAttemptFinished(AdColonyV4VCAd.this);
                }
                if (fill) {
                    for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners) {
                        v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(outcome == SHOWN));
                    }
                }
            }
        });
    }
}
