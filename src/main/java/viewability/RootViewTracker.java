/*
 * Walks the root views behind registered sessions. collectRootViews takes each session whose view
 * from h() is non-null and visible, and gathers that view's root once, keeping the list ordered by
 * ascending z. visitRootViews passes each root in that order to the consumer along with the
 * wrapped source. describeView ignores its view and returns a state built from all-zero arguments,
 * with Logger.current() attached through Network.attach.
 */
package viewability;

import registry.SessionRegistry;

import utils.Logger;
import utils.Network;
import utils.ViewUtils;

import android.view.View;

import com.iab.omid.library.unity3d.adsession.n_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class RootViewTracker implements ViewInfoSource {
    /**
     * Passed to the consumer with each root, so views below the roots are described by it rather
     * than by this tracker.
     */
    private final ViewInfoSource source;

    public RootViewTracker(ViewInfoSource base) {
        this.source = base;
    }

    @Override
    public JSONObject describeView(View view) {
        JSONObject obstruction = Network.createState(0, 0, 0, 0);
        Network.attach(obstruction, Logger.current());
        return obstruction;
    }

    ArrayList collectRootViews() {
        ArrayList roots = new ArrayList();
        SessionRegistry manager = SessionRegistry.getInstance();
        // With no registry instance the list stays empty and nothing is visited.
        if (manager != null) {
            Collection<n_2> sessions = manager.getSessions();
            // Capacity hint for the identity map: twice the session count plus three.
            int tableSize = (sessions.size() * 2) + 3;
            // Identity comparison, so a root shared by several sessions is added once whatever its
            // equals does.
            IdentityHashMap<View, View> seen = new IdentityHashMap<>(tableSize);
            for (n_2 session : sessions) {
                View ad = session.h();
                if (ad != null && ViewUtils.isVisible(ad)) {
                    View root = ad.getRootView();
                    if (root != null && !seen.containsKey(root)) {
                        seen.put(root, root);
                        float elevation = ViewUtils.getZ(root);
                        // keep the list sorted by ascending z
                        int index = roots.size();
                        // Insertion step: walks back past roots with greater z, so roots with
                        // equal z keep arrival order. Example: roots at z 0 and 5 plus a new root
                        // at 2 give 0, 2, 5.
                        while (index > 0 && ViewUtils.getZ((View) roots.get(index - 1)) > elevation) {
                            index--;
                        }
                        roots.add(index, root);
                    }
                }
            }
        }
        return roots;
    }

    @Override
    public void visitRootViews(View hierarchyRoot, JSONObject state, ViewInfoSource.ViewConsumer consumer, boolean requiresFullObstruction, boolean immediate) {
        Iterator<View> iterator = collectRootViews().iterator();
        while (iterator.hasNext()) {
            consumer.visit(iterator.next(), source, state, immediate);
        }
    }
}
