/*
 * Plain holder for a material's id, name, internalDrawable and urlDrawable; both constructors only
 * assign fields.
 */
package com.zalnerex.diamond.remote.data;

public class Material {
    public int id;
    public String name;
    public String internalDrawable;
    public String urlDrawable;

    public Material(int id, String name, String internalDrawable, String urlDrawable) {
        this.id = id;
        this.name = name;
        this.internalDrawable = internalDrawable;
        this.urlDrawable = urlDrawable;
    }

    public Material() {

    }
}
