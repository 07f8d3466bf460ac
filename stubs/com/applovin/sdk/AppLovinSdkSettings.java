// Stand-in for the AppLovin SDK (no ad server here).
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
