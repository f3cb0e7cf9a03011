/*
 * Mutable per-node settings: the two styles are fixed at construction, while spacing, grouping and
 * placement values start at defaults and change through setters. getStyle gives the node's own
 * style and getChildStyle the style for the edges to its children. With the defaults, a
 * sibling-grouped column lies 0.3 × 40 = 12 from the node, and the node sits halfway between its
 * outer children.
 */
package tree.layout;

/**
 * Settings for children in a row below the node. The node sits at the node distance factor between its
 * first and last child (0.5 centres it); balanced puts the widest subtrees in the middle; sibling
 * grouping stacks a fan of leaves in a column beside the node, the edge length factor times the layer
 * spacing away.
 */
public class TreeSettings implements RoutedPortData {
  private final Style style;
  private final Style childStyle;
  private double layerSpacing = 40;
  private double nodeSpacing = 20;
  /**
   * Int code for the grouping mode, stored as given without a check; 0 until set.
   */
  private int nodeGroupType;
  private double edgeLengthFactor = 0.3;
  /**
   * E.g. a first child at x 0 and a last child at 100 put the node at 0 + 0.5 × 100 = 50; a factor
   * of 0 would put it over the first child.
   */
  private double nodeDistanceFactor = 0.5;
  private boolean labeling;
  private boolean balanced;

  /** Style of the node itself, and that of the edges to its children. */
  public TreeSettings(Style style, Style childStyle) {
    this.style = style;
    this.childStyle = childStyle;
  }

  public Style getStyle() {
    return style;
  }

  public Style getChildStyle() {
    return childStyle;
  }

  public double getLayerSpacing() {
    return layerSpacing;
  }

  public void setLayerSpacing(double layerSpacing) {
    this.layerSpacing = layerSpacing;
  }

  public double getNodeSpacing() {
    return nodeSpacing;
  }

  public void setNodeSpacing(double nodeSpacing) {
    this.nodeSpacing = nodeSpacing;
  }

  public int getNodeGroupType() {
    return nodeGroupType;
  }

  public void setNodeGroupType(int nodeGroupType) {
    this.nodeGroupType = nodeGroupType;
  }

  public double getEdgeLengthFactor() {
    return edgeLengthFactor;
  }

  public void setEdgeLengthFactor(double edgeLengthFactor) {
    this.edgeLengthFactor = edgeLengthFactor;
  }

  public double getNodeDistanceFactor() {
    return nodeDistanceFactor;
  }

  public void setNodeDistanceFactor(double nodeDistanceFactor) {
    this.nodeDistanceFactor = nodeDistanceFactor;
  }

  public void setLabeling(boolean labeling) {
    this.labeling = labeling;
  }

  public boolean isBalanced() {
    return balanced;
  }

  public void setBalanced(boolean balanced) {
    this.balanced = balanced;
  }
}
