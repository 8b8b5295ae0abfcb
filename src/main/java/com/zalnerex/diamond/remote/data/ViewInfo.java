package com.zalnerex.diamond.remote.data;

/**
 * How a promotion is drawn: an animation (with skin, flip and size) or else a drawable.
 */
public class ViewInfo {
    public String animation;
    public String skin;
    public String internalDrawable;
    public String urlDrawable;
    public boolean flip;
    public float width, height;
}
