/*
 * A runnable walk-through of how a mediation caller drives the adapters, plus the helpers that
 * AdaptersTest imports: spot, config, adapter and idle. run configures both networks from one
 * shared config list. It then fetches and shows an AdColony zone, fetches and shows a keyed
 * AppLovin spot, and fetches a keyless one, printing every callback. Work posted to the main
 * looper runs only when idle is called, so each fetch or AdColony show is followed by idle.
 */
package com.jalreza.videoreward.mediationadapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalreza.videoreward.AdstirVideoRewardConfig;
import com.jalreza.videoreward.AdstirVideoRewardParam;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.jalreza.videoreward.AdstirVideoRewardSpot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The mediation caller's part, printing every callback. Run: mvn -q test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** Prints each callback of one adapter and keeps it in events. */
    static class PrintingListener implements AdapterBase.Listener {
        final String name;
        /**
         * Synchronized so that a test thread polling the list and a callback adding to it from
         * another thread do not race.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        PrintingListener(String name) {
            this.name = name;
        }

        void event(String event) {
            System.out.println(name + ": " + event);
            events.add(event);
        }

        public void onLoad(int spot_no) { event("onLoad " + spot_no); }
        public void onFailed(int spot_no) { event("onFailed " + spot_no); }
        public void onStart() { event("onStart"); }
        /**
         * A null result prints as null rather than throwing.
         */
        public void onFinished(AdstirVideoRewardResult result) { event("onFinished " + (result == null ? null : result.getStatus())); }
        public void onReward() { event("onReward"); }
        public void onRewardFailed() { event("onRewardFailed"); }
        public void onRewardCanceled() { event("onRewardCanceled"); }
        public void onClicked() { event("onClicked"); }
    }

    /**
     * Takes alternating names and values, so spot(1, "sdkKey", "k") gives spot 1 with {sdkKey=k}.
     * An odd count throws ArrayIndexOutOfBoundsException at the last name, a duplicate name keeps
     * the later value, and no pairs gives an empty map, not null.
     */
    static AdstirVideoRewardSpot spot(int spot_no, String... namesAndValues) {
        AdstirVideoRewardParam param = new AdstirVideoRewardParam();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            param.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return new AdstirVideoRewardSpot(spot_no, param);
    }

    /**
     * Copies the varargs into a new ArrayList, the type the config constructor takes.
     */
    static AdstirVideoRewardConfig config(String className, AdstirVideoRewardSpot... spots) {
        return new AdstirVideoRewardConfig(className, new ArrayList<>(Arrays.asList(spots)));
    }

    /**
     * Calls the three setters that AdapterBase needs before any fetch or event. It returns the
     * same adapter with its own type, so calls such as fetch need no cast.
     */
    static <T extends AdapterBase> T adapter(T adapter, Activity activity, AdstirVideoRewardSpot distResponse, AdapterBase.Listener listener) {
        adapter.setActivity(activity);
        adapter.setDistResponse(distResponse);
        adapter.setListener(listener);
        return adapter;
    }

    /**
     * Runs every task queued on Robolectric's paused main looper, where availability, preloads and
     * AdColony plays are delivered.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdstirVideoRewardSpot zone1 = spot(1, "appID", "app1", "zoneID", "zone1");
        AdstirVideoRewardSpot zone2 = spot(2, "appID", "app1", "zoneID", "zone2");
        AdstirVideoRewardSpot keyed = spot(3, "sdkKey", "key3");
        AdstirVideoRewardSpot keyless = spot(4);
        ArrayList<AdstirVideoRewardConfig> configs = new ArrayList<>(Arrays.asList(
                config("AdColony", zone1, zone2), config("AppLovin", keyed, keyless)));
        // Both inits get the full list; AdaptersTest expects each one to take only its own class's
        // configs.
        AdColony.init(activity, configs, "user1");
        AppLovin.init(activity, configs, "user1");

        AdColony adColony = adapter(new AdColony(), activity, zone1, new PrintingListener("AdColony"));
        adColony.fetch(1);
        idle();
        adColony.show(1);
        idle();

        AppLovin appLovin = adapter(new AppLovin(), activity, keyed, new PrintingListener("AppLovin"));
        appLovin.fetch(3);
        idle();
        // No idle after this show, because the interstitial's show calls every listener
        // synchronously.
        appLovin.show(3);

        // Spot 4 has no sdkKey, so this fetch is expected to end in onFailed 4.
        adapter(new AppLovin(), activity, keyless, new PrintingListener("AppLovin")).fetch(4);
        idle();
    }
}
