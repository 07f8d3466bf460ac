/*
 * Robolectric tests of the AdColony and AppLovin adapters that check the exact order of listener
 * events each adapter emits. Every test shares one PrintingListener and a live activity. reset
 * clears all static state of both adapters and AdapterBase, then runs AppLovin.init with three
 * configs so the AppLovin key table is set before each test. AdColony availability and plays, and
 * AppLovin preloads, are posted to the main looper, so tests call idle before asserting. Played
 * captures the AppLovin listeners so a test can drive the playback callbacks by hand.
 */
package com.jalreza.videoreward.mediationadapter;

import static com.jalreza.videoreward.mediationadapter.Example.adapter;
import static com.jalreza.videoreward.mediationadapter.Example.config;
import static com.jalreza.videoreward.mediationadapter.Example.idle;
import static com.jalreza.videoreward.mediationadapter.Example.spot;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.jalreza.videoreward.AdstirVideoRewardConfig;
import com.jalreza.videoreward.AdstirVideoRewardSpot;
import com.jirbo.adcolony.AdColonyAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * setup() drives the activity through create, start and resume, so the adapters get a running
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Spot 1 with appID app and zoneID zone1; loaded and several tests configure and fetch it.
     */
    private final AdstirVideoRewardSpot zone1 = spot(1, "appID", "app", "zoneID", "zone1");
    /**
     * Spot 1 with key1, which reset also registers for AppLovin, so fetches of it find their key.
     */
    private final AdstirVideoRewardSpot keyed = spot(1, "sdkKey", "key1");
    private final Example.PrintingListener listener = new Example.PrintingListener("adapter");
    /**
     * Built per test instance; shown swaps a Played into its rewardedAd so show captures listeners
     * instead of playing.
     */
    private final AppLovin shownAppLovin = adapter(new AppLovin(), activity, keyed, listener);

    /**
     * The adapters keep static state that would otherwise carry over from one test into the next.
     */
    @Before
    public void reset() {
        AdColony.configured = false;
        AdColony.zoneIds.clear();
        AdColony.spots.clear();
        AdapterBase.initialized.clear();
        AdapterBase.instances.clear();
        AppLovin.sdkKeys.clear();
        // Registers AppLovin spots 1 (key1), 2 (no sdkKey) and 4 (empty key). The AdColony config
        // between them must be skipped, since a later test expects exactly keys 1, 2 and 4.
        AppLovin.init(activity, new ArrayList<>(asList(config("AppLovin", keyed, spot(2)),
                config("AdColony", spot(3, "appID", "app", "zoneID", "zone3")),
                config("AppLovin", spot(4, "sdkKey", "")))), "user1");
    }

    /**
     * Every AdColony init here passes the user id "user".
     */
    private void init(AdstirVideoRewardConfig... configs) {
        AdColony.init(activity, new ArrayList<>(asList(configs)), "user");
    }

    /**
     * Configures zone1 and runs the queued availability so the zone is ready before fetching spot
     * 1; the listener already holds onLoad 1 when this returns.
     */
    private AdColony loaded() {
        init(config("AdColony", zone1));
        idle();
        AdColony adColony = adapter(new AdColony(), activity, zone1, listener);
        adColony.fetch(1);
        return adColony;
    }

    @Test
    public void initConfiguresEveryAdColonySpotOnceThenOnlyResumes() {
        // An AppLovin config sits between two AdColony configs; spots 1 to 3 must all be
        // configured anyway.
        init(config("AdColony", zone1, spot(2, "appID", "app", "zoneID", "zone2")),
                config("AppLovin", spot(5, "sdkKey", "key")),
                config("AdColony", spot(3, "appID", "app", "zoneID", "zone3")));
        // Runs the availability posts of the configure call; each of the three AdColony spots must
        // then be marked available.
        idle();
        for (int spot_no = 1; spot_no <= 3; spot_no++) {
            assertEquals(true, AdapterBase.initialized.get(spot_no));
        }
        // Init is expected to request portrait orientation on the activity it was given.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        AdColony adColony = adapter(new AdColony(), activity, zone1, listener);
        adColony.pause();
        // A second init after a pause must not configure again: spot 9 never becomes available.
        init(config("AdColony", spot(9, "appID", "app", "zoneID", "zone9")));
        idle();
        assertNull(AdapterBase.initialized.get(9));
        // The fetch and show of spot 1 must still succeed. A fresh configure would have replaced
        // the zones with zone9 and given NOFILL, and a missing resume would give CANCELED.
        adColony.fetch(1);
        adColony.show(1);
        idle();
        // onReward comes last because AdColonyV4VCAd sends its V4VC reward after the
        // attempt-finished callback.
        assertEquals(asList("onLoad 1", "onStart", "onFinished SHOWN", "onReward"), listener.events);
    }

    @Test
    public void fetchBeforeAvailabilityLoadsOnceAvailableAndShowRewards() {
        init(config("AdColony", zone1));
        AdColony adColony = adapter(new AdColony(), activity, zone1, listener);
        adColony.fetch(1);
        // Nothing is reported yet: the availability is still queued, so fetch has to wait rather
        // than fail.
        assertEquals(Collections.emptyList(), listener.events);
        idle();
        adColony.show(1);
        idle();
        assertEquals(asList("onLoad 1", "onStart", "onFinished SHOWN", "onReward"), listener.events);
    }

    @Test(timeout = 30000)
    public void fetchLoadsAvailableZoneWhenParametersMatchAndFailsUnknownSpotAfterTheWait() throws InterruptedException {
        loaded();
        // Same spot number but a different appID, then a different zoneID: neither fetch may
        // report anything.
        adapter(new AdColony(), activity, spot(1, "appID", "other", "zoneID", "zone1"), listener).fetch(1);
        adapter(new AdColony(), activity, spot(1, "appID", "app", "zoneID", "other"), listener).fetch(1);
        // Spot 7 was never configured.
        adapter(new AdColony(), activity, spot(7, "appID", "app", "zoneID", "zone7"), listener).fetch(7);
        // Only the fetch inside loaded has reported so far.
        assertEquals(asList("onLoad 1"), listener.events);
        // The test polls with sleep, not idle, so onFailed 7 is expected from a thread other than
        // the main looper's; the 30-second timeout bounds the wait.
        while (listener.events.size() < 2) {
            Thread.sleep(100);
        }
        assertEquals(asList("onLoad 1", "onFailed 7"), listener.events);
    }

    @Test
    public void attemptOutcomesMapToStatuses() {
        AdColony adColony = adapter(new AdColony(), activity, zone1, listener);
        // Anonymous AdColonyAd subclasses force one outcome each, and the adapter's callback is
        // called directly, so no show or idle is needed.
        adColony.onAdColonyAdAttemptFinished(new AdColonyAd() {
            @Override public boolean notShown() { return true; }
        });
        adColony.onAdColonyAdAttemptFinished(new AdColonyAd() {
            @Override public boolean skipped() { return true; }
        });
        adColony.onAdColonyAdAttemptFinished(new AdColonyAd() {
            @Override public boolean noFill() { return true; }
        });
        // Each flag maps to its own status, and no reward event follows because no V4VC reward is
        // sent.
        assertEquals(asList("onFinished NOTSHOWN", "onFinished SKIPPED", "onFinished NOFILL"), listener.events);
    }

    @Test
    public void pauseCancelsResumePlaysAndDestroyDetaches() {
        AdColony adColony = loaded();
        // While AdColony is paused a play is canceled. Its reward comes with success false, which
        // is expected as onRewardFailed after onFinished CANCELED.
        adColony.pause();
        adColony.show(1);
        idle();
        // resume clears the pause, so the next play is SHOWN and rewarded.
        adColony.resume(activity);
        adColony.show(1);
        idle();
        assertEquals(asList("onLoad 1", "onStart", "onFinished CANCELED", "onRewardFailed",
                "onStart", "onFinished SHOWN", "onReward"), listener.events);

        listener.events.clear();
        adColony.show(1);
        // destroy runs after show but before idle. Then onStart and onFinished must not reach the
        // listener, while the V4VC reward still does.
        adColony.destroy();
        idle();
        assertEquals(asList("onReward"), listener.events);
    }

    /** Keeps the adapter's listeners: the test plays the user. */
    private static class Played extends AppLovinIncentivizedInterstitial {
        AppLovinAdRewardListener reward;
        AppLovinAdVideoPlaybackListener video;
        AppLovinAdDisplayListener display;
        AppLovinAdClickListener click;

        Played() {
            // With a null SDK, preload on this object would throw on sdk.sdkKey; tests only ever
            // call show on it.
            super(null);
        }

        /**
         * Replaces the base show, which fires every callback at once, with one that only stores
         * the four listeners.
         */
        @Override
        public void show(Activity activity, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener video,
                         AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
            this.reward = reward;
            this.video = video;
            this.display = display;
            this.click = click;
        }
    }

    /**
     * Uses a fresh adapter per call and idles so the posted preload result is delivered before
     * returning.
     */
    private AppLovin fetched(AdstirVideoRewardSpot distResponse, int spot_no) {
        AppLovin appLovin = adapter(new AppLovin(), activity, distResponse, listener);
        appLovin.fetch(spot_no);
        idle();
        return appLovin;
    }

    private Played shown() {
        Played played = new Played();
        // The field is set directly, so show reaches Played without any fetch or preload.
        shownAppLovin.rewardedAd = played;
        shownAppLovin.show(1);
        return played;
    }

    @Test
    public void initKeepsAppLovinKeysAndUserReachesTheInterstitial() {
        // Spot 3 is absent because it sits in an AdColony config, while spot 2 (no key) and spot 4
        // (empty key) are both kept.
        assertEquals(asList(1, 2, 4), new ArrayList<>(AppLovin.sdkKeys.keySet()));
        assertEquals("key1", AppLovin.sdkKeys.get(1));
        fetched(keyed, 1);
        // The user id passed to init in reset, user1, is expected in a log line once a fetch has
        // run.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals("mediaUserId::user1")));
    }

    @Test
    public void fetchLoadsOnlyAKeyedSpotWhoseAdArrivesWithMatchingKey() {
        fetched(keyed, 1);
        // Spot 2 has no key, so no interstitial may be created; it is expected to report onFailed
        // 2.
        assertNull(fetched(spot(2), 2).rewardedAd);
        // Spot 4's empty key is expected to end in onFailed 4.
        fetched(spot(4, "sdkKey", ""), 4);
        // Key other does not match the registered key1, so neither onLoad nor onFailed may follow.
        fetched(spot(1, "sdkKey", "other"), 1);
        assertEquals(asList("onLoad 1", "onFailed 2", "onFailed 4"), listener.events);
    }

    @Test
    public void showPlaysAndRewardsAfterTheAdIsHidden() {
        // AppLovinIncentivizedInterstitial.show calls its listeners synchronously, so no idle is
        // needed before asserting.
        fetched(keyed, 1).show(1);
        assertEquals(asList("onLoad 1", "onStart", "onFinished SHOWN", "onReward"), listener.events);
    }

    @Test
    public void rewardNeedsVerifiedFullWatchAndHideRefusalsCancel() {
        // Verified, but only 50 percent viewed and not fully watched: SKIPPED, and no reward on
        // hide.
        Played unfinished = shown();
        unfinished.reward.userRewardVerified(null, null);
        unfinished.video.videoPlaybackEnded(null, 50, false);
        unfinished.display.adHidden(null);
        // Fully watched but never verified: SHOWN, still no reward.
        Played unverified = shown();
        unverified.video.videoPlaybackEnded(null, 100, true);
        unverified.display.adHidden(null);
        // Verified and fully watched: onFinished SHOWN comes at playback end.
        Played rewarded = shown();
        rewarded.reward.userRewardVerified(null, null);
        rewarded.video.videoPlaybackEnded(null, 100, true);
        assertEquals(asList("onFinished SKIPPED", "onFinished SHOWN", "onFinished SHOWN"), listener.events);
        // onReward arrives only when the ad is hidden.
        rewarded.display.adHidden(null);
        assertEquals("onReward", listener.events.get(3));

        listener.events.clear();
        Played played = shown();
        // Rejection, over quota, decline and a failed validation each give onRewardCanceled. The
        // click passes through, and hiding afterwards sends no reward.
        played.reward.userRewardRejected(null, null);
        played.reward.userOverQuota(null, null);
        played.reward.userDeclinedToViewAd(null);
        played.reward.validationRequestFailed(null, -1);
        played.click.adClicked(null);
        played.video.videoPlaybackEnded(null, 100, true);
        played.display.adHidden(null);
        assertEquals(asList("onRewardCanceled", "onRewardCanceled", "onRewardCanceled", "onRewardCanceled",
                "onClicked", "onFinished SHOWN"), listener.events);
    }

    @Test
    public void resumePreloadsForTheLastFetchedSpot() {
        // resume is expected to preload again for spot 1, the last spot fetched, giving a second
        // onLoad 1 after idle.
        fetched(keyed, 1).resume(activity);
        idle();
        assertEquals(asList("onLoad 1", "onLoad 1"), listener.events);
    }
}
