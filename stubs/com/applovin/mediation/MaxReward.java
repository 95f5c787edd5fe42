// Stand-in for the AppLovin MAX ad SDK's MaxReward, handed to the ad listener.
package com.applovin.mediation;

public interface MaxReward {
}
