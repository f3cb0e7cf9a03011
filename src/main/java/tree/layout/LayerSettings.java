/*
 * Holds the child-layout values for one node as plain fields with no range checks. The defaults
 * are port side 0, port mode 3 (bits 1 and 2, so both ends' ports are placed and edges get no
 * one-bend routing), policy POLICY_UP, node spacing 20, layer spacing 40 and distance factor 0.5.
 */
package tree.layout;

/**
 * Settings for the children of a node: port side 0 puts them in a row below it, 1 in a column to its
 * left and 3 in a column to its right (the column's near side the node distance factor times the
 * node's width from its centre). Port mode bits: 1 places the parent's ports, 2 the children's, 4
 * routes the edges with one bend. In a row the policy places the node over its first child
 * (POLICY_LEFT), its last (POLICY_RIGHT) or at the node distance factor between them.
 */
public class LayerSettings implements PortData {
  private byte portSide;
  private byte portMode = 3;
  private byte policy = TreeLayouter.POLICY_UP;
  private double nodeSpacing = 20;
  private double layerSpacing = 40;
  private double nodeDistanceFactor = 0.5;

  public LayerSettings() {
  }

  /**
   * Sets every value except the distance factor, which stays at its default of 0.5.
   */
  public LayerSettings(byte portSide, byte portMode, byte policy, double nodeSpacing, double layerSpacing) {
    this.portSide = portSide;
    this.portMode = portMode;
    this.policy = policy;
    this.nodeSpacing = nodeSpacing;
    this.layerSpacing = layerSpacing;
  }

  public byte getPortSide() {
    return portSide;
  }

  public void setPortSide(byte portSide) {
    this.portSide = portSide;
  }

  public byte getPortMode() {
    return portMode;
  }

  public void setPortMode(byte portMode) {
    this.portMode = portMode;
  }

  public byte getPolicy() {
    return policy;
  }

  public void setPolicy(byte policy) {
    this.policy = policy;
  }

  public double getNodeSpacing() {
    return nodeSpacing;
  }

  public void setNodeSpacing(double nodeSpacing) {
    this.nodeSpacing = nodeSpacing;
  }

  public double getLayerSpacing() {
    return layerSpacing;
  }

  public void setLayerSpacing(double layerSpacing) {
    this.layerSpacing = layerSpacing;
  }

  public double getNodeDistanceFactor() {
    return nodeDistanceFactor;
  }

  public void setNodeDistanceFactor(double nodeDistanceFactor) {
    this.nodeDistanceFactor = nodeDistanceFactor;
  }
}
