package com.youku.usercenter.passport;

/**
 * The passport server a config talks to. The system property "passport.domain" points every
 * domain at another base URL, such as a server on this machine for runs and tests.
 */
public enum Domain {
    DOMAIN_ONLINE("https://passport.online.example"),
    DOMAIN_TRUNK("https://passport.trunk.example");

    private final String url;

    Domain(String url) {
        this.url = url;
    }

    /**
     * Base URL without a trailing slash.
     */
    public String getUrl() {
        return System.getProperty("passport.domain", url);
    }
}
