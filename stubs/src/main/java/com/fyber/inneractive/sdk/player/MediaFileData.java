/* Stand-in for the Fyber SDK's media file data (ad service, not rebuilt): declares the video URL field "c" that the Lumora SDK reads on the superclass of the VAST data. */
package com.fyber.inneractive.sdk.player;

public class MediaFileData {
    /** The video URL. */
    public String c;
}
