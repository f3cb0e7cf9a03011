package tree.layout;

/** Per-node settings of the tree placement: how far the children lie below and apart. */
public interface PortData {
  /** Distance from the node to its children. */
  double getLayerSpacing();

  /** Distance between neighbouring children. */
  double getNodeSpacing();
}
