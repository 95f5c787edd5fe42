// Stand-in for the AppLovin MAX ad SDK's MaxError, handed to the ad listener.
package com.applovin.mediation;

public interface MaxError {
}
