/*
 * Shows an ad without reporting back: it passes a request to the ConfigAdChain singleton with a
 * listener that drops every event, so callers cannot learn when or whether an ad appeared.
 */
package co.belvodex.ads;

import co.belvodex.common.adlib.chain.ConfigAdChain;
import co.belvodex.common.adlib.bean.AdBean;

public class AdShowHelper {

  /**
   * Asks the ad chain to show an ad once one is ready. Open, close and click events are received
   * but ignored.
   */
  public static void showAdWhenReady() {
    ConfigAdChain.getInstance().showAdWhenReady(new AdBean.AdEventListener() {
      @Override
      public void onAdOpened(String fromSdk, String adId) {

      }

      @Override
      public void onAdClosed(String fromSdk) {

      }

      @Override
      public void onAdClicked(String fromSdk, String adId, int from) {

      }
    });
  }

}
