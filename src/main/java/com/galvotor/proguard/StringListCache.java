/*
 * Holds two independent string collections. An ordered list answers position queries: which
 * entries come before or after a given one, and whether it is first. An unordered set handles
 * membership, add and remove. The list is only replaced as a whole, by the constructor or
 * replaceAll, while the set starts empty and changes only through add, remove and clear. Iteration
 * locks the synchronized list wrapper itself, as Collections.synchronizedList requires.
 */
package com.galvotor.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StringListCache {
    public Set<String> keySet = Collections.synchronizedSet(new HashSet());
    public List<String> orderedKeys = Collections.synchronizedList(new ArrayList());

    public StringListCache(List<String> orderedKeys) {
        synchronized (this.orderedKeys) {
            this.orderedKeys.clear();
            // Copies the given list's elements, so later changes to the caller's list do not
            // affect this cache.
            this.orderedKeys.addAll(orderedKeys);
        }
    }

    public void replaceAll(List<String> orderedKeys) {
        synchronized (this.orderedKeys) {
            this.orderedKeys.clear();
            this.orderedKeys.addAll(orderedKeys);
        }
    }

    public boolean contains(String url) {
        return url != null && this.keySet.contains(url);
    }

    public Set<String> getPrevious(String url) {
        Set<String> results = new HashSet();
        if (this.orderedKeys.size() == 0 || url == null) {
            return results;
        }
        // A url that is not in the list gives an empty set rather than every entry.
        if (!this.orderedKeys.contains(url)) {
            return results;
        }
        synchronized (this.orderedKeys) {
            // Collects non-null entries up to the first match; for example, list [a, b, c] with
            // url c gives {a, b}, and duplicates collapse in the set.
            for (String u : this.orderedKeys) {
                if (u != null) {
                    if (url.equals(u)) {
                        break;
                    }
                    results.add(u);
                }
            }
        }
        return results;
    }

    public Set<String> getNext(String url) {
        Set<String> results = new HashSet();
        if (this.orderedKeys.size() == 0 || url == null) {
            return results;
        }
        if (!this.orderedKeys.contains(url)) {
            return results;
        }
        // Entries after the first match are collected, while later copies of url itself are
        // skipped; for example, [a, b, c] with b gives {c}.
        boolean accept = false;
        synchronized (this.orderedKeys) {
            for (String u : this.orderedKeys) {
                if (u != null) {
                    if (url.equals(u)) {
                        accept = true;
                    } else if (accept) {
                        results.add(u);
                    }
                }
            }
        }
        return results;
    }

    public boolean isFirst(String url) {
        if (this.orderedKeys.size() == 0 || url == null) {
            return false;
        }
        // Only index 0 is compared; a null first entry never matches, because url is non-null
        // here.
        if (url.equals(this.orderedKeys.get(0))) {
            return true;
        }
        return false;
    }

    public void remove(String url) {
        if (url != null && this.keySet.contains(url)) {
            synchronized (this.keySet) {
                this.keySet.remove(url);
            }
        }
    }

    public void add(String url) {
        // Adding null or a url that is already present does nothing.
        if (url != null && !this.keySet.contains(url)) {
            synchronized (this.keySet) {
                this.keySet.add(url);
            }
        }
    }

    public void clear() {
        synchronized (this.keySet) {
            this.keySet.clear();
        }
    }
}
