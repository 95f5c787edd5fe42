// Stand-in for the AppLovin MAX ad SDK's MaxAd, handed to the ad listener.
package com.applovin.mediation;

public interface MaxAd {
}
