package co.belvodex.common;

import co.vpnmelon.free.unblock.unlimited.turbo.proxy.R;

/**
 * The common module's resource ids, handed on from the app's generated R.
 */
public final class AppResources {
    public static final class id {
        public static final int appinstall_app_icon = R.id.appinstall_app_icon;
        public static final int appinstall_body = R.id.appinstall_body;
        public static final int appinstall_call_to_action = R.id.appinstall_call_to_action;
        public static final int appinstall_headline = R.id.appinstall_headline;
        public static final int appinstall_image = R.id.appinstall_image;
        public static final int appinstall_media = R.id.appinstall_media;
        public static final int appinstall_price = R.id.appinstall_price;
        public static final int appinstall_stars = R.id.appinstall_stars;
        public static final int appinstall_store = R.id.appinstall_store;
        public static final int contentad_advertiser = R.id.contentad_advertiser;
        public static final int contentad_body = R.id.contentad_body;
        public static final int contentad_call_to_action = R.id.contentad_call_to_action;
        public static final int contentad_headline = R.id.contentad_headline;
        public static final int contentad_image = R.id.contentad_image;
        public static final int contentad_logo = R.id.contentad_logo;
        public static final int img_app_default = R.id.img_app_default;
        public static final int img_app_push = R.id.img_app_push;
        public static final int img_app_push_close = R.id.img_app_push_close;
        public static final int iv_admob_native_close = R.id.iv_admob_native_close;
        public static final int srn_root_layout = R.id.srn_root_layout;
        public static final int tv_app_push = R.id.tv_app_push;
        public static final int view_admob_native_content = R.id.view_admob_native_content;
        public static final int view_admob_native_install = R.id.view_admob_native_install;
    }

    public static final class layout {
        public static final int admob_native_content = R.layout.admob_native_content;
        public static final int admob_native_install = R.layout.admob_native_install;
        public static final int custom_ad_activity = R.layout.custom_ad_activity;
        public static final int native_ad_full_screen_layout = R.layout.native_ad_full_screen_layout;
    }

    public static final class mipmap {
        public static final int app_push_default = R.mipmap.app_push_default;
    }

    public static final class raw {
        public static final int countries = R.raw.countries;
    }

    public static final class string {
        public static final int srn_drawer_close = R.string.srn_drawer_close;
        public static final int srn_drawer_open = R.string.srn_drawer_open;
    }
}
