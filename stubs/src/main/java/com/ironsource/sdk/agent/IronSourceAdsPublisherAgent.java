/* Stand-in for the ironSource SDK's IronSourceAdsPublisherAgent (ad service, not rebuilt): only what the Lumora SDK reads. */
package com.ironsource.sdk.agent;

import com.ironsource.sdk.controller.ControllerManager;

/** The agent exists from class load (field "sInstance"), so nobody waits for it. */
public class IronSourceAdsPublisherAgent {
  private static final IronSourceAdsPublisherAgent sInstance = new IronSourceAdsPublisherAgent();
  private final ControllerManager mControllerManager = new ControllerManager();

  public static IronSourceAdsPublisherAgent getInstance() {
    return sInstance;
  }

  public ControllerManager getControllerManager() {
    return mControllerManager;
  }
}
