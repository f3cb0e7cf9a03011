package y.layout;

/** A place a label may take: its box and the model parameter that gives it. */
public class LabelCandidate {
  private final y.j.m box;
  private final Object value;

  public LabelCandidate(y.j.m box, Object value) {
    this.box = box;
    this.value = value;
  }

  /** The model parameter of the candidate. */
  public Object getValue() {
    return value;
  }

  /** The candidate box. */
  public y.j.m getBox() {
    return box;
  }
}
