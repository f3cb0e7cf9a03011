/*
 * A mutable record of byte codes plus an angle. Each query compares one field with one code, and
 * each setter stores its byte unchecked, so a code outside the listed ones makes every query of
 * that group false.
 */
package app.layout.edgerouter;

/**
 * Placement state of a port. What fixes the place (n): 1 an angle around the node centre, 2 a side, 4
 * nothing. The side (k): 1 the one facing the start of the flow, 2 the one facing its end, 4 any. The angle
 * kind (l): 8 none, 16 the angle as stored, 32 the angle read through the flags p (2: negated) and q (2:
 * turned by a half circle). r 2: the port as a whole is turned by a half circle.
 */
public class PortPlacement {
  /**
   * Defaults: fixed by nothing, any side, no angle kind, and sense, half and turn at 1.
   */
  private byte fixedBy = 4;
  private byte side = 4;
  private byte angleKind = 8;
  private byte sense = 1;
  private byte half = 1;
  private byte turn = 1;
  private double angle;

  /**
   * Package-private, so outside the package the copy constructor is the way to create one.
   */
  PortPlacement() {
  }

  public PortPlacement(PortPlacement other) {
    fixedBy = other.fixedBy;
    side = other.side;
    angleKind = other.angleKind;
    sense = other.sense;
    half = other.half;
    turn = other.turn;
    angle = other.angle;
  }

  /**
   * zc and bd read what n sets; ad, id and gd read what k sets; lc, nc and wc read what l sets.
   */
  public boolean zc() {
    return fixedBy == 1;
  }

  public boolean bd() {
    return fixedBy == 2;
  }

  public boolean ad() {
    return side == 1;
  }

  public boolean id() {
    return side == 2;
  }

  public boolean gd() {
    return side == 4;
  }

  public boolean lc() {
    return angleKind == 8;
  }

  public boolean nc() {
    return angleKind == 16;
  }

  public boolean wc() {
    return angleKind == 32;
  }

  /**
   * mc and ed read p, dd and qc read q, and hd reads r; hd is false at the default 1.
   */
  public boolean mc() {
    return sense == 1;
  }

  public boolean ed() {
    return sense == 2;
  }

  public boolean dd() {
    return half == 1;
  }

  public boolean qc() {
    return half == 2;
  }

  public boolean hd() {
    return turn == 2;
  }

  /** The angle in radians. */
  public double kc() {
    return angle;
  }

  public void h(double angle) {
    this.angle = angle;
  }

  public void k(byte side) {
    this.side = side;
  }

  public void l(byte angleKind) {
    this.angleKind = angleKind;
  }

  public void n(byte fixedBy) {
    this.fixedBy = fixedBy;
  }

  public void p(byte sense) {
    this.sense = sense;
  }

  public void q(byte half) {
    this.half = half;
  }

  public void r(byte turn) {
    this.turn = turn;
  }
}
