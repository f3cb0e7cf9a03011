/*
 * setMirrored only forwards its flag to hi.
 */
package app.layout.edgerouter;

/** The orientation stage under its readable name. */
public class SideMask extends wb {
  public void setMirrored(boolean mirrored) {
    hi(mirrored);
  }
}
