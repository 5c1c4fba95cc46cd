/* Stand-in for the ironSource SDK's IronSourceError (ad service, not rebuilt): only what the Lumora SDK uses. */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
