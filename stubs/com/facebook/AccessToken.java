package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken; l() is the short name the game calls (getToken).
 */
public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    /** getToken */
    public String l() {
        return token;
    }
}
