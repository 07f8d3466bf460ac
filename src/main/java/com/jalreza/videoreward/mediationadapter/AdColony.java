/*
 * Adapts the AdColony SDK to the AdapterBase reward-video flow, with all configuration held in
 * static state shared by every instance. init reads the appID and zone ID of each AdColony spot,
 * configures the SDK once on the UI thread, and registers an availability listener and a reward
 * listener; later init calls only resume the SDK. The availability listener records readiness per
 * spot in initialized and calls onLoad on the instance that fetch registered in instances. show
 * then plays a V4VC ad for the zone that fetch read, and reward callbacks reach the most recently
 * constructed instance through lastInstance.
 */
package com.jalreza.videoreward.mediationadapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.jalreza.common.Log;
import com.jalreza.videoreward.AdstirVideoRewardConfig;
import com.jalreza.videoreward.AdstirVideoRewardParam;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.jalreza.videoreward.AdstirVideoRewardSpot;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyException;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.ArrayList;
import java.util.HashMap;

public class AdColony extends AdapterBase implements AdColonyAdListener {

    private static final String NAME  = "AdColony";

    /**
     * One value for all spots: init overwrites it for every AdColony spot, so the last spot
     * processed decides it.
     */
    public static String                       	appId  = null;
    public static @SuppressLint("UseSparseArrays") HashMap<Integer, String> zoneIds = new HashMap<>();
    /**
     * Reverse of zoneIds (zone ID to spot number), used by the availability listener; if two spots
     * share a zone, the later put wins.
     */
    public static HashMap<String, Integer> spots = new HashMap<>();
	/**
	 * The V4VC listener is registered once for the whole SDK, so rewards are routed to the
	 * instance last set here by the constructor.
	 */
	static AdColony lastInstance;
	/**
	 * Guards the one-time configure; it is reset to false if configure throws, so a later init
	 * tries again.
	 */
	static boolean configured = false;

	private AdColonyV4VCAd v4vc_ad = null;

    private AdstirVideoRewardResult	result;
    private String zoneId;
    
    public AdColony() {
    	lastInstance = this;
        result = new AdstirVideoRewardResult();
    }

  	/**
  	 * Branches on the spot's readiness entry: null means not reported yet, true means load now if
  	 * the parameters match, and false means fail at once.
  	 */
  	public void fetch(final int spot_no) {
  		Boolean status =  initialized.get(spot_no);
  		Log.d("Adcolony:status:" + status);
  		// Must be read here because show builds its ad from this zoneId.
  		this.zoneId = getParameters().get("zoneID");
  		if ( status == null) {
			Log.d( "Adcolony::fetch Not initialized");
			// Wait up to about 20 seconds for the SDK to report availability
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					// Returns silently as soon as the status is true, because the availability
					// listener makes the onLoad call itself; a false status keeps polling rather
					// than failing early.
					for(int i=0; i<2000; i++){
						try {
							Boolean status =  initialized.get(spot_no);
							if (status != null) {
								if (status) {
									return;
								}
							}
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Reached only when the status never became true within the polling window.
					onFailed(spot_no);
				}
			};
			new Thread(runnable).start();
			// Registration lets the availability listener find this instance and call its onLoad.
			instances.append(spot_no, this);
  		} else if (status) {
  			// Loads only when this instance's appID equals the shared appId and its zone equals
  			// the zone configured for the spot; otherwise neither onLoad nor onFailed is called.
  			if (appId.equals(getParameters().get("appID")) && this.zoneId != null && this.zoneId.equals(zoneIds.get(spot_no)) ) {            	                                                                          
  				onLoad(spot_no);
  			}
  		} else if (!status) {
  			onFailed(spot_no);
  		}
    }
    
 	public static void init(final Activity activity, ArrayList<AdstirVideoRewardConfig> configs, final String mediaUserId) {
 		try {
			// Synchronizing on zoneIds serializes the map updates from concurrent init calls.
			synchronized (AdColony.zoneIds) {
				for (AdstirVideoRewardConfig c: configs) {
					if (c.getClassName().equals("AdColony")) {
        				for (AdstirVideoRewardSpot s: c.getSpots()) {
        					int spot_no = s.getSpot();
        					AdstirVideoRewardParam param = s.getParam();
        					AdColony.appId = param.getParameter("appID");
        					zoneIds.put(spot_no, param.getParameter("zoneID"));
							AdColony.spots.put(param.getParameter("zoneID"), spot_no);
        				}
        			}
				}
			}
 				if (!configured) {
 					configured = true;
 					activity.runOnUiThread(new Runnable() {
						public void run() {
							try {
								com.jirbo.adcolony.AdColony.setCustomID(mediaUserId);
								// All configured zones are passed in one call, so every spot must
								// be collected before the first configure.
								com.jirbo.adcolony.AdColony.configure(activity, "version:1.0,store:google", appId, zoneIds.values().toArray(new String[0]));
								// On devices that are not tablets, the activity is locked to
								// portrait.
								if (!com.jirbo.adcolony.AdColony.isTablet()) {
									activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								}
						          
								com.jirbo.adcolony.AdColony.addAdAvailabilityListener(new AdColonyAdAvailabilityListener() {
								    @Override
								    public void onAdColonyAdAvailabilityChange(boolean availability, String zone_id) {
								    	// Zones not found in spots are ignored, and a false
								    	// availability never writes to initialized.
								    	Integer spot_no = spots.get(zone_id);
								    	Log.d("AdColony onAdColonyAdAvailabilityChange:"+zone_id+":" + spot_no + ":"+availability);
								    	if (spot_no != null) {
								    		if (availability) {
								    			initialized.append(spot_no, true);
								    			AdColony instance = (AdColony)instances.get(spot_no);
								    			if (instance != null) {
								    				Log.d("AdColony onAdColonyAdAvailabilityChange:instance != null");
									    			// Calls onLoad only if the registered instance has
									    			// both parameters and fetched this same zone.
									    			if (instance.getParameters().get("zoneID") != null && instance.getParameters().get("appID") != null && instance.zoneId.equals(zone_id)) {
									    				Log.d("AdColony onAdColonyAdAvailabilityChange init instance onLoad:" + spot_no);
									    				instance.onLoad(spot_no);
									    			}
								    			}
								    		}
								    	}
								    }
								});
								
								com.jirbo.adcolony.AdColony.addV4VCListener( new AdColonyV4VCListener() {
					                public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
					                	// The reward is granted only when a V4VC ad exists, was
					                	// not canceled and reports success; every other case
					                	// reports onRewardFailed.
					                	if (lastInstance != null && lastInstance.v4vc_ad != null  && !lastInstance.v4vc_ad.canceled()) {
			        						if (reward.success()) {
			        							lastInstance.onReward();
			        						} else {
			        							lastInstance.onRewardFailed();
			        						}
					                	} else {
											lastInstance.onRewardFailed();
					                	}
					                }
					            });
							} catch (AdColonyException e) {
								e.printStackTrace();
								AdColony.configured = false;
							}
						}
 					});
 				} else {
 					activity.runOnUiThread(new Runnable() {
 						public void run() {
 							try {
 								// After the first configure, each init only resumes the SDK with
 								// the given activity.
 								com.jirbo.adcolony.AdColony.resume(activity);
 							} catch (AdColonyException e) {
 								e.printStackTrace();
					        }
 						}
 					});
 				}
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 	}

  	/**
  	 * Must follow fetch, since zoneId is only set there.
  	 */
  	public void show(int spot_no) {
  		Log.d("AdColony show:" + zoneId);
  		
  		// zoneId is set by fetch.
  		v4vc_ad = new AdColonyV4VCAd(zoneId);
        v4vc_ad.withListener(this);
        if (v4vc_ad != null) {
        	v4vc_ad.show();
        }
    }    

	public void pause() {
		try {
			if (configured) {
				com.jirbo.adcolony.AdColony.pause();
			}
		} catch (AdColonyException e) {
			e.printStackTrace();
		}
	}
	public void resume(Activity activity) {
		try {
			if (configured) {
				com.jirbo.adcolony.AdColony.resume(activity);
			}
		} catch (AdColonyException e) {
			e.printStackTrace();
		}
	}
	public void destroy() {
		if (v4vc_ad != null) {
		    // Detaching this adapter as listener stops finish and start callbacks for this ad.
		    v4vc_ad.withListener(null);
		}
	}
    
	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		if (ad.shown()) {
			result.setStatus(AdstirVideoRewardResult.Status.SHOWN);
		} else if (ad.notShown()) {
			result.setStatus(AdstirVideoRewardResult.Status.NOTSHOWN);
		} else if (ad.skipped()) {
			result.setStatus(AdstirVideoRewardResult.Status.SKIPPED);
		} else  if (ad.noFill()){
			result.setStatus(AdstirVideoRewardResult.Status.NOFILL);
		} else  if (ad.canceled()){
			result.setStatus(AdstirVideoRewardResult.Status.CANCELED);
		}
		onFinished(result);
	}
	
    @Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		onStart();
	}
}
