// Plain stand-in for the AdMob SDK (not served; ads are a service not rebuilt here).
package com.google.android.gms.ads;

/**
 * The video of a native ad. The stand-in's blank ads have none.
 */
public class VideoController {

    public boolean hasVideoContent() {
        return false;
    }

    /**
     * Blank ads have no video, so the callbacks never hear an event.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /**
     * Receives the events of a video. Every event does nothing by default.
     */
    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
            // Nothing by default.
        }
    }
}
