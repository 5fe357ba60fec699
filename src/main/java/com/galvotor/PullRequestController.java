/*
 * Process-wide registry of ad controllers, keyed by placement id. getInstance creates the single
 * instance on first use under a class lock and keeps the application context; a controller is
 * created the first time a placement is requested and reused after that. getDLPullController and
 * getPullController(pid, type) share one map, so whichever creates the entry for an id decides its
 * class for both. clearCache destroys and drops every controller, and updatePriorityChange passes
 * new priority lists to an existing entry.
 */
package com.galvotor;

import android.content.Context;

import com.galvotor.proguard.AppUtils;
import com.galvotor.proguard.NativePullController;
import com.galvotor.proguard.PkxController;
import com.galvotor.proguard.SettingsStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PullRequestController {
    public Context context;
    public static PullRequestController instance;
    public HashMap<Integer, IPkxController> controllers = new HashMap<>();

    public PullRequestController(Context context) {
        this.context = context;
    }

    public IPkxController getDLPullController(int pid) {
        // Returns the existing entry for the id even when getPullController created it.
        if (controllers.containsKey(pid)) {
            return controllers.get(pid);
        }
        PkxController pkxController = new PkxController(context, pid);
        controllers.put(pid, pkxController);
        return pkxController;
    }

    public static PullRequestController getInstance(Context context) {
        synchronized (PullRequestController.class) {
            if (instance == null) {
                instance = new PullRequestController(context.getApplicationContext());
            }
        }
        return instance;
    }

    public void clearCache() {
        Iterator<Map.Entry<Integer, IPkxController>> iterator = controllers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, IPkxController> next = iterator.next();
            next.getValue().destroy();
        }
        // After clearing, the next lookup for any placement builds a new controller.
        controllers.clear();
    }

    /**
     * The placement's ad unit ids (its Facebook ids); null when the placement id has no entry.
     */
    public List<String> getAids(int pid) {
        return SettingsStore.getInstance(context).fbIds.get(pid);
    }

    /**
     * The same placement set that PkxNative.fill requires an id to be in.
     */
    public Set<Integer> getSids() {
        return SettingsStore.getInstance(context).pidSet;
    }

    /**
     * type takes effect only when no controller exists yet for pid; an existing controller is
     * returned as it is.
     */
    public IPkxController getPullController(int pid, int type) {
        if (controllers.containsKey(pid)) {
            return controllers.get(pid);
        }

        NativePullController pullController = new NativePullController(context, pid, type);
        controllers.put(pid, pullController);

        return pullController;
    }

    /**
     * Lookup only: returns null instead of creating a controller.
     */
    public IPkxController getPullController(int pid) {

        if (controllers.containsKey(pid)) {
            return controllers.get(pid);
        }

        return null;
    }

    public void updatePriorityChange(int pid, String[] priorities) {
        AppUtils.joinWithHash(priorities);
        if (controllers == null) {
            return;
        }
        // A null list, or a placement with no controller, leaves everything unchanged.
        if (priorities == null) {
            return;
        }
        IPkxController pkxController = controllers.get(pid);
        if (pkxController == null) {
            return;
        }
        pkxController.setPriority(priorities);
    }
}
