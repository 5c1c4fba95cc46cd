/* Stand-in for the Fyber SDK's InneractiveAdSpot (ad service, not rebuilt): only the type the Lumora SDK passes on. */
package com.fyber.inneractive.sdk.external;

public interface InneractiveAdSpot {
}
