/*
 * Lets a pooled object learn which pool issued it when obtained.
 */
package app.pool;

import com.badlogic.gdx.utils.Pool;

public interface Poolable {
    void onObtained(Pool pool);
}
