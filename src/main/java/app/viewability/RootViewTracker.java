package app.viewability;

import sessions.SessionRegistry;
import viewutils.ViewJson;
import viewutils.ViewTracking;
import viewutils.ViewUtils;

import android.view.View;

import com.iab.omid.library.vungle.adsession.n_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

/**
 * Visits the root views of all registered ad sessions.
 *
 * Each root view is handled by the delegate specified at construction.
 */
public class RootViewTracker implements ViewVisitor {

    private final ViewVisitor delegate;

    public RootViewTracker(ViewVisitor delegate) {
        this.delegate = delegate;
    }

    @Override
    public JSONObject describe(View view) {
        // Root bounds are all zero and carry only the tracking info.
        JSONObject json = ViewJson.createBounds(0, 0, 0, 0);
        ViewJson.putInfo(json, ViewTracking.info());

        return json;
    }

    /**
     * Looks for the root views of all registered ad sessions.
     *
     * @return List of distinct root views, sorted by z order, lowest first.
     */
    ArrayList collectRootViews() {
        ArrayList rootViews = new ArrayList();

        // With no registry there are no sessions, so the result is an empty list.
        SessionRegistry omidMan = SessionRegistry.getInstance();
        if (omidMan == null) {
            return rootViews;
        }

        Collection sessions = omidMan.getSessions();
        // Keyed by identity so that one root view shared by several sessions is visited once.
        IdentityHashMap sessionRootViews =
                new IdentityHashMap(sessions.size() * 2 + 3);

        for (n_2 session : (Collection<n_2>) sessions) {

            // Get the session's view
            View root = session.j();
            // Sessions with no view, or with a view that is not visible, add nothing.
            if ((root == null) || !ViewUtils.isVisible(root)) {
                continue;
            }
            View rootView = root.getRootView();
            if ((rootView == null) || sessionRootViews.containsKey(rootView)) {
                continue;
            }
            sessionRootViews.put(rootView, rootView);

            // Get sort key
            float sortKey = ViewUtils.zOrder(rootView);

            // Insert in right slot for Z
            int insertIndex = rootViews.size();
            // Insertion sort on z; a view steps left only past strictly higher z, so equal z keeps
            // session order. Example: z values [0, 2] plus a view with z 1 give [0, 1, 2].
            while (insertIndex > 0) {
                if (ViewUtils.zOrder((View) rootViews.get(insertIndex - 1)) > sortKey) {
                    insertIndex--;
                } else {
                    break;
                }
            }
            rootViews.add(insertIndex, rootView);
        }

        return rootViews;
    }

    @Override
    public void visit(View view, JSONObject jsonObject, ViewCallback callback,
                      boolean includeScreenRef, boolean recurse) {

        ArrayList rootViews = collectRootViews();

        for (View rootView : (ArrayList<View>) rootViews) {
            // Each root is handed to the delegate, with recurse passed in the includeScreenRef
            // position.
            callback.visit(rootView, delegate, jsonObject, recurse);
        }
    }
}
