/* Stand-in for the Unity Ads SDK's WebRequestEvent (ad service, not rebuilt): only the event the Lumora SDK matches. */
package com.unity3d.services.core.request;

public enum WebRequestEvent {
    COMPLETE
}
