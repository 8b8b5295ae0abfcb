/*
 * Plain holder for an equipment entry's id, name, internalDrawable and urlDrawable strings, plus
 * its capacity and regen values; both constructors only assign fields.
 */
package com.zalnerex.diamond.remote.data;

public class Equipment {
    public int id;
    public String name;
    public String internalDrawable;
    public String urlDrawable;
    public int capacity;
    public int regen;

    public Equipment(int id, String name, String internalDrawable, String urlDrawable, int capacity, int regen) {
        this.id = id;
        this.name = name;
        this.internalDrawable = internalDrawable;
        this.urlDrawable = urlDrawable;
        this.capacity = capacity;
        this.regen = regen;
    }

    public Equipment() {

    }
}
