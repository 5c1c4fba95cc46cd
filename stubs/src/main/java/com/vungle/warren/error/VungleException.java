/* Stand-in for the Vungle SDK's VungleException (ad service, not rebuilt): only the type the Lumora SDK passes on. */
package com.vungle.warren.error;

public class VungleException extends Exception {
}
