package flow;

/**
 * Wrapper class for min cost flow and max flow algorithms.
 */ 
public class ConstraintSolver {

  /**
   * Solves the min cost flow problem with integer supplies and capacity bounds.
   * 1st: all the graph data for the Integer type of the parameters must be kept in
   * NodeMaps and Edgemaps. The flow and potential node values are returned in 
   * to the given NodeMaps.
   * 2nd: calculating the final flow is performed with a special cost-scaling 
   * heuristic.
   * @param graph Graph of the min cost flow problem.
   * @param lowerBounds NodeMap with edge lower bounds as Integer key-value pairs. Represents
   * the minimum capacities of the network edges.
   * @param upperBounds NodeMap with edge upper bounds as Integer key-value pairs. Represents
   * the maximum capacities of the nnetwork edges.
   * @param costs NodeMap with edge costs as Integer key-value pairs. Represents the costs
   * for taking the edges.
   * @param supply NodeMap with node supplies as Integer key-value pairs. Represents the 
   * supply or demand for some nodes in the graph.
   * @param flow EdgeMap with final flow values as Integer key-value pairs. The map may be
   * empty but must be of an non-negative Integer type. Represents the final solution of the
   * min cost flow.
   * @param potentials NodeMap with final node potentials as Integer key-value pairs. The map may be
   * empty but must be of an non-negative Integer type. Represents the final node potentials of the
   * min cost flow.
   * @return Total cost of resulting flow.
   */
  public static int solve(y.b.e graph, y.b.l lowerBounds, y.b.l upperBounds, 
			   y.b.l costs, y.b.l supply,
			   y.b.k flow, y.b.j potentials) {
    // A new solver per call, so statistics and heap start fresh. Cycle checking is never enabled
    // through this class.
    MinCostFlowSolver solver = new MinCostFlowSolver();
    return solver.solve(graph, lowerBounds, upperBounds,
                                  costs, supply, flow, potentials);
  }

  /**
   * Solves the min cost flow problem with integer supplies and capacity bounds.
   * All the graph data for the Integer type of the parameters must be kept in
   * NodeMaps and Edgemaps. The flow and potential node values are returned in 
   * to the given NodeMaps.
   * @param graph Graph of the min cost flow problem.
   * @param upperBounds NodeMap with edge upper bounds as Integer key-value pairs. Represents
   * the maximum capacities of the nnetwork edges.
   * @param costs NodeMap with edge costs as Integer key-value pairs. Represents the costs
   * for taking the edges.
   * @param supply NodeMap with node supplies as Integer key-value pairs. Represents the 
   * supply or demand for some nodes in the graph.
   * @param flow EdgeMap with final flow values as Integer key-value pairs. The map may be
   * empty but must be of an non-negative Integer type. Represents the final solution of the
   * min cost flow.
   * @param potentials NodeMap with final node potentials as Integer key-value pairs. The map may be
   * empty but must be of an non-negative Integer type. Represents the final node potentials of the
   * min cost flow.
   * @return Total cost of resulting flow.
   */
  public static int solve(y.b.e graph, y.b.l upperBounds, y.b.l costs,
			   y.b.l supply, y.b.k flow, y.b.j potentials) {
    // lowerBounds is used for this call only and is passed back to the graph afterwards, matching
    // the solver's own overload without lower bounds.
    y.b.k lowerBounds = graph.hb();
    int cost = solve(graph, lowerBounds, upperBounds, costs, supply, flow, potentials);
    graph.b(lowerBounds);
    return cost;
  }

  /**
   * Solves the min flow problem between source node and target node.
   * Tries to find a minimal cost flow.
   * @param graph Graph of the min flow problem.
   * @param source Source node of the calculated flow.
   * @param target Target node of the calculated flow.
   * @param upperBounds NodeMap with edge upper bounds as Integer key-value pairs. Represents
   * the maximum capacities of the network edges.
   * @param costs NodeMap with edge costs as Integer key-value pairs. Represents the costs
   * for taking the edges.
   * @param flow EdgeMap with final flow values as Integer key-value pairs. The map may be
   * empty but must be of an non-negative Integer type. Represents the final solution of the
   * min cost flow.
   * @param potentials NodeMap with final node potentials as Integer key-value pairs. The map may be
   * empty but must be of an non-negative Integer type. Represents the final node potentials of the
   * min cost flow.
   * @return Total cost of resulting flow.
   */
  public static int solveBetween(y.b.e graph, y.b.z source, y.b.z target,
				 y.b.l upperBounds, y.b.l costs,
				 y.b.k flow, y.b.j potentials) {
    // Runs max flow first and then a min cost flow of exactly that amount. flow ends up holding
    // the min cost result.
    MinCostFlowSolver solver = new MinCostFlowSolver();
    return solver.solveBetween(graph, source, target, upperBounds,
                                     costs, flow, potentials);
  }


  /**
   * Calculates the max flow between source and target node in
   * szeneral non directed graphs.
   * Calculation is done by a sequence of augmentations along
   * residual graph pathes.
   * @param graph Graph where to calculate the max flow.
   * @param source Source node of the calculated flow.
   * @param target Target node of the calculated flow.
   * @param capacities Capacities of the flow edges. The EdgeMap contains 
   * edge capacities as Integer key-value pairs. Maximum edge capacity is 
   * Integer.MAX_VALUE.
   * @param flow EdgeMap with final flow values as Integer key-value pairs. The map may be
   * empty but must be of an non-negative Integer type. Represents the final solution of the
   * min cost flow.
   * @return Total flow amount from source node to target node
   * or zero, if target node is not reachable from source.
   */
  public static int computeFlowAmount(y.b.e graph, y.b.z source,
                                                y.b.z target, y.b.l capacities,
			  		    y.b.k flow) {
    // A fresh MaxFlow per call, so nothing carries over between calls.
    MaxFlow mf = new MaxFlow();
    return mf.computeMaxFlow(graph, source, target, capacities, flow);
  }



  /**
   * Calculates the max flow between source and target node in
   * szeneral non directed graphs and sets an additional NodeDataMap,
   * which nodes in the resulting residual graph are reachable from the source
   * and true.
   * Calculation is done by a sequence of augmentations along
   * residual graph pathes.
   * @param graph Graph where to calculate the max flow.
   * @param source Source node of the calculated flow.
   * @param target Target node of the calculated flow.
   * @param capacities Capacities of the flow edges. The EdgeMap contains 
   * edge capacities as Integer key-value pairs. Maximum edge capacity is 
   * Integer.MAX_VALUE.
   * @param flow EdgeMap with final flow values as Integer key-value pairs. The map may be
   * empty but must be of an non-negative Integer type. Represents the final solution of the
   * min cost flow.
   * @param isReachable NodeMap with boolean values 
   * telling for each node of the graph, 
   * if it is reachable from the source and is set to true.
   * @return Total flow amount from source node to target node 
   * or zero, if target node is not reachable from source.
   */
  public static int sendMaxFlow(y.b.e graph, y.b.z source,
				 y.b.z target, y.b.l capacities,
				 y.b.k flow, y.b.j isReachable) { 
    int amount = computeFlowAmount(graph, source, target, capacities, flow);
    // Must run after the max flow, because reachability is read from the capacities and flows it
    // leaves. The reached nodes form the source side of a minimum cut. Only reached nodes are set;
    // all others keep their previous value.
    markReachable(source, capacities, flow, isReachable);
    return amount;
  }


  /**
   * Depth-first search. The first loop follows edges whose capacity exceeds their flow, the second
   * follows edges with positive flow. A node is marked before its neighbours are visited, so each
   * node is entered once. Recursion depth grows with the length of the search path.
   */
  private static void markReachable(y.b.z node,
					  y.b.l capacities,
					  y.b.l flows,
					  y.b.j visited) {
    visited.b(node, true);
    boolean out = false;
    y.b.i e = node.l();
    while (e != null) {
      y.b.z n1 = e.w();
      out = visited.c(n1);
      if (out == false)
	if (capacities.b(e)-flows.b(e) > 0)
	  markReachable(n1, capacities, flows, visited);
      e=e.x();
    }
    y.b.i ee = node.r();
    while (ee != null){
      y.b.z n2 = ee.y();
      out = visited.c(n2);
      if (out == false) if (flows.b(ee)>0)
	markReachable(n2, capacities, flows, visited);
      ee=ee.u();
    }
  }
}
