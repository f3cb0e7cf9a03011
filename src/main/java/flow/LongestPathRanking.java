/*
 * Computes a longest-path layering in two passes. A depth-first pass marks the edges that close a
 * cycle and lists the nodes in finish order; the reverse of that order is a topological order of
 * the remaining edges. A relaxation pass over that order then raises each target to its source's
 * rank plus one. Example: edges a to b, b to c and c to a rank a 0, b 1 and c 2, drop c to a, and
 * return 3.
 */
package flow;

import java.util.ArrayList;

import y.b.ab;
import y.b.e;
import y.b.f;
import y.b.i;
import y.b.z;

/** Ranks the nodes of a directed graph along its edges. */
public class LongestPathRanking {
  /**
   * Gives every node the length of the longest path that reaches it (rank[node.s()]), over the edges
   * that a depth-first search does not find closing a cycle; those are left out, so every other edge
   * leads to a higher rank. Returns the number of ranks.
   */
  public static int assignRanks(e graph, int[] rank) {
    int count = graph.g();
    int[] state = new int[count];
    ArrayList order = new ArrayList();
    boolean[] cycleEdge = new boolean[graph.j()];
    for (f nodes = graph.n(); nodes.d(); nodes.c()) {
      if (state[nodes.j().s()] == 0) visit(nodes.j(), state, cycleEdge, order);
    }
    // A non-empty graph without edges still has one rank; an empty graph has none.
    int ranks = count > 0 ? 1 : 0;
    for (int index = order.size() - 1; index >= 0; index--) rank[((z) order.get(index)).s()] = 0;
    for (int index = order.size() - 1; index >= 0; index--) {
      z node = (z) order.get(index);
      for (ab out = node.h(); out.d(); out.c()) {
        i edge = out.l();
        if (cycleEdge[edge.db()]) continue;
        int next = rank[node.s()] + 1;
        if (next > rank[edge.w().s()]) rank[edge.w().s()] = next;
        ranks = Math.max(ranks, next + 1);
      }
    }
    return ranks;
  }

  /** Depth-first search without recursion; adds the nodes to order when they are finished. */
  private static void visit(z root, int[] state, boolean[] cycleEdge, ArrayList order) {
    ArrayList stack = new ArrayList();
    ArrayList cursors = new ArrayList();
    state[root.s()] = 1;
    stack.add(root);
    cursors.add(root.h());
    while (!stack.isEmpty()) {
      int top = stack.size() - 1;
      ab out = (ab) cursors.get(top);
      if (!out.d()) {
        z done = (z) stack.remove(top);
        state[done.s()] = 2;
        order.add(done);
        cursors.remove(top);
        continue;
      }
      i edge = out.l();
      out.c();
      z next = edge.w();
      // A target still on the stack means a back edge that closes a cycle; an edge to a finished
      // target (state 2) is kept.
      if (state[next.s()] == 1) {
        cycleEdge[edge.db()] = true;
      } else if (state[next.s()] == 0) {
        state[next.s()] = 1;
        stack.add(next);
        cursors.add(next.h());
      }
    }
  }
}
