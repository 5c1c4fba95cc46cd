/* Stand-in for the AppLovin SDK's AppLovinAd (ad service, not rebuilt): only what the Lumora SDK uses. */
package com.applovin.sdk;

/**
 * This is empty, while AppLovin's AppLovinAd declares getters such as getSize and getType.
 */
public interface AppLovinAd {
}
