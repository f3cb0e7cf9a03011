/*
 * Wires a fixed directed network into two maps keyed by edge, one for capacities and one for
 * output. It passes them with s and t to ConstraintSolver.computeFlowAmount and prints the
 * returned amount, then each edge's output entry next to its capacity.
 */
import flow.ConstraintSolver;
import y.b.HashDataMap;
import y.b.ab;
import y.b.e;
import y.b.i;
import y.b.z;

/** Builds a network of six nodes and prints its maximum flow from s to t. */
public class MaxFlowExample {
  public static void main(String[] args) {
    e graph = new e();
    z s = graph.h(), a = graph.h(), b = graph.h(), c = graph.h(), d = graph.h(), t = graph.h();
    HashDataMap capacity = new HashDataMap();
    capacity.b(graph.b(s, a), 10);
    capacity.b(graph.b(s, b), 8);
    capacity.b(graph.b(a, b), 2);
    capacity.b(graph.b(a, c), 5);
    capacity.b(graph.b(b, d), 10);
    capacity.b(graph.b(c, t), 7);
    capacity.b(graph.b(d, c), 8);
    capacity.b(graph.b(d, t), 4);

    HashDataMap flow = new HashDataMap();
    // Only c to t (7) and d to t (4) enter t, so no flow from s can exceed 11.
    int value = ConstraintSolver.computeFlowAmount(graph, s, t, capacity, flow);
    System.out.println("maximum flow: " + value);
    for (ab edges = graph.f(); edges.d(); edges.c()) {
      i edge = edges.l();
      System.out.println("edge " + edge.y().s() + " -> " + edge.w().s() + ": " + flow.b(edge) + " of " + capacity.b(edge));
    }
  }
}
