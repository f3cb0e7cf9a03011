/*
 * Hands out per-edge and per-node data objects that are made on first request and stored. Every
 * later call for the same edge or node returns the same object, so the caller's writes to it stay
 * visible for the rest of the run.
 */
package layout.ports;

import java.util.HashMap;

import y.b.i;
import y.b.z;

/** Layout data of a port-assignment run, per edge and per node; the caller fills what getEdgeData and getNodeData hand out. */
public class PortLayoutData {
  private final HashMap edgeData = new HashMap();
  private final HashMap nodeData = new HashMap();

  /** The data of the edge, made empty on first use. */
  public EdgePortData getEdgeData(i edge) {
    EdgePortData data = (EdgePortData) edgeData.get(edge);
    if (data == null) edgeData.put(edge, data = new EdgePortData());
    return data;
  }

  /** The data of the node, made on first use with type 0. */
  public NodeData getNodeData(z node) {
    NodeData data = (NodeData) nodeData.get(node);
    if (data == null) nodeData.put(node, data = new NodeData());
    return data;
  }

  /** Data of a node: its type (for example plain node or dummy). */
  public static class NodeData {
    /**
     * Stays 0 until the caller sets it.
     */
    public int type;

    /** The node type. */
    public int getType() {
      return type;
    }
  }
}
