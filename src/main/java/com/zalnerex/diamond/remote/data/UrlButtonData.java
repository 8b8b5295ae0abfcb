/*
 * A link button from the server: its url, image source and notice value.
 */
package com.zalnerex.diamond.remote.data;

public class UrlButtonData {
    public String url;
    public String internalDrawable;
    public String urlDrawable;
    public int notice;
}
