/*
 * Keys lines by identity, so two equal but distinct line objects keep separate segments; null is
 * never stored, so e returns null exactly for unregistered lines.
 */
package layout.bus.router;

import java.util.IdentityHashMap;

/** Map from the lines of edge paths to the segments they run on; lines are told apart by identity. */
class LineSegmentMap {
  private final IdentityHashMap map = new IdentityHashMap();

  /** Maps the line to the segment; a null segment unregisters the line. */
  void b(Object line, Object segment) {
    if (segment == null) map.remove(line);
    else map.put(line, segment);
  }

  /** The segment of the line, or null. */
  Object e(Object line) {
    return map.get(line);
  }
}
