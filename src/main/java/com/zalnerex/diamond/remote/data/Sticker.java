package com.zalnerex.diamond.remote.data;

/**
 * An image named either by a bundled drawable or by a URL to load.
 */
public class Sticker {
    public String internalDrawable;
    public String urlDrawable;
    public String note;
}
