/*
 * Contract for the push-relabel active set: poll yields null when the set is empty, and update
 * either inserts a node or moves it to a new level.
 */
package flow;

import y.b.z;

/** The active nodes of a push-relabel run, each at its level. */
interface ActiveNodeQueue {
  /** Removes and returns an active node, or null if there is none. */
  z poll();

  /** Adds a node at the level. */
  void add(z node, int level);

  /** Adds the node, or moves it if queued, to the level. */
  void update(z node, int level);

  void clear();

  boolean isEmpty();
}
