/*
 * Enumeration of four directions as fixed instances compared by identity. The private constructor
 * allows no others, and toString gives the lower-case name.
 */
package y.layout;

/** The four directions of an orthogonal segment; RIGHT and DOWN run towards greater coordinates. */
public class Direction {
  public static final Direction RIGHT = new Direction("right");
  public static final Direction DOWN = new Direction("down");
  public static final Direction LEFT = new Direction("left");
  public static final Direction UP = new Direction("up");

  private final String name;

  private Direction(String name) {
    this.name = name;
  }

  public String toString() {
    return name;
  }
}
