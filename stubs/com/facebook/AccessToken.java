package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken; l() is the short name the game calls (getToken).
 */
public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** getToken */
    public String l() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
