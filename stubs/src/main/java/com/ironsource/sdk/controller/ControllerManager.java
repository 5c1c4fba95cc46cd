/* Stand-in for the ironSource SDK's controller manager (ad service, not rebuilt): only what the Lumora SDK reads. */
package com.ironsource.sdk.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ControllerManager {
  /** The controller web view, once the SDK has made it (tests may clear it). */
  public WebController mController;

  /** Makes the controller web view once. */
  public synchronized WebController initController(Context context) {
    if (mController == null) {
      mController = new WebController(context);
      notifyAll();
    }
    return mController;
  }

  /**
   * Waits until the SDK has made the controller, then gives it. A caller on a looper thread stops
   * waiting (InterruptedException) once its looper has been quit, so a shut-down thread can end.
   */
  public synchronized WebController getController() throws InterruptedException {
    Handler caller = Looper.myLooper() != null ? new Handler(Looper.myLooper()) : null;
    Runnable probe = () -> { };
    while (mController == null) {
      // Posting fails once the looper has quit.
      if (caller != null && !caller.post(probe)) throw new InterruptedException("looper quit");
      if (caller != null) caller.removeCallbacks(probe);
      wait(100);
    }
    return mController;
  }
}
