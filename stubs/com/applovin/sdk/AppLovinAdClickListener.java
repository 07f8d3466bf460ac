// Stand-in for the AppLovin SDK (no ad server here).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
