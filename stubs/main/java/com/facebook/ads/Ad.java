// Plain stand-in for the Audience Network SDK (not served; ads are a service not rebuilt here).
package com.facebook.ads;

/**
 * An ad, as the listener callbacks name it.
 */
public interface Ad {
}
