/*
 * WeakReference to an Android View, so holding it does not keep the view from being garbage
 * collected.
 */
package app.refs;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewRef extends WeakReference<View> {

    public ViewRef(View view) {

        super(view);
    }
}
