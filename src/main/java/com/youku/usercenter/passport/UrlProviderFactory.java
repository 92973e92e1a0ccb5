/*
 * Hands out the endpoint names that passport requests use, in one of two forms. With mtop, each
 * operation maps to a gateway API name in one dotted namespace ending in sdkservice. Otherwise it
 * maps to a URL built from the configured domain, then /sdk/api/, then a .json path. Each provider
 * is created on first request and then reused for the life of the process, and the domain provider
 * reads its base URL only once.
 */
package com.youku.usercenter.passport;

public final class UrlProviderFactory {
    /**
     * Static, so each provider is shared process-wide once created.
     */
    private static UrlProvider mtopProvider;
    private static UrlProvider domainProvider;

    /**
     * Returns the same instance on every call with the same flag; switching the flag between calls
     * swaps providers without rebuilding either.
     */
    public static UrlProvider getUrlProvider(boolean useMtop) {
        if (useMtop) {
            if (mtopProvider == null)
                mtopProvider = new MtopUrlProvider();
            return mtopProvider;
        }
        else {
            if (domainProvider == null)
                domainProvider = new DomainUrlProvider();
            return domainProvider;
        }
    }

    /**
     * Each getter names one server operation; the string is an mtop API name or a full URL
     * depending on the provider that implements it.
     */
    interface UrlProvider {
        /**
         * Builds an identifier for an API not covered by a getter. The mtop form returns the name
         * unchanged, while the domain form only prefixes the base URL, so the argument must carry
         * its own path and .json suffix.
         */
        String getUrl(String api);

        String getRefreshCookieUrl();
        String getVerifyCookieUrl();
        String getRegisterUrl();
        String getSendMobileCodeUrl();
        String getGlobalConfigUrl();
        String getLogoutUrl();
        String getAddBindThirdPartUrl();
        String getDeleteThirdPartUrl();
        String getGenThirdpartyAuthInfoUrl();
        String getGenAuthCodeUrl();
        String getLoginByAuthCodeUrl();
        String getGenThirdPartySignUrl();
        String getShowUserPartnerInfosUrl();
        String getQrCodeAuthUrl();
        String getRefreshCaptchaUrl();
        String getQueryPassportExistUrl();
        String getQueryUserInfoUrl();
        String getUserLoginUrl();
        String getThirdpartyLoginUrl();
        String getThirdpartyLoginBindUrl();
        String getVerifyIdentityUrl();
        String getUserTagQueryUrl();
    }

    /**
     * Returns fixed API names under one shared dotted prefix; the user-tag name adds one more
     * segment, usertag, before queryByReq.
     */
    private static class MtopUrlProvider implements UrlProvider {
        @Override
        public String getRefreshCookieUrl() {
            return "mtop.youku.sdkservice.refreshCookie";
        }

        @Override
        public String getUrl(String api) {
            // No prefix is added, so getUrl("x") returns "x".
            return api;
        }

        @Override
        public String getVerifyCookieUrl() {
            return "mtop.youku.sdkservice.verifyCookie";
        }

        @Override
        public String getRegisterUrl() {
            return "mtop.youku.sdkservice.register";
        }

        @Override
        public String getSendMobileCodeUrl() {
            return "mtop.youku.sdkservice.sendMobileCode";
        }

        @Override
        public String getGlobalConfigUrl() {
            return "mtop.youku.sdkservice.globalConfig";
        }

        @Override
        public String getLogoutUrl() {
            return "mtop.youku.sdkservice.logout";
        }

        @Override
        public String getAddBindThirdPartUrl() {
            return "mtop.youku.sdkservice.addBindThirdPart";
        }

        @Override
        public String getDeleteThirdPartUrl() {
            return "mtop.youku.sdkservice.deleteThirdPart";
        }

        @Override
        public String getGenThirdpartyAuthInfoUrl() {
            return "mtop.youku.sdkservice.genThirdpartyAuthInfo";
        }

        @Override
        public String getGenAuthCodeUrl() {
            return "mtop.youku.sdkservice.genAuthCode";
        }

        @Override
        public String getLoginByAuthCodeUrl() {
            return "mtop.youku.sdkservice.loginByAuthCode";
        }

        @Override
        public String getGenThirdPartySignUrl() {
            return "mtop.youku.sdkservice.genThirdPartySign";
        }

        @Override
        public String getShowUserPartnerInfosUrl() {
            return "mtop.youku.sdkservice.showUserPartnerInfos";
        }

        @Override
        public String getQrCodeAuthUrl() {
            return "mtop.youku.sdkservice.qrCodeAuth";
        }

        @Override
        public String getRefreshCaptchaUrl() {
            return "mtop.youku.sdkservice.refreshCaptcha";
        }

        @Override
        public String getQueryPassportExistUrl() {
            return "mtop.youku.sdkservice.queryPassportExist";
        }

        @Override
        public String getQueryUserInfoUrl() {
            return "mtop.youku.sdkservice.queryUserInfo";
        }

        @Override
        public String getUserLoginUrl() {
            return "mtop.youku.sdkservice.userLogin";
        }

        @Override
        public String getThirdpartyLoginUrl() {
            return "mtop.youku.sdkservice.thirdpartyLogin";
        }

        @Override
        public String getThirdpartyLoginBindUrl() {
            return "mtop.youku.sdkservice.thirdpartyLoginBind";
        }

        @Override
        public String getVerifyIdentityUrl() {
            return "mtop.youku.sdkservice.verifyIdentity";
        }

        @Override
        public String getUserTagQueryUrl() {
            // The dotted usertag segment here matches the usertag/ subdirectory in the domain
            // path.
            return "mtop.youku.sdkservice.usertag.queryByReq";
        }
    }

    /**
     * Builds URLs on demand from a base taken from the passport config. Each file name matches the
     * last segment of the mtop name, for example register.json for the name ending in register.
     */
    private static class DomainUrlProvider implements UrlProvider {
        /**
         * Null until the first getter call, then fixed; a later change to the configured domain is
         * not picked up.
         */
        private String baseUrl;

        /**
         * With a domain URL of D, the base becomes D/sdk/api/, and getRegisterUrl returns
         * D/sdk/api/register.json.
         */
        private String getBaseUrl() {
            if (baseUrl == null) {
                // The PassportManager config and its domain must be set before the first URL is
                // built, since the result is cached.
                baseUrl = PassportManager.getInstance().getConfig().mDomain.getUrl();
                // Appended as is, so a domain URL ending in a slash yields a doubled slash before
                // sdk.
                baseUrl += "/sdk/api/";
            }

            return baseUrl;
        }

        @Override
        public String getRefreshCookieUrl() {
            // Each call concatenates a new string from the cached base; nothing per endpoint is
            // cached.
            return getBaseUrl() + "refreshCookie.json";
        }

        @Override
        public String getUrl(String api) {
            // For example, getUrl("a/b.json") with base D/sdk/api/ gives D/sdk/api/a/b.json.
            return getBaseUrl() + api;
        }

        @Override
        public String getVerifyCookieUrl() {
            return getBaseUrl() + "verifyCookie.json";
        }

        @Override
        public String getRegisterUrl() {
            return getBaseUrl() + "register.json";
        }

        @Override
        public String getSendMobileCodeUrl() {
            return getBaseUrl() + "sendMobileCode.json";
        }

        @Override
        public String getGlobalConfigUrl() {
            return getBaseUrl() + "globalConfig.json";
        }

        @Override
        public String getLogoutUrl() {
            return getBaseUrl() + "logout.json";
        }

        @Override
        public String getAddBindThirdPartUrl() {
            return getBaseUrl() + "addBindThirdPart.json";
        }

        @Override
        public String getDeleteThirdPartUrl() {
            return getBaseUrl() + "deleteThirdPart.json";
        }

        @Override
        public String getGenThirdpartyAuthInfoUrl() {
            return getBaseUrl() + "genThirdpartyAuthInfo.json";
        }

        @Override
        public String getGenAuthCodeUrl() {
            return getBaseUrl() + "genAuthCode.json";
        }

        @Override
        public String getLoginByAuthCodeUrl() {
            return getBaseUrl() + "loginByAuthCode.json";
        }

        @Override
        public String getGenThirdPartySignUrl() {
            return getBaseUrl() + "genThirdPartySign.json";
        }

        @Override
        public String getShowUserPartnerInfosUrl() {
            return getBaseUrl() + "showUserPartnerInfos.json";
        }

        @Override
        public String getQrCodeAuthUrl() {
            return getBaseUrl() + "qrCodeAuth.json";
        }

        @Override
        public String getRefreshCaptchaUrl() {
            return getBaseUrl() + "refreshCaptcha.json";
        }

        @Override
        public String getQueryPassportExistUrl() {
            return getBaseUrl() + "queryPassportExist.json";
        }

        @Override
        public String getQueryUserInfoUrl() {
            return getBaseUrl() + "queryUserInfo.json";
        }

        @Override
        public String getUserLoginUrl() {
            return getBaseUrl() + "userLogin.json";
        }

        @Override
        public String getThirdpartyLoginUrl() {
            return getBaseUrl() + "thirdpartyLogin.json";
        }

        @Override
        public String getThirdpartyLoginBindUrl() {
            return getBaseUrl() + "thirdpartyLoginBind.json";
        }

        @Override
        public String getVerifyIdentityUrl() {
            return getBaseUrl() + "verifyIdentity.json";
        }

        @Override
        public String getUserTagQueryUrl() {
            // The only path with a subdirectory, giving D/sdk/api/usertag/queryByReq.json.
            return getBaseUrl() + "usertag/queryByReq.json";
        }
    }
}
