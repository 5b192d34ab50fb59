// Stand-in for AppLovin's SDK configuration (ad service): carries nothing.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
