/* Stand-in for the Fyber SDK's InneractiveUnitController (ad service, not rebuilt): only the type the Lumora SDK passes on. */
package com.fyber.inneractive.sdk.external;

public interface InneractiveUnitController {
    class AdDisplayError extends Exception {
    }
}
