package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK's LoginResult; a() is the short name the game calls
 * (getAccessToken).
 */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** getAccessToken */
    public AccessToken a() {
        return accessToken;
    }
}
