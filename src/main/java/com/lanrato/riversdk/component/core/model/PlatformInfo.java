package com.lanrato.riversdk.component.core.model;

/**
 * <p>描述：第三方平台及其配置</p>
 */
public class PlatformInfo {
    private static String googleApiKey;

    public enum Platform {
        ONESTORE,
        GOOGLEPLAY
    }

    /**
     * The Google Play API key, set by the purchase manager from the River settings before a
     * Google Play purchase runs.
     */
    public static void setGoogleApiKey(String apiKey) {
        googleApiKey = apiKey;
    }

    public static String getGoogleApiKey() {
        return googleApiKey;
    }

    /**
     * A platform's settings; the store handlers read the API key (ONE store: its public key).
     */
    public static class PlatformConfig {
        private final String apiKey;

        public PlatformConfig(String apiKey) {
            this.apiKey = apiKey;
        }

        public String getApiKey() {
            return apiKey;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{apiKey=" + apiKey + "}";
        }
    }

    /**
     * An app registered on a platform: id, key, secret and one extra value (Naver: the client name).
     */
    public static class AppConfig extends PlatformConfig {
        private final String appId;
        private final String appKey;
        private final String appSecret;
        private final String ext;

        public AppConfig(String appId, String appKey, String appSecret, String ext) {
            super(null);
            this.appId = appId;
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.ext = ext;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getExt() {
            return ext;
        }

        /**
         * The secret is masked, as NaverSdkApi masks it in its own logs.
         */
        @Override
        public String toString() {
            return "AppConfig{appId=" + appId + ", appKey=" + appKey
                    + ", appSecret=" + (appSecret == null ? null : "***") + ", ext=" + ext + "}";
        }
    }
}
