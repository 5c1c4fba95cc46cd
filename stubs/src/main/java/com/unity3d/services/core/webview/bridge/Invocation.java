/* Stand-in for the Unity Ads SDK's Invocation (ad service, not rebuilt): only the type the Lumora SDK passes on. */
package com.unity3d.services.core.webview.bridge;

public class Invocation {
}
