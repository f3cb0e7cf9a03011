/*
 * An immutable value. Factories build unfixed, fixed or constraint-derived candidates, and b(int)
 * tests a side mask. The orientation methods recompute sides and offsets on each call without
 * changing the candidate.
 */
package app.layout.edgerouter;

import y.h.mb;

/**
 * Port candidate: a side of the node (1 top, 2 bottom, 4 right, 8 left, or a mask of side codes), optionally a
 * fixed offset from the node centre, and the cost of using it. Offsets and sides are given for a top-to-bottom
 * layout; b(byte, int), c(byte, int) and e(byte) turn them into the orientation (0 top to bottom, 1, 2, 3).
 */
public class n_2 {
  /** Edge to the collection of its source port candidates. */
  public static final Object SOURCE_CANDIDATES_KEY = "SourcePortCandidates";

  /** Edge to the collection of its target port candidates. */
  public static final Object TARGET_CANDIDATES_KEY = "TargetPortCandidates";

  private final int side;
  private final boolean fixed;
  private final double x, y;
  private final double cost;

  public n_2(int side, boolean fixed, double x, double y, double cost) {
    this.side = side;
    this.fixed = fixed;
    this.x = x;
    this.y = y;
    this.cost = cost;
  }

  /** Candidate on the side, without offset and cost. */
  public static n_2 c(int side) {
    return new n_2(side, false, 0, 0, 0);
  }

  /** Candidate with the fixed offset (x, y) on the side, without cost. */
  public static n_2 b(double x, double y, int side) {
    return new n_2(side, true, x, y, 0);
  }

  /** Candidate that allows what the constraint allows: its side, or every side when it has none. */
  public static n_2 b(mb constraint) {
    // 255 sets all eight low bits, so b(mask) matches any mask that uses one of them.
    return c(constraint.uo() ? 255 : constraint.to());
  }

  /** Whether the candidate has a fixed offset. */
  public boolean b() {
    return fixed;
  }

  /** The fixed x offset. */
  public double c() {
    return x;
  }

  /** The fixed y offset. */
  public double f() {
    return y;
  }

  /** Whether the candidate's side shares a bit with the mask. */
  public boolean b(int mask) {
    return (side & mask) != 0;
  }

  /** The side code. */
  public int d() {
    return side;
  }

  /** The cost of using the candidate. */
  public double g() {
    return cost;
  }

  /** The side code turned into the orientation: each of the bits 1, 4, 2, 8 moves by quarter turns. */
  public int e(byte orientation) {
    // Bits above 15 are kept as they are; only 1, 2, 4 and 8 are turned. Example: side 5 (top and
    // right) at orientation 1 becomes right and bottom, 6.
    int turned = side & ~15;
    for (int bit = 1; bit <= 8; bit <<= 1) {
      if ((side & bit) != 0) turned |= turn(bit, orientation);
    }
    return turned;
  }

  private static int turn(int bit, byte orientation) {
    // 1, 4, 2, 8 are top, right, bottom and left in clockwise order; orientation 1 steps one place
    // forward and 3 one place back.
    int[] clockwise = {1, 4, 2, 8};
    // The caller passes only 1, 2, 4 or 8, all in the table, so the search always finds its index.
    int at = 0;
    while (clockwise[at] != bit) at++;
    switch (orientation) {
      case 1:
        return clockwise[(at + 1) % 4];
      case 2:
        // Orientation 2 swaps top and bottom and leaves left and right as they are, matching the
        // offsets, where only y is negated.
        return bit == 1 ? 2 : (bit == 2 ? 1 : bit);
      case 3:
        return clockwise[(at + 3) % 4];
      default:
        return bit;
    }
  }

  /** The x offset in the orientation; bit (1 << orientation) of the mirror mask mirrors it. */
  public double b(byte orientation, int mirrorMask) {
    double turned;
    switch (orientation) {
      case 1:
        turned = -y;
        break;
      case 3:
        turned = y;
        break;
      default:
        turned = x;
    }
    // Example: offset (10, 5) at orientation 1 gives x -5, or 5 when mask bit 2 is set; at
    // orientation 3 it gives 5.
    return (mirrorMask & (1 << orientation)) != 0 ? -turned : turned;
  }

  /** The y offset in the orientation. */
  public double c(byte orientation, int mirrorMask) {
    // Example: offset (10, 5) gives y 10 at orientation 1, -5 at 2 and -10 at 3.
    switch (orientation) {
      case 1:
        return x;
      case 2:
        return -y;
      case 3:
        return -x;
      default:
        return y;
    }
  }
}
