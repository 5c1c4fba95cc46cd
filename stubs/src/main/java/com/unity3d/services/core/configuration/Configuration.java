/* Stand-in for the Unity Ads SDK's Configuration (ad service, not rebuilt): only the type the Lumora SDK passes on. */
package com.unity3d.services.core.configuration;

public class Configuration {
}
