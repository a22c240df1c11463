/*
 * Shows a report for a finished VPN session using intent extras: region name and flag, server IP,
 * connected time, and data downloaded and uploaded. On create it preloads ads, fills the report,
 * then shows a native ad once one is available. A cache callback retries when the native ad is not
 * yet ready. Leaving through the toolbar or back button calls AdShowHelper.showAdWhenReady before
 * finishing.
 */
package co.belvodex.vpn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.belvodex.activity.BaseActivity;
import co.belvodex.ads.AdShowHelper;
import co.belvodex.common.adlib.ads.nativead.NativeAdHelper;
import co.belvodex.common.adlib.chain.AdChainBase;
import co.belvodex.common.adlib.chain.ConfigAdChain;
import co.belvodex.common.adlib.config.AdConfig;
import co.belvodex.common.country.CountryFlags;
import co.belvodex.common.system.SpringUtils;
import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class VpnConnectionReportActivity extends BaseActivity {

	private Toolbar toolbar = null;

	private ViewGroup adContainer;

	/**
	 * Kept in a field so onDestroy can remove the listener most recently created by loadNativeAd.
	 */
	private AdChainBase.Callback cacheCallback;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vpn_connection_report_activity);

		// Preloading runs before loadNativeAd so the cache can already be filling when the native
		// ad is requested.
		ConfigAdChain.getInstance().preloadAds();

		setupToolbar();

		bindReportData();

		loadNativeAd();
	}

	private void bindReportData() {
		Intent intent = getIntent();
		if (intent != null) {
			String regionCode = intent.getStringExtra("param_region_code");
			String serverIp = intent.getStringExtra("param_server_ip");
			// Missing numeric extras default to 0, which formats as "00h 00m 00s" and "0KB";
			// missing string extras are null.
			long connectedMilliSeconds = intent.getLongExtra("param_connected_milli_seconds", 0);
			long totalDownload = intent.getLongExtra("param_download_total", 0);
			long totalUpload = intent.getLongExtra("param_upload_total", 0);

			CountryFlags regionResolver = CountryFlags.getInstance(this);
			String region = regionResolver.getCountryName(regionCode);
			Bitmap regionIcon = regionResolver.getFlag(regionCode);

			String connectedTime = formatDuration(connectedMilliSeconds);

			TextView regionValue = (TextView) findViewById(R.id.tv_country_name);
			ImageView regionFlag = (ImageView) findViewById(R.id.img_country_flag);
			TextView ipValue = (TextView) findViewById(R.id.tv_country_ip);
			TextView connectTimeValue = (TextView) findViewById(R.id.tv_connection_time);
			TextView totalDownloadValue = (TextView) findViewById(R.id.tv_down_data_info);
			TextView totalUploadValue = (TextView) findViewById(R.id.tv_up_data_info);

			regionValue.setText(region);
			regionFlag.setImageBitmap(regionIcon);
			ipValue.setText(serverIp);
			connectTimeValue.setText(connectedTime);
			totalDownloadValue.setText("\u2193 " + formatDataSize(totalDownload));
			totalUploadValue.setText("\u2191 " + formatDataSize(totalUpload));

			// The children animate in only when an intent exists; otherwise the views keep their
			// layout defaults.
			SpringUtils.animateChildrenIn((ViewGroup) findViewById(R.id.main_content_layout));
		}
	}

	/**
	 * Formats the duration as a GMT time of day, so the hours field ranges over 00 to 23; for
	 * example, 3725000 ms gives "01h 02m 05s".
	 */
	private String formatDuration(long durationMilliSeconds) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		String strHour = simpleDateFormat.format(durationMilliSeconds);
		simpleDateFormat = new SimpleDateFormat("mm");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		String strMinutes = simpleDateFormat.format(durationMilliSeconds);
		simpleDateFormat = new SimpleDateFormat("ss");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		String strSeconds = simpleDateFormat.format(durationMilliSeconds);

		return strHour + "h " + strMinutes + "m " + strSeconds + "s";
	}

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		setTitle(R.string.disconnected_report_page_str);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setTitleTextColor(0xffffffff);
		toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shared with onBackPressed, so both exits ask for an ad before finishing.
				AdShowHelper.showAdWhenReady();
				finish();
			}
		});
	}

	private void loadNativeAd() {
		adContainer = (ViewGroup) findViewById(R.id.ll_ad_native_view);

		NativeAdHelper.notifyLoaded(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				// Ads with no images are skipped, and the container keeps its current content.
				if (appInstallAd.getImages() == null || appInstallAd.getImages().size() == 0)
					return;

				NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(VpnConnectionReportActivity.this)
						.inflate(R.layout.admob_native_install, null);

				try {
					NativeAdHelper.bindInstallAd(appInstallAd, adView);

					// The container is cleared only after binding succeeds, so a bind that throws
					// leaves the previous content in place.
					adContainer.removeAllViews();
					adContainer.addView(adView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd nativeContentAd) {
				if (nativeContentAd.getImages() == null || nativeContentAd.getImages().size() == 0)
					return;

				NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(VpnConnectionReportActivity.this)
						.inflate(R.layout.admob_native_content, null);

				try {
					NativeAdHelper.bindContentAd(nativeContentAd, adView);

					adContainer.removeAllViews();
					adContainer.addView(adView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, cacheCallback = new AdChainBase.Callback() {
			@Override
			public void onCacheUpdated() {
				// Once the cache holds a native ad, this listener removes itself, and calling
				// loadNativeAd again creates a new callback and stores it in cacheCallback.
				if (ConfigAdChain.getInstance().isAdReadyForType(AdConfig.NATIVE_PLATFORM_TYPE)) {
					ConfigAdChain.getInstance().removeListener(this);
					loadNativeAd();
				}
			}

			@Override
			public void onCacheItemUpdated(int idxUpdatedItem) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AdShowHelper.showAdWhenReady();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Still registered when the native ad never became ready while this screen was open.
		ConfigAdChain.getInstance().removeListener(cacheCallback);
	}

	/**
	 * Values of 0 or less give "0KB", 1024 up to 1048575 gives whole KB rounded down, and 1048576
	 * or more gives whole MB rounded down; for example, 1536 gives "1KB" and 5000000 gives "4MB".
	 */
	private String formatDataSize(long totalData) {
		if (totalData < 0 || totalData == 0)
			return "0KB";
		if (totalData >= 1024 && totalData < 1048576)
			return (totalData / 1024) + "KB";
		if (totalData >= 1048576) {
			return (totalData / 1048576) + "MB";
		} else {
			// Reached only for 1 to 1023 bytes, which show as "1KB".
			return "1KB";
		}
	}
}
