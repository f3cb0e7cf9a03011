package app.layout.edgerouter;

/** Port of an edge end with its placement state; a graph keeps an array of them per edge under y.h.ab.af. */
public class p_2 {
  private b_2 state = new b_2();

  /** The placement state (the object itself, not a copy). */
  public b_2 rd() {
    return state;
  }

  /** Sets the placement state; the object is kept, not copied. */
  public void b(b_2 state) {
    this.state = state;
  }
}
