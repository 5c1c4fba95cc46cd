/* Stand-in for the Vungle SDK's VungleActivity (ad service, not rebuilt): the full-screen ad activity the Lumora SDK watches. */
package com.vungle.warren.ui;

import com.vungle.warren.AdActivity;

public class VungleActivity extends AdActivity {
}
