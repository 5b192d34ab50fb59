// Stand-in for AppLovin MAX's reward (ad service): carries nothing.
package com.applovin.mediation;

public class MaxReward {
}
