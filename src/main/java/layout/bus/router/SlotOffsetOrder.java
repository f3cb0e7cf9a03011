/*
 * Compares two links by a number found through records: it takes the link's e(node), looks up its
 * EdgeRecord, and reads the offset of that record's target.
 */
package layout.bus.router;

import java.util.Comparator;

/** Orders the links of an edge end's work node by the position of the slot at their other end. */
class SlotOffsetOrder implements Comparator {
  private final y.b.z node;
  private final y.b.j records;

  SlotOffsetOrder(y.b.z node, y.b.j records) {
    this.node = node;
    this.records = records;
  }

  public int compare(Object o1, Object o2) {
    return Double.compare(offset((y.b.i) o1), offset((y.b.i) o2));
  }

  private double offset(y.b.i link) {
    OrthogonalRouter.EdgeRecord record = (OrthogonalRouter.EdgeRecord) records.e(link.e(node));
    // The target must be an Offset; any other target makes the cast throw ClassCastException.
    return ((OrthogonalRouter.Offset) record.getTarget()).offset;
  }
}
