/*
 * Creates one node from a copy of the view's default realizer and runs the seven steps in whatever
 * order the constructor received, so a caller decides, for instance, whether listeners hear of the
 * node before or after it is centred and labelled.
 */
package graph.view;

import y.base.Node;

/**
 * Builds a node at a point of a view in steps run in the order given to the constructor:
 * 0 create, 1 centre, 2 label with the node index, 3 layer 0, 4 view change, 5 select, 6 layout listener.
 */
public class NodeBuilder {
  public static final int CREATE = 0, CENTER = 1, LABEL = 2, LAYER = 3, NOTIFY = 4, SELECT = 5, REPORT = 6;

  private final GraphView view;
  private final double x, y;
  private final boolean doSelect;
  private final int[] steps;

  public NodeBuilder(GraphView view, double x, double y, boolean doSelect, int s0, int s1, int s2, int s3, int s4,
      int s5, int s6) {
    this.view = view;
    this.x = x;
    this.y = y;
    this.doSelect = doSelect;
    this.steps = new int[] {s0, s1, s2, s3, s4, s5, s6};
  }

  /** Runs the steps and returns the new node. */
  public Node build() {
    // LABEL, NOTIFY, SELECT and REPORT use the node, so they need CREATE earlier in the order;
    // CENTER and LAYER act only on the realizer and may come before it.
    Node node = null;
    NodeRealizer nr = view.getDefaultNodeRealizer().copyRealizer();
    for (int i = 0; i < steps.length; i++) {
      switch (steps[i]) {
        case CREATE:
          node = view.createNode(nr);
          break;
        case CENTER:
          nr.setCenter(x, y);
          break;
        case LABEL:
          nr.setLabelText("" + node.s());
          break;
        case LAYER:
          nr.setLayer((byte) 0);
          break;
        case NOTIFY:
          view.fireViewChange(node);
          break;
        case SELECT:
          if (doSelect) NodeUpdates.selectNode(view, node);
          break;
        case REPORT:
          view.fireNodesChanged(new y.base.NodeList(node).nodes());
          break;
        // A code outside 0 to 6 stops the build with an exception after the earlier steps have
        // already run; a repeated code runs its step again.
        default:
          throw new IllegalStateException("unknown step " + steps[i]);
      }
    }
    return node;
  }
}
