package y.j;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Path through a sequence of points. */
public class s {
  private final ArrayList points;

  /** Path through the points (y.j.n) of the list, in order. */
  public s(List points) {
    this.points = new ArrayList(points);
  }

  /** Number of points. */
  public int k() {
    return points.size();
  }

  /** The first point. */
  public n m() {
    return (n) points.get(0);
  }

  /** The last point. */
  public n j() {
    return (n) points.get(points.size() - 1);
  }

  /** Cursor over the segments between consecutive points. */
  public g e() {
    return new g(points);
  }

  /** The same path walked backwards. */
  public s n() {
    ArrayList reversed = new ArrayList(points);
    Collections.reverse(reversed);
    return new s(reversed);
  }

  /** The segment from point i to point i + 1. */
  public h b(int i) {
    return new h((n) points.get(i), (n) points.get(i + 1));
  }
}
