package y.j;

/** Line segment from a first to a second end point. */
public class h {
  private final n first, second;

  public h(n first, n second) {
    this.first = first;
    this.second = second;
  }

  /** First end point. */
  public n hd() {
    return first;
  }

  /** Second end point. */
  public n ed() {
    return second;
  }

  public String toString() {
    return first + "-" + second;
  }
}
