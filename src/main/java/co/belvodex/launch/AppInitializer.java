package co.belvodex.launch;

import android.content.Context;

import co.belvodex.common.adlib.chain.ConfigAdChain;
import co.belvodex.common.adlib.config2.ConfigManager;
import co.belvodex.common.core.manager.ServerManager;

public class AppInitializer {

  /**
   * Do app initialization operation.
   * @param context Global context instance
   */
  public static void initialize(Context context) {
    // Refresh server data
    ServerManager serverManager = ServerManager.getInstance(context);
    // Each manager may be null. A missing one is skipped, so startup carries on without server
    // data or ad config.
    if (serverManager != null) {
      serverManager.refresh(null);
    }

    // Load ad library configuration
    ConfigManager configManager = ConfigManager.getInstance(context);
    if (configManager != null) {
      // Server refresh is started first, then the ad config, then preloading.
      configManager.fetchConfig(true, null);
    }

    // 预加载广告
    ConfigAdChain configAdChain = ConfigAdChain.getInstance();
    configAdChain.preloadAds();
  }

}
