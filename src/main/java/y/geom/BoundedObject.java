/*
 * Supplies the box that BoxIntersections compares for each object.
 */
package y.geom;

/** Object that has an axis-parallel bounding box. */
public interface BoundedObject {
  YRectangle getBoundingBox();
}
