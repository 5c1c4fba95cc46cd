/* Stand-in for the Fyber SDK's VAST ad data (ad service, not rebuilt): only the fields the Lumora SDK reads. */
package com.fyber.inneractive.sdk.player;

import com.fyber.inneractive.sdk.config.SpotConfig;

public class VastAdData extends MediaFileData {
    public SpotConfig q;
    public VastCreative r;
}
