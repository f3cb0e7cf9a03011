/*
 * Wraps a HashMap from segments to nodes: b replaces any earlier node of the segment, and e
 * returns null for a segment never mapped.
 */
package layout.bus.router;

import java.util.HashMap;

/** Map from segments to the work-graph nodes that stand for them. */
class SegmentNodeMap {
  private final HashMap map = new HashMap();

  /** Maps the segment to the node. */
  void b(Object segment, Object node) {
    map.put(segment, node);
  }

  /** The node of the segment, or null. */
  Object e(Object segment) {
    return map.get(segment);
  }
}
