package com.applovin.sdk;

/**
 * Stand-in for AppLovin's AppLovinSdkConfiguration (nothing is configured remotely here).
 */
public class AppLovinSdkConfiguration {
}
