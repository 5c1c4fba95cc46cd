/* Stand-in for the ironSource SDK's controller manager (ad service, not rebuilt): only what the Lumora SDK reads. */
package com.ironsource.sdk.controller;

import android.content.Context;

public class ControllerManager {
  private WebController mController;

  /** Makes the controller web view once. */
  public synchronized WebController initController(Context context) {
    if (mController == null) {
      mController = new WebController(context);
      notifyAll();
    }
    return mController;
  }

  /** Waits until the SDK has made the controller, then gives it. */
  public synchronized WebController getController() throws InterruptedException {
    while (mController == null) {
      wait();
    }
    return mController;
  }
}
