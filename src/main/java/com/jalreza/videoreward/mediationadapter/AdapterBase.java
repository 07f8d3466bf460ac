/*
 * Holds what the caller hands an adapter (activity, spot response and listener) and forwards each
 * adapter event to that listener unchanged. The three setters must run before use, because the
 * on-methods and getParameters dereference the listener and response without checks. Two static
 * SparseArrays are shared by every adapter in the process and keyed by spot number. One records
 * each spot's availability, null until reported, and the other the adapter waiting on that spot.
 * They outlive any one adapter, so tests clear them between runs.
 */
package com.jalreza.videoreward.mediationadapter;

import android.app.Activity;
import android.util.SparseArray;

import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.jalreza.videoreward.AdstirVideoRewardSpot;

import java.util.Map;

/** Base of the adapters: holds what the caller hands them and passes their events on. */
public class AdapterBase {

    /** The caller's side of an adapter's events. */
    public interface Listener {
        void onLoad(int spot_no);
        void onFailed(int spot_no);
        void onStart();
        void onFinished(AdstirVideoRewardResult result);
        void onReward();
        void onRewardFailed();
        void onRewardCanceled();
        void onClicked();
    }

    /** Per spot: null until the network reports, then whether its ad is available. */
    protected static SparseArray<Boolean> initialized = new SparseArray<>();
    /** Per spot: the adapter waiting for its ad. */
    protected static SparseArray<AdapterBase> instances = new SparseArray<>();

    /**
     * Protected so subclasses can use it directly; the response and listener are private and
     * reached only through the getter and the on-methods.
     */
    protected Activity activity;
    private AdstirVideoRewardSpot distResponse;
    private Listener listener;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDistResponse(AdstirVideoRewardSpot distResponse) {
        this.distResponse = distResponse;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public AdstirVideoRewardSpot getDistResponse() {
        return distResponse;
    }

    /**
     * Returns the spot's own map, not a copy.
     */
    public Map<String, String> getParameters() {
        return distResponse.getParam();
    }

    protected void onLoad(int spot_no) {
        listener.onLoad(spot_no);
    }

    protected void onFailed(int spot_no) {
        listener.onFailed(spot_no);
    }

    protected void onStart() {
        listener.onStart();
    }

    protected void onFinished(AdstirVideoRewardResult result) {
        listener.onFinished(result);
    }

    protected void onReward() {
        listener.onReward();
    }

    protected void onRewardFailed() {
        listener.onRewardFailed();
    }

    protected void onRewardCanceled() {
        listener.onRewardCanceled();
    }

    protected void onClicked() {
        listener.onClicked();
    }
}
