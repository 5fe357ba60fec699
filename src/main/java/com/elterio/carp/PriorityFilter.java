package com.elterio.carp;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the channels of a priority list that PendingAdsHolder has a loader for.
 */
public class PriorityFilter {
    public static List<String> filterPriority(List<String> priority) {
        List<String> filtered = new ArrayList<>();
        for (String name : priority) {
            // Keeps the first occurrence of each known name and preserves the list order.
            if (PendingAdsHolder.LOADER_NAMES.contains(name) && !filtered.contains(name)) {
                filtered.add(name);
            }
        }
        return filtered;
    }
}
