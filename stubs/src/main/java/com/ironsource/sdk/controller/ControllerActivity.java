/* Stand-in for the ironSource SDK's ControllerActivity (ad service, not rebuilt): only what the Lumora SDK uses. */
package com.ironsource.sdk.controller;

import android.app.Activity;

/** The activity that shows an ironSource ad. */
public class ControllerActivity extends Activity {
}
