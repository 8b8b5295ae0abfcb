/*
 * Keeps one ReflectionPool per class, created on first request with initial capacity 4 and,
 * through getPool, a limit of 100. A max passed to getOrCreatePool is ignored once that class's
 * pool exists. obtain takes an instance and, if it is Poolable, hands it the issuing pool.
 */
package app.pool;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.ReflectionPool;

public class PoolManager {
    private final ObjectMap pools = new ObjectMap<>();

    public <T extends Object> Pool<T> getPool(Class<T> type) {
        return getOrCreatePool(type, 100);
    }

    public <T extends Object> Pool<T> getOrCreatePool(Class<T> type, int max) {
        Pool<T> pool = (Pool<T>) pools.get(type);

        if (pool == null) {
            pool = new ReflectionPool<>(type, 4, max);
            pools.put(type, pool);
        }
        return pool;
    }

    public <T extends Object> T obtain(Class<T> type) {
        Pool pool = getPool(type);
        Object obj = pool.obtain();

        if (obj instanceof Poolable) {
            ((Poolable) obj).onObtained(pool);
        }
        return (T) obj;
    }
}
