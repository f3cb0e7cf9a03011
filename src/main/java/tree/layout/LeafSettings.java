/*
 * Keeps one spacing value that both getLayerSpacing and getNodeSpacing return, so setSpacing
 * changes both at once. The defaults are enabled, offset 20 and spacing 40.
 */
package tree.layout;

/**
 * Settings for a fan of leaves: the leaves hang alternately left and right of a vertical trunk below
 * the node, their near side the offset away from it, rows the spacing apart; enabled puts each left
 * and right leaf on one row, otherwise every leaf gets a row of its own.
 */
public class LeafSettings implements PortData {
  private boolean enabled = true;
  private double offset = 20;
  private double spacing = 40;

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public double getOffset() {
    return offset;
  }

  public void setOffset(double offset) {
    this.offset = offset;
  }

  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  public double getLayerSpacing() {
    return spacing;
  }

  public double getNodeSpacing() {
    return spacing;
  }
}
