/*
 * Plain holder for a consumable's id, name, internalDrawable and urlDrawable strings and its
 * energy value; both constructors only assign fields.
 */
package com.zalnerex.diamond.remote.data;

public class Consumable {
    public int id;
    public String name;
    public String internalDrawable;
    public String urlDrawable;
    public int energy;

    public Consumable(int id, String name, String internalDrawable, String urlDrawable, int energy) {
        this.id = id;
        this.name = name;
        this.internalDrawable = internalDrawable;
        this.urlDrawable = urlDrawable;
        this.energy = energy;
    }

    public Consumable() {

    }
}
