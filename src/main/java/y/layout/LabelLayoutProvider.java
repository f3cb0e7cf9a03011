/*
 * Label operations of a layout graph, one set for node labels and one for edge labels. createLabel
 * builds a label for a box, optionally with a model and, for edges, a PortState. addLabel and
 * removeLabel attach labels to and detach them from their owner.
 */
package y.layout;

import app.layout.edgerouter.LayoutGraph;
import app.layout.edgerouter.PortState;
import y.base.Edge;
import y.base.Node;
import y.geom.Box;

/** Adds, removes and creates the labels of a layout graph's nodes and edges. */
public interface LabelLayoutProvider {
  LayoutGraph getGraph();

  void addLabel(Node v, NodeLabelBase label);

  void removeLabel(Node v, NodeLabelBase label);

  NodeLabelBase createLabel(Node owner, Box box);

  NodeLabelBase createLabel(Node owner, Box box, LabelModelParameter model);

  void addLabel(Edge e, EdgeLabelBase label);

  void removeLabel(Edge e, EdgeLabelBase label);

  EdgeLabelBase createLabel(Edge owner, Box box);

  EdgeLabelBase createLabel(Edge owner, Box box, EdgeLabelModelParameter model, PortState portState);
}
