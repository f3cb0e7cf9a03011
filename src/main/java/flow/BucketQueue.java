/*
 * Keeps one insertion-ordered set per level plus a map from node to level, so each node sits in
 * exactly one bucket. poll returns the oldest node of the highest non-empty level.
 */
package flow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

import y.b.z;

/** Active nodes kept in one bucket a level, levels 0 to maxLevel; the highest level is polled first. */
class BucketQueue implements ActiveNodeQueue {
  private final LinkedHashSet[] buckets;
  private final HashMap levels = new HashMap();
  /**
   * Upper bound on the highest non-empty level, lowered lazily by poll; -1 means there is none.
   */
  private int highest = -1;

  BucketQueue(int maxLevel) {
    buckets = new LinkedHashSet[maxLevel + 1];
    for (int n = 0; n <= maxLevel; n++) buckets[n] = new LinkedHashSet();
  }

  public z poll() {
    while (highest >= 0 && buckets[highest].isEmpty()) highest--;
    if (highest < 0) return null;
    Iterator it = buckets[highest].iterator();
    z node = (z) it.next();
    it.remove();
    levels.remove(node);
    return node;
  }

  public void add(z node, int level) {
    update(node, level);
  }

  public void update(z node, int level) {
    // Levels must lie from 0 to maxLevel. Adding a node that is already queued moves it, for
    // example from level 3 to level 1, without making a duplicate.
    Integer old = (Integer) levels.put(node, Integer.valueOf(level));
    if (old != null) buckets[old.intValue()].remove(node);
    buckets[level].add(node);
    if (level > highest) highest = level;
  }

  public void clear() {
    for (int n = 0; n < buckets.length; n++) buckets[n].clear();
    levels.clear();
    highest = -1;
  }

  public boolean isEmpty() {
    return levels.isEmpty();
  }
}
