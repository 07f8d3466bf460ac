/*
 * Stand-in for the AdColony SDK: the outcome of one attempt to play an ad.
 */
package com.jirbo.adcolony;

public class AdColonyAd {

    static final int SHOWN = 1, NOT_SHOWN = 2, SKIPPED = 3, NO_FILL = 4, CANCELED = 5;
    int outcome;

    public boolean shown() {
        return outcome == SHOWN;
    }

    public boolean notShown() {
        return outcome == NOT_SHOWN;
    }

    public boolean skipped() {
        return outcome == SKIPPED;
    }

    public boolean noFill() {
        return outcome == NO_FILL;
    }

    public boolean canceled() {
        return outcome == CANCELED;
    }
}
