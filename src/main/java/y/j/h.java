package y.j;

/** Line segment from a first to a second end point. */
public class h {
  private final n first, second;

  public h(n first, n second) {
    this.first = first;
    this.second = second;
  }

  /** The first end point. */
  public n hd() {
    return first;
  }

  /** The second end point. */
  public n ed() {
    return second;
  }
}
