// Stand-in for the old Sina Weibo SDK's Oauth2AccessToken: a token and the time it expires.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
    private String token = "";
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    /** expiresIn is the lifetime in seconds, as the authorization answer gives it. */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token == null ? "" : token;
        if (expiresIn != null && !expiresIn.isEmpty()) {
            try {
                expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            } catch (NumberFormatException e) {
                expiresTime = 0;
            }
        }
    }

    public boolean isSessionValid() {
        return !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
