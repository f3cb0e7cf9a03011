/*
 * Reports every pair of objects whose bounding boxes touch or overlap. It tests all pairs, so the
 * work grows with the square of the object count.
 */
package y.geom;

import java.util.Collection;

/** Finds the pairs of bounded objects whose boxes meet. */
public class BoxIntersections {
  /** Receives each pair of objects whose boxes meet. */
  public interface Handler {
    void intersecting(Object first, Object second);
  }

  /** Hands every pair of the objects whose bounding boxes meet, borders included, to the handler, once each. */
  public static void find(Collection objects, Handler handler) {
    // Every element must be a BoundedObject; storing any other kind in this array throws
    // ArrayStoreException.
    BoundedObject[] items = (BoundedObject[]) objects.toArray(new BoundedObject[objects.size()]);
    for (int a = 0; a < items.length; a++) {
      YRectangle boxA = items[a].getBoundingBox();
      // Starting at a + 1 pairs no object with itself and reports each unordered pair once, with
      // the earlier object first.
      for (int b = a + 1; b < items.length; b++) {
        YRectangle boxB = items[b].getBoundingBox();
        // The x and y intervals must overlap, with <= on both axes. Boxes that only share a border
        // count: x ranges [0, 10] and [10, 20] meet at 10.
        if (boxA.x <= boxB.x + boxB.getWidth() && boxB.x <= boxA.x + boxA.getWidth()
            && boxA.y <= boxB.y + boxB.getHeight() && boxB.y <= boxA.y + boxA.getHeight()) {
          handler.intersecting(items[a], items[b]);
        }
      }
    }
  }
}
