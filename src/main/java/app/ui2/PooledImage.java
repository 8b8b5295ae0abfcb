/*
 * Image whose draw order is its id, and which hands itself back to the pool given in onObtained
 * after a successful remove. It clears the stored pool so that one obtain leads to at most one
 * free.
 */
package app.ui2;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Pool;

import app.pool.Poolable;

public class PooledImage extends Image implements Ordered, Poolable {

	private int id;
	private Pool pool;

	public PooledImage(){}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int getOrder() {
		return id;
	}

	@Override
	public boolean remove() {
		boolean removed = super.remove();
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

	public PooledImage(Drawable drawable){
		super(drawable);
	}

}
