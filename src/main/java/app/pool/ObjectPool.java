package app.pool;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * A pool that remembers the objects it handed out, so that all of them can be given back at once.
 */
public abstract class ObjectPool<T> extends Pool<T> {
    private final Array<T> obtained = new Array<>(false, 16);

    /** A new object is reset before it is handed out, so it starts as a reused one does. */
    @Override
    public T obtain() {
        boolean fresh = getFree() == 0;
        T object = super.obtain();
        if (fresh) reset(object);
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
