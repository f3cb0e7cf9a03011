/*
 * Result of InputMode.findLabelAt: at most one of the two labels is set, a node label taking
 * precedence, and both are null when no label holds the point.
 */
package graph.view;

/** What a hit test on labels found: the node label or the edge label at the point, or neither. */
public class LabelHitInfo {
  private final NodeLabel nodeLabel;
  private final EdgeLabel edgeLabel;

  public LabelHitInfo(NodeLabel nodeLabel, EdgeLabel edgeLabel) {
    this.nodeLabel = nodeLabel;
    this.edgeLabel = edgeLabel;
  }

  public NodeLabel nodeLabel() {
    return nodeLabel;
  }

  public EdgeLabel edgeLabel() {
    return edgeLabel;
  }
}
