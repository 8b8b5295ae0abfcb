package app.ui2;

/**
 * How a character shows in its portrait: the spine skin of the skeleton and the animation key
 * (the character's prefix in data.xml) that the portrait plays.
 */
public class SkinPreview {
    public String skinName;
    public String model;
    public String animation;

    public SkinPreview() {
    }

    public SkinPreview(String skinName, String model) {
        this.skinName = skinName;
        this.model = model;
        this.animation = model;
    }
}
