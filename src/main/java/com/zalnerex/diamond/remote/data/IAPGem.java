/*
 * Plain gem pack holding id, priceDiamond, gem, two drawable strings and drop.
 */
package com.zalnerex.diamond.remote.data;

public class IAPGem {
    public int id;
    public int priceDiamond;
    public int gem;
    public String urlDrawable;
    public String internalDrawable;
    public int drop;

    /**
     * Argument order: priceDiamond comes before gem, and internalDrawable before urlDrawable.
     */
    public IAPGem(int id, int priceDiamond, int gem, String internalDrawable, String urlDrawable, int drop) {
        this.id = id;
        this.gem = gem;
        this.priceDiamond = priceDiamond;
        this.urlDrawable = urlDrawable;
        this.internalDrawable = internalDrawable;
        this.drop = drop;
    }

    public IAPGem() {

    }
}
