// Plain stand-in for the Audience Network SDK (not served; ads are a service not rebuilt here).
package com.facebook.ads;

/**
 * Why an ad failed. The stand-in's loads never fail, so it never makes one.
 */
public class AdError {
}
