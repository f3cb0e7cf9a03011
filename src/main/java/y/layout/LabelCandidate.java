/*
 * Immutable pair of a candidate label box and the model parameter that produces it, as placed in
 * the queue that findCandidates returns; getBounds reads the box's bounds.
 */
package y.layout;

import y.geom.BoundsDouble;
import y.geom.OrientedRectangle;

/** A place a label model offers for a label: the label box there and the model parameter that puts it there. */
public class LabelCandidate {
  private final OrientedRectangle box;
  private final Object value;

  public LabelCandidate(OrientedRectangle box, Object value) {
    this.box = box;
    this.value = value;
  }

  public OrientedRectangle getBox() {
    return box;
  }

  public Object getValue() {
    return value;
  }

  public BoundsDouble getBounds() {
    return box.getBounds();
  }
}
