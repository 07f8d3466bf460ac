/*
 * Adapts AppLovin incentivized interstitials to the AdapterBase reward-video flow. init stores the
 * media user ID and each spot's sdkKey in static state. fetch records the spot and calls load,
 * which preloads an ad on the UI thread and reports onLoad or onFailed. show attaches reward,
 * playback, display and click listeners: the reward listener sets the success and isReward flags,
 * playback end reports the result, and hiding the ad grants the reward. resume preloads again.
 */
package com.jalreza.videoreward.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.jalreza.common.Log;
import com.jalreza.videoreward.AdstirVideoRewardConfig;
import com.jalreza.videoreward.AdstirVideoRewardParam;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.jalreza.videoreward.AdstirVideoRewardSpot;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppLovin extends AdapterBase {

    private static final String NAME  = "AppLovin";

    /**
     * Spot number to sdkKey, filled by init and read when loading.
     */
    public static @SuppressLint("UseSparseArrays") HashMap<Integer, String> sdkKeys = new HashMap<>();
	/**
	 * Replaced on every load; show uses whichever ad was preloaded last.
	 */
	protected AppLovinIncentivizedInterstitial rewardedAd;
	private static String mediaUserId;
	private AdstirVideoRewardResult	result = new AdstirVideoRewardResult();
    private String sdkKey;
    /**
     * Saved so that the UI-thread runnable and the load listeners use the spot from the latest
     * fetch.
     */
    private int spot_no;

    public void fetch(final int spot_no) {
    	this.spot_no = spot_no;
    	Log.d("AppLovin fetch "+spot_no);
    	load(activity);
    }
    /**
     * success decides whether adHidden grants the reward. isReward records server verification.
     * show resets both flags.
     */
    boolean success = false;
    /**
     * Set true only by userRewardVerified.
     */
    boolean isReward = false;

 	public static void init(final Activity activity, ArrayList<AdstirVideoRewardConfig> configs, final String mediaUserId) {
 		try {
			// Synchronizing on sdkKeys serializes the map updates from concurrent init calls.
			synchronized (sdkKeys) {
				AppLovin.mediaUserId = mediaUserId;
				for (AdstirVideoRewardConfig c: configs) {
					if (c.getClassName().equals("AppLovin")) {
        				for (AdstirVideoRewardSpot s: c.getSpots()) {
        					int spot_no = s.getSpot();
        					AdstirVideoRewardParam param = s.getParam();
        					sdkKeys.put(spot_no, param.getParameter("sdkKey"));
        				}
        			}
				}
			}
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 	}

  	private void load(final Activity activity) {
  		Log.d("AppLovin::load::Start");
  		activity.runOnUiThread(new Runnable() {
			public void run() {
		  		Log.d("AppLovin::load::Run");
		  		String sdkKey = sdkKeys.get(spot_no);
		  		AppLovinSdkSettings settings = new AppLovinSdkSettings();
		  		// A spot without a configured key fails before any SDK call.
		  		if (sdkKey == null) {
					onFailed(spot_no);
					return;
				}

				AppLovinSdk sdk = AppLovinSdk.getInstance( sdkKey, settings, activity.getApplicationContext() );
				rewardedAd = AppLovinIncentivizedInterstitial.create(sdk);
				Log.d("mediaUserId::"+mediaUserId);
				// Attaches the media user ID from init to the ad.
				rewardedAd.setUserIdentifier(mediaUserId);
				AppLovinAdLoadListener listener = new AppLovinAdLoadListener()
				{
					@Override
					public void failedToReceiveAd(int errorCode) {
						Log.d("AppLovin::load::failed::errorCode->"+errorCode);
						onFailed(spot_no);
					}

					@Override
					public void adReceived(AppLovinAd ad) {
						// Success needs the ad ready to display and a non-null getDistResponse;
						// even then, onLoad runs only if this instance's sdkKey parameter equals
						// the configured key, and otherwise no callback is made.
						if (rewardedAd.isAdReadyToDisplay() && getDistResponse() != null) {
							Log.d("AppLovin::adReceived::success");
							AppLovin.this.sdkKey = getParameters().get("sdkKey");
							String sdkKey = sdkKeys.get(spot_no);
							if (sdkKey != null && AppLovin.this.sdkKey != null && AppLovin.this.sdkKey.equals(sdkKey)) {
								onLoad(spot_no);
							}
						}
						else
						{
							Log.d("AppLovin::adReceived::failed");
							onFailed(spot_no);
						}
				  	}
				};
				rewardedAd.preload(listener);
			}
  		});
	  }

    public void show(int spot_no) {
    	Log.d("AppLovin Show:"+spot_no);
    	// Both flags are cleared so that state from an earlier showing cannot grant this one.
    	success = false;
    	isReward = false;
		AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener()
		{
			@Override
			public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
				// Each failure path clears success, so adHidden grants nothing, and then reports
				// onRewardCanceled.
				success = false;
				Log.d("AppLovin::validationRequestFailed");
				onRewardCanceled();
			}

			@Override
			public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
				isReward = true;
				success = true;
			}

			@Override
			public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
				success = false;
				Log.d("AppLovin::userRewardRejected");
				onRewardCanceled();
			}

			@Override
			public void userOverQuota(AppLovinAd appLovinAd, Map map) {
				success = false;
				Log.d("AppLovin::userOverQuota");
				onRewardCanceled();
			}

			@Override
			public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
				success = false;
				Log.d("AppLovin::userDeclinedToViewAd");
				onRewardCanceled();
			}
		};

		AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener()
		{
			@Override
			public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean wasFullyWatched) {
				Log.d("AppLovin::videoPlaybackEnded");
				// For example, a fully watched video whose verification has not yet arrived gives
				// false; a later userRewardVerified sets success to true before the ad is hidden.
				success = wasFullyWatched && isReward;
				// Only a full watch counts as SHOWN; anything less is SKIPPED.
				result.setStatus(wasFullyWatched ? AdstirVideoRewardResult.Status.SHOWN : AdstirVideoRewardResult.Status.SKIPPED);
				onFinished(result);
			}

			@Override
			public void videoPlaybackBegan(AppLovinAd appLovinAd) {
				Log.d("AppLovin::videoPlaybackBegan");
				onStart();
			}
		};

		AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener()
		{
			@Override
			public void adHidden(AppLovinAd appLovinAd) {
				Log.d("AppLovin::adHidden");
				// The reward is granted once the ad closes, and only if success still holds at
				// that moment.
				if (success) {
					onReward();
				}
			}
			@Override
			public void adDisplayed(AppLovinAd appLovinAd) {
				Log.d("AppLovin::adDisplayed");
			}
		};

		AppLovinAdClickListener clickListener = new AppLovinAdClickListener()
		{
			@Override
			public void adClicked(AppLovinAd appLovinAd) {
				Log.d("AppLovin::adClicked");
				onClicked();
			}
		};

		rewardedAd.show(activity, rewardListener, videoListener, displayListener, clickListener);
	}

	public void pause() {
	}
	public void resume(Activity activity) {
		Log.d("AppLovin::resume");
		// Preloads a fresh ad for the spot stored by the last fetch.
		load(activity);
	}
	public void destroy() {
	}
}
