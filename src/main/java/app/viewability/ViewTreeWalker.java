package app.viewability;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import viewutils.ViewJson;

/**
 * Walks the sub-tree of a view.
 *
 * It describes a view by its on-screen location and size.
 *
 * If the view is a ViewGroup, it will visit all of its children with the parent's JSON object,
 * either in native order or by Z order (see {@link #visitByZ}).
 */
public class ViewTreeWalker implements ViewVisitor {

    /**
     * Reused by every describe call to avoid a new array per view, so calls must not overlap.
     */
    private final int[] location = new int[2];

    /** Visit all children in native order */
    private void visitChildren(ViewGroup parent, JSONObject parentJSON,
                               ViewCallback callback, boolean includeScreenRef) {
        for (int childIndex = 0; childIndex < parent.getChildCount(); childIndex++) {

            View child = parent.getChildAt(childIndex);

            callback.visit(child, this, parentJSON, includeScreenRef);
        }
    }

    /** Visit all children by Z order (lowest first) */
    private void visitByZ(ViewGroup parent, JSONObject parentJSON,
                          ViewCallback callback, boolean includeScreenRef) {
        // Children are grouped by their boxed z value; within a group they keep child index order.
        HashMap zBuckets = new HashMap();

        for (int childIndex = 0; childIndex < parent.getChildCount(); childIndex++) {
            View childView = parent.getChildAt(childIndex);

            ArrayList childList = (ArrayList) zBuckets.get(childView.getZ());
            if (childList == null) {
                childList = new ArrayList();
                zBuckets.put(childView.getZ(), childList);
            }
            childList.add(childView);
        }

        ArrayList zValues = new ArrayList(zBuckets.keySet());
        // Ascending, so the lowest z is visited first and later views are drawn above earlier
        // ones.
        Collections.sort(zValues);

        for (Float zValue : (ArrayList<Float>) zValues) {
            ArrayList views = (ArrayList) zBuckets.get(zValue);

            for (View view : (ArrayList<View>) views) {
                callback.visit(view, this, parentJSON, includeScreenRef);
            }
        }
    }

    @Override
    public JSONObject describe(View view) {
        if (view == null) {
            // A null view is described as zero bounds at the origin.
            return ViewJson.createBounds(0, 0, 0, 0);
        }
        else {
            int width = view.getWidth();
            int height = view.getHeight();
            // Coordinates are absolute on the screen, not relative to the parent.
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];

            return ViewJson.createBounds(x, y, width, height);
        }
    }

    @Override
    public void visit(View view, JSONObject jsonObject, ViewCallback callback,
                      boolean includeScreenRef, boolean recurse) {

        // Views that are not groups have no children, so there is nothing to visit.
        if (!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) view;

        // includeScreenRef chooses z order; the recurse flag is what each child gets as its own
        // includeScreenRef.
        if (includeScreenRef) {
            visitByZ(viewGroup, jsonObject, callback, recurse);
        }
        else {
            visitChildren(viewGroup, jsonObject, callback, recurse);
        }
    }
}
