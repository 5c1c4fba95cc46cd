/* Stand-in for the Fyber SDK's full-screen controller base (ad service, not rebuilt): the class between the full-screen controller and the one declaring the listener. */
package com.fyber.inneractive.sdk.flow;

public class FullscreenController extends AdSpotController {
}
