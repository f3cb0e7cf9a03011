/*
 * Group status is membership in a hash set, found through the node's equals and hashCode;
 * repeating a mark or unmarking a plain node changes nothing.
 */
package y.view.b;

import java.util.HashSet;
import java.util.Set;

import y.b.z;

/** Hierarchy annotator of a graph view: tells which nodes are group nodes. */
public class HierarchyAnnotator {
  private final Set groupNodes = new HashSet();

  /** Marks the node as a group node, or as a plain one. */
  public void setGroupNode(z node, boolean group) {
    if (group) {
      groupNodes.add(node);
    } else {
      groupNodes.remove(node);
    }
  }

  /** Whether the node is a group node. */
  public boolean isGroupNode(z node) {
    return groupNodes.contains(node);
  }
}
