package y.j;

import java.util.List;

/** Path through a sequence of points; segment i runs from point i to point i + 1. */
public class s {
  private final n[] points;

  public s(List points) {
    this.points = (n[]) points.toArray(new n[points.size()]);
  }

  /** Number of points. */
  public int k() {
    return points.length;
  }

  /** Segment from point i to point i + 1. */
  public h b(int i) {
    return new h(points[i], points[i + 1]);
  }
}
