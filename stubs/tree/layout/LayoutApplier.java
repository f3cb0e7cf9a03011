// Plain stand-in for the direct balanced tree layout: it hands the tree to the TreeRouter stand-in with
// uniform settings and puts the layers on a grid whose pitch is the tallest node plus the layer spacing.
package tree.layout;

import java.util.Comparator;

import app.layout.edgerouter.LayoutGraph;
import y.base.NodeCursor;

/** Direct tree layout: one comparator, group type, spacing and root alignment for every node. */
public class LayoutApplier {
  private Comparator comparator;
  private int nodeGroupType;
  private double layerSpacing = 40;
  private double nodeSpacing = 20;
  private int layoutMode;

  public void setComparator(Comparator comparator) {
    this.comparator = comparator;
  }

  public void setNodeGroupType(int nodeGroupType) {
    this.nodeGroupType = nodeGroupType;
  }

  public void setLayerSpacing(double layerSpacing) {
    this.layerSpacing = layerSpacing;
  }

  public void setNodeSpacing(double nodeSpacing) {
    this.nodeSpacing = nodeSpacing;
  }

  /** One of the TreeLayouter.ROOT_ALIGN_* values: the parent over its first, last or middle child. */
  public void setLayoutMode(int layoutMode) {
    this.layoutMode = layoutMode;
  }

  public void apply(LayoutGraph graph) {
    TreeRouter engine = new TreeRouter();
    engine.comparator = comparator;
    engine.nodeGroupType = nodeGroupType;
    engine.layerSpacing = layerSpacing;
    engine.nodeSpacing = nodeSpacing;
    engine.rootAlign = layoutMode;
    double tallest = 0;
    for (NodeCursor c = graph.nodes(); c.ok(); c.next()) tallest = Math.max(tallest, graph.y(c.node()));
    engine.layerPitch = tallest + layerSpacing;
    engine.route(graph);
  }
}
