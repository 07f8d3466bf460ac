/*
 * Carries the status a video ad ended with; it stays null until setStatus is called.
 */
package com.jalreza.videoreward;

/**
 * How a video reward ad ended.
 */
public class AdstirVideoRewardResult {

    public enum Status { SHOWN, NOTSHOWN, SKIPPED, NOFILL, CANCELED }

    private Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
