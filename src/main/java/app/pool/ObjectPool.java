package app.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * A pool that remembers the objects it handed out, so that all of them can be given back at once.
 */
public abstract class ObjectPool<T> extends Pool<T> {
    private final Array<T> obtained = new Array<>(false, 16);

    @Override
    public T obtain() {
        T object = super.obtain();
        obtained.add(object);
        return object;
    }

    @Override
    public void free(T object) {
        obtained.removeValue(object, true);
        super.free(object);
    }

    /** Frees every object obtained and not yet freed. */
    public void freeAllObtained() {
        Array<T> objects = new Array<>(obtained);
        obtained.clear();
        freeAll(objects);
    }
}
