/* Stand-in for the Chartboost SDK's a_2 (ad service, not rebuilt): only what the Lumora SDK calls or reads. */
package com.chartboost.sdk;

/** The type Chartboost.getDelegate returns; every delegate is one. */
public abstract class a_2 {
}
