/*
 * Draws an image with additive blending and puts itself back into the pool it was obtained from
 * once it leaves its parent. draw saves the batch's blend functions, draws with source-alpha/one
 * blending and then sets the saved pair back. onObtained stores the pool, and remove frees the
 * image to it only after a successful removal.
 */
package app.ui2;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pool;

import app.pool.Poolable;

/**
 * Pooled image drawn with additive blending, ordered by setOrder.
 */
public class GlowImage extends Image implements Ordered, Poolable {

	private int order;
	private Pool pool;

	public GlowImage(){}

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		int src = batch.getBlendSrcFunc();
		int dst = batch.getBlendDstFunc();

		// additive blending, restored afterwards
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		super.draw(batch, parentAlpha);
		batch.setBlendFunction(src, dst);
	}

	@Override
	public boolean remove() {
		boolean removed = super.remove();
		// The pool reference is cleared after freeing, so a second remove in the same use cannot
		// free the image again.
		if (removed && pool != null){
			pool.free(this);
			pool = null;
		}
		return removed;
	}

	@Override
	public void onObtained(Pool pool) {
		this.pool = pool;
	}

	public GlowImage(Drawable drawable){
		super(drawable);
	}

}
