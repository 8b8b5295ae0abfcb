package com.facebook;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's Profile. The current profile is set by a successful login.
 */
public class Profile {
    private static Profile current;
    private final String id;
    private final String name;

    /**
     * Stub-only constructor; the SDK's Profile also takes first, middle and last names and a link
     * URI.
     */
    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
