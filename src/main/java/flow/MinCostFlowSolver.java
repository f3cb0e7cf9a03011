package flow;

import java.util.ArrayList;

/**
 * Wrapper class for optimized min cost flow algorithm.
 * It is implemented with some special heuristics for fast augmentation. The
 * currently used heuristic is cost-scaling.
 */
class MinCostFlowSolver {
  
  private y.b.e graph;
  private int[] lowerBounds;
  private int[] upperBounds;
  private int[] costs;
  private int[] supplies;
  /**
   * distances is scratch space shared by findAugmentingPath and findNegativeCycle; potentials
   * carries over from one augmentation to the next within a solve.
   */
  private int[] distances;
  private int[] potentials;
  private int[] flows;

  private int edgeCount;
  private int nodeCount;
  private int totalSupply;

  private SolverStatistics statistics = new SolverStatistics();
  private boolean checkCycles = false;
  private y.e.b.h heap;
  /**
   * Cleared by setHeap. While it is false, initialize keeps the caller's heap for this solve and
   * every later one instead of creating its own.
   */
  private boolean ownsHeap = true;
  
  /**
   * Standard constructor.
   */
  public MinCostFlowSolver() {
  }
  
  /**
   * Returns statistics data of the last min cost flow calculation.
   * @return statistics data of the last min cost flow calculation.
   */
  public String getStatistics() {
     return statistics.toString();	
  }

  /**
   * Tells if the resulting flow shall be checked for negative cost cycles.
   * @param check If true resulting flow is checked for negative cost cycles.
   * Default ist false.
   */ 
  public void setCheckCycles(boolean check) {
    checkCycles = check;	
  }
 
  /**
   * Sets the priority queue used for augmentation. 
   * This may be some different Heap implementation besides
   * the default one.
   * @param heap Priority queue implementation used for augmentation.
   */ 
  public void setHeap(y.e.b.h heap) {
    ownsHeap = false;	  
    this.heap = heap;	  
  }
  
  /**
   * Solves the min flow problem with some k-supply- or demand-nodes.
   * Tries to find a minimal cost flow.
   * @param graph Graph of the min flow problem.
   * @param lowerBounds NodeMap with edge lower bounds as Integer key-value pairs. Represents
   * the minimum capacities of the network edges.
   * @param upperBounds NodeMap with edge upper bounds as Integer key-value pairs. Represents
   * the maximum capacities of the network edges.
   * @param costs NodeMap with edge costs as Integer key-value pairs. Represents the costs
   * for taking the edges.
   * @param supplies NodeMap with node supplies as Integer key-value pairs. Represents the 
   * supply or demand for some nodes in the graph.
   * @param flow EdgeMap with final flow values as Integer key-value pairs. The map may be
   * empty but must be of an non-negative Integer type. Represents the final solution of the
   * min cost flow.
   * @param potentials NodeMap with final node potentials as Integer key-value pairs. The map may be
   * empty but must be of an non-negative Integer type. Represents the final node potentials of the
   * min cost flow.
   * @return Total cost of resulting flow.
   */
  public int solve(y.b.e graph, y.b.l lowerBounds, y.b.l upperBounds, y.b.l costs,
                    y.b.l supplies, y.b.k flow, y.b.j potentials) {

    statistics.reset();

    initialize(graph, lowerBounds, upperBounds, costs, supplies);
    if (nodeCount == 0) return 0;
    y.b.ab ec;
    y.b.i edge;
    int maxPathCost = 0;
    int maxPathCap = 0;
    // Guards the product maxPathCost * nodeCount below. With 1000 nodes no edge cost may exceed
    // 2147483 in absolute value.
    int overflowLimit = (Integer.MAX_VALUE / nodeCount);

    // calculate maxPathCost (maxC) and maxEdgeCapacity (maxU)
    for (ec=graph.f(); ec.d(); ec.c()) {
      edge = ec.l();
      int idx = edge.db();
      int maxEdgeCost = Math.abs(this.costs[idx]);
      if (maxEdgeCost > maxPathCost) maxPathCost = maxEdgeCost;
      if (this.upperBounds[idx] > maxPathCap) maxPathCap = this.upperBounds[idx];
    }
    if (overflowLimit < maxPathCost)
      throw new RuntimeException("MinCostFlow Error: "+
				 "maxPathCost overflow!");
    // A simple path has fewer than nodeCount edges, so this value is more than the absolute cost
    // of any path over original edges. That makes routes through boundless edges the costly
    // choice.
    maxPathCost = maxPathCost * nodeCount + 1;

    //**** new Edges für boundless Nodes
    y.b.b boundless = new y.b.b();
    // Every node except artificial gets two boundless edges joining it to artificial. Any excess
    // then has a route to any deficit, and flow left on them at the end signals infeasibility.
    y.b.z artificial = graph.t();
    y.b.f nc = graph.n();
    while (nc.d()) {
      y.b.z n = nc.j();
      if (n != artificial) {
        boundless.add(graph.b(n, artificial));
        boundless.add(graph.b(artificial, n));
      }
      nc.c();
    }

    // Re-read after the boundless edges were added, so flows, delta, c_c and u_c also have slots
    // for their indices.
    edgeCount = graph.j();
    this.potentials = new int[nodeCount];
    flows = new int[edgeCount];

    int[] X = new int[nodeCount];  // excess for nodes
    y.b.i[] L = new y.b.i[nodeCount]; // preceeding edge on path for nodes
    int[] delta = new int[edgeCount]; //|f(e)-u(e)|
    int[] c_c = new int[edgeCount];   //reduced cost c_c(e)=c(e)+pi(i)-pi(j)
    int[] u_c = new int[edgeCount];   //residual capacities u_c(e)=u(e)-f(e)

    // ** füllt Knoten-Exzess-Array-X und berechnet maximale Supply-Kante (A)
    nc = graph.n();
    while (nc.d()) {
      y.b.z n = nc.j();
      int idx = n.s();
      int supply = this.supplies[idx];
      int AA = Math.abs(supply);
      if (AA > maxPathCap) maxPathCap = AA;
      X[idx] = supply;
      nc.c();
    }
    // ** setze residual boundless edge cap (u_c) maximal
    y.b.ab bec = boundless.sf();
    while (bec.d()) {
      y.b.i e = bec.l();
      int idx = e.db();
      u_c[idx] = Integer.MAX_VALUE;
      // **setze allen reduced costs maximal
      c_c[idx] = maxPathCost;
      // ** setze delta (dv) maximal
      delta[idx] = Integer.MAX_VALUE;
      //** gehe weiter
      bec.c();
    }
    // ** berechne initial exzesse, edge costs, residual capacity und delta
    y.b.b negEArr = new y.b.b();
    for (ec = graph.f(); ec.d(); ec.c()) {
      edge = ec.l();
      int eid = edge.db();
      int src = edge.y().s();
      int tgt = edge.w().s();
      // No original edge can hold MAX_VALUE here, because initialize replaced infinite upper
      // bounds with totalSupply.
      if (u_c[eid] == Integer.MAX_VALUE) continue;
      // ** ursprüngliches edge
      u_c[eid] = this.upperBounds[eid];
      c_c[eid] = this.costs[eid];
      // **Behandle untere Kantenschranken
      int lb = this.lowerBounds[eid];
      // The lower bound is sent up front. lb moves from src excess to tgt, capacity shrinks to ub
      // - lb, and lb is added back to the flow at the end. Example: lb 2, ub 5 leaves capacity 3.
      if (lb != 0) {
        X[src] = X[src]-lb;
        X[tgt] = X[tgt]+lb;
        u_c[eid] = u_c[eid]-lb; // new u_c
      }
      // ** edge initiales delta
      delta[eid] = u_c[eid];
      // **Behandle negative Kosten
      if (c_c[eid] < 0) {
        negEArr.add(edge);
        X[src] = X[src]-u_c[eid];
        X[tgt] = X[tgt]+u_c[eid];
        c_c[eid] = -c_c[eid]; // new c_c
        graph.f(edge); // reverse edge
      }
    }

    // ** Berechne scaling parameter (D)
    int D = 1;        //Delta
    // ** berechne Skalierungsfaktor
    int A = maxPathCap * edgeCount / (nodeCount * nodeCount);

    while (D<=A) D=2*D;

    // D is now the smallest power of two above A. Example: maxPathCap 100, 50 edges and 10 nodes
    // give A 50 and D 64.
    Tracer tracer = Tracer.forGraph(graph);

    // ** wiederhole Runden solange D>0
    while (D > 0) {
      // Rounds halve D down to 1 and then 0. The last round, with D = 1, moves single units, so
      // integer excesses can all be settled.
      statistics.scalings++;
      // ** Phase I: transform flow to pseudoflow
      // gehe alle Kanten durch
      for (ec = graph.f(); ec.d(); ec.c()) {
        edge = ec.l();
        int eid = edge.db();
        int src = edge.y().s();
        int tgt = edge.w().s();
        int CC_ij = c_c[eid]+this.potentials[src]-this.potentials[tgt];
        // Restores the rule that no arc with at least D residual capacity has a negative reduced
        // cost. A backward arc with flow of D or more counts when CC_ij > 0. Saturating or
        // emptying these edges creates the excesses that Phase II removes.
        if ((delta[eid] >= D) && (CC_ij < 0)) {
          // saturiere alle Kanten mit reduced costs < 0 & delta >= D
          X[tgt] = X[tgt] + delta[eid];
          X[src] = X[src] - delta[eid];
          // flows + delta stays equal to u_c on every edge, and both augmentation loops preserve
          // that sum.
          flows[eid] = u_c[eid];
	  delta[eid] = 0;
        } else if ((flows[eid] >= D) && (CC_ij > 0)) {
          // saturiere alle anderen Kanten
          X[src] = X[src] + flows[eid];
          X[tgt] = X[tgt] - flows[eid];
	  flows[eid] = 0;
	  delta[eid] = u_c[eid];
        }
      }

      // ** Phase II: make pseudoflow feasible
      // ** gehe alle Knoten durch und suche augmentierende Pfade
      nc = graph.n();
      while (nc.d()) {
        y.b.z n = nc.j();
        // A node keeps sending while it has at least D excess. If no path is found, the rest waits
        // for a smaller D.
        while (X[n.s()] >= D) {
          tracer.step();

          statistics.augmentations++;
          y.b.z finalNode = findAugmentingPath(n, D,
					      c_c, delta, flows, X, L);
	  // augmentier flow, falls pfad gefunden
	  if (finalNode == null) break;
	  // The amount starts at n's excess and is cut to the smallest residual along the path, read
	  // backwards through L. Arcs taken forward are limited by delta, arcs taken backward by
	  // flows.
	  int tmp2delta = X[n.s()];
	  int fidx = finalNode.s();
	  y.b.z nA = finalNode;
	  y.b.z nB = n;

	  while (nA != nB) {
	    y.b.i e = L[nA.s()];
	    int eid = e.db();
	    int tmp1delta;
	    if (nA == e.w()) {
	      // we can use delta[]
	      tmp1delta = delta[eid];
              nA=e.y();
	      if (tmp1delta < tmp2delta) tmp2delta=tmp1delta;
	    } else {
              // we have to use flow & capacity
	      tmp1delta = flows[eid];
	      nA=e.w();
	      if (tmp1delta<tmp2delta) tmp2delta=tmp1delta;
	    }
	  }
	  // Also capped by the deficit at finalNode so that node is not overfilled.
	  if (tmp2delta > (-X[fidx])) tmp2delta=-X[fidx];
	  nA=finalNode;
	  while (nA != n) {
	    y.b.i e = L[nA.s()];
	    int eid = e.db();
	    nB=e.w();
	    // augmentiere 1. flow & 2. residual graph
	    if (nA == nB) {
	      flows[eid]=flows[eid]+tmp2delta;
              delta[eid]=delta[eid]-tmp2delta;
	      nA=e.y();
	    } else {
	      flows[eid]=flows[eid]-tmp2delta;
              delta[eid]=delta[eid]+tmp2delta;
              nA=e.w();
	    }
	  }
	  // neugewichtung
	  X[n.s()] = X[n.s()]-tmp2delta;
	  X[fidx] = X[fidx]+tmp2delta;
	}
        nc.c();
      }
      // skaliere Delta
      D=D/2;
    }
    // ** setze reverste Kanten wieder zurück
    for (ec = negEArr.sf(); ec.d(); ec.c()) {
      edge = ec.l();

      int idx = edge.db();
      // Undoes the reversal. Example: capacity 4 with reversed flow 1 gives original flow 3.
      flows[idx] = u_c[idx] - flows[idx];
      graph.f(edge);
    }

    // ** prüfe ob boundless edges 0 flow haben
    boolean boundless_e_null=true;
    ec = boundless.sf();
    while (ec.d()) {
      y.b.i e = ec.l();
      // Flow left on any boundless edge means supplies and demands could not be met within the
      // original edges.
      if (flows[e.db()] != 0) {
        boundless_e_null = false;
        break;
      }
      ec.c();
    }
    // delete boundless edges
    ec = boundless.sf();
    while( ec.d()) {
      y.b.i e = ec.l();
      graph.i(e);
      ec.c();
    }

    // *** keine gültige Lösung gefunden
    if (!boundless_e_null) {
      throw new RuntimeException("MinCostFlow Error: "+
                                 "no feasible flow found!");
    }

    int minPotential = Integer.MAX_VALUE;
    int totalCost = 0;

    // Flow bounds & Calculate total cost

    for (ec = graph.f(); ec.d(); ec.c()) {
      edge = ec.l();
      int idx = edge.db();
      // Lower bounds sent up front are added back before cost is summed with the original,
      // unflipped costs.
      flows[idx] = flows[idx] + this.lowerBounds[idx];
      totalCost = totalCost + flows[idx]*this.costs[idx];
      flow.b(edge, flows[idx]);
    }
    // Potentials are shifted so the smallest becomes 0. Example: -5, 0, 3 become 0, 5, 8.
    for (int nIdx=0; nIdx<nodeCount; nIdx++) {
      if (this.potentials[nIdx] < minPotential)
	minPotential = this.potentials[nIdx];
    }
    // The potentials map is optional; null skips only this output.
    if (potentials != null) {
      for (nc = graph.n(); nc.d(); nc.c()) {
	y.b.z node = nc.j();
	potentials.b(node,
			       this.potentials[node.s()] - minPotential);
      }
    }

    // Each node not reached by an earlier check starts a Bellman-Ford search. Nodes already marked
    // in hasCycle are skipped.
    if (checkCycles) {
      int[] hasCycle = new int[nodeCount];
      for (int i=0; i<nodeCount; i++) {
        if (hasCycle[i] != 0) continue;
        if (!findNegativeCycle(i, hasCycle))
          throw new RuntimeException("MinCostFlow check Error: "+
				     "found negative cost cycle!");
      }
    }

    statistics.recordTime();
    return totalCost;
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
  public int solve(y.b.e graph, y.b.l upperBounds, y.b.l costs,
                    y.b.l supply, y.b.k flow,
                    y.b.j potentials) {
    // set lower bounds and solve main problem
    y.b.k lowerBounds = graph.hb();
    try {
      return solve(graph, lowerBounds, upperBounds, costs, supply,
                           flow, potentials);
    } finally {
      // delete integer lower bounds
      graph.b(lowerBounds);
    }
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
  public int solveBetween(y.b.e graph, y.b.z source, y.b.z target,
                           y.b.l upperBounds, y.b.l costs, y.b.k flow,
                           y.b.j potentials) {
    MaxFlow maxFlow = new MaxFlow();
    // calculate max flow between source and target node
    int amount = maxFlow.computeMaxFlow(graph, source, target, upperBounds,
                                               flow);
    // set supply and demand for source and target node
    y.b.j supply = graph.r();
    supply.b(source, amount);
    supply.b(target, -amount);
    // main problem
    try {
      return solve(graph, upperBounds, costs, supply, flow, potentials);
    } finally {
      // delete supply
      graph.b(supply);
    }
  }


  private void initialize(y.b.e graph, y.b.l _lowerBounds,
                           y.b.l _upperBounds, y.b.l _costs,
                           y.b.l _supplies) {

    // Copies the maps into arrays indexed by node and edge index, so those indices must stay below
    // the counts read here.
    this.graph = graph;
    this.edgeCount = graph.j();
    this.nodeCount = graph.g();

    // ** create new arrays for internal data
    this.lowerBounds = new int[edgeCount];
    this.upperBounds = new int[edgeCount];
    this.costs = new int[edgeCount];
    this.supplies = new int[nodeCount];
    this.distances = new int[nodeCount];
    // Only a heap created here is replaced on each solve; one passed to setHeap is kept.
    if (ownsHeap)
      heap = new y.e.b.o(graph);

    // ** fill internal arrays for supplies
    // ** and calculate totalSupply
    int supplyCheck = 0;
    // totalSupply is one plus the sum of positive supplies, and it stands in for infinite
    // capacity. Example: supplies 3, -1, -2 give 4. An unbalanced sum only prints a warning.
    totalSupply = 1;
    for (y.b.f nc = graph.n(); nc.d(); nc.c()) {
      y.b.z n = nc.j();
      int index = n.s();
      supplies[index] = _supplies.b(n);
      supplyCheck = supplyCheck + this.supplies[index];
      if (this.supplies[index] > 0)
        totalSupply = totalSupply + this.supplies[index];
    }
    if (supplyCheck != 0)
      System.err.println( "Warning: supply constraint broken!");

    // ** fill internal arrays for edge datas
    y.b.ab ec;
    for (ec=graph.f(); ec.d(); ec.c()) {
      y.b.i e = ec.l();
      int index = e.db();
      costs[index] = _costs.b(e);
      // Without lower bounds the array stays all zero.
      if (_lowerBounds != null)
        lowerBounds[index] = _lowerBounds.b(e);
      upperBounds[index] = _upperBounds.b(e);

      if (lowerBounds[index] < 0 || upperBounds[index] < 0)
        throw new y.b.InvalidInputException("found negative capacity");
      if (lowerBounds[index] > upperBounds[index])
        throw new y.b.InvalidInputException("found lCap > uCap");

      // A lower bound of MAX_VALUE passes the lCap > uCap check when the upper bound is also
      // MAX_VALUE, so it is rejected here.
      if (upperBounds[index] == Integer.MAX_VALUE) {
        upperBounds[index] = totalSupply;
        if (lowerBounds[index] == Integer.MAX_VALUE)
          throw new y.b.InvalidInputException("found infinite lCap");
      }
    }
  }


  /**
   * modified dijkstra shortest path algorithm with reduced cost - graph.
   */
  private y.b.z findAugmentingPath(y.b.z iNode, int delF, int[] C_C,
			   int[] delta, int[] flows,
			   int[] X, y.b.i[] L) {
    // Dijkstra over residual arcs with at least delF capacity, keyed by distance plus reduced
    // cost. It stops at the first popped node with a deficit of at least delF. L records the arc
    // that reached each node.
    heap.b();
    // clear array and init
    y.b.z tNode = null;
    // MAX_VALUE marks a node not yet queued in this search. The reset is needed on every call
    // because findNegativeCycle also writes distances.
    for (int i=0; i<nodeCount; i++) distances[i] = Integer.MAX_VALUE;

    ArrayList visited = new ArrayList(200);

    distances[iNode.s()]=0;
    heap.b(iNode, 0);
    // ** Wiederholen solang ein Knoten im Heap ist
    while (!heap.e()) {
      statistics.extractMins++;
      y.b.z node = heap.d();
      int nIdx = node.s();

      visited.add(node);

      if (X[nIdx] <= -delF) {tNode=node; break;}

      // For a forward arc, c_potential is distance plus reduced cost c + pi(u) - pi(v). For a
      // backward arc it is distance minus that arc's reduced cost.
      int d_ui = distances[nIdx]+potentials[nIdx]; // potentials

      // **gehe alle ausgehenden Kanten durch
      for (y.b.i e=node.l(); e!=null; e=e.x()) {
         int idx = e.db();
         if (delta[idx] < delF) continue;

         y.b.z n1 = e.w();
         int n1s = n1.s();

	 // target-target
	 int c_potential = d_ui-potentials[n1s]+C_C[idx];
	 if (c_potential < distances[n1s]) {
	   if(distances[n1s] == Integer.MAX_VALUE) {
	     // knoten noch nicht im heap
             heap.b(n1, c_potential);
	     if (Tracer.traceFlag!=0) heap.c(n1, c_potential);
	   } else {
             heap.c(n1, c_potential);
	   }
	   distances[n1s] = c_potential;
	   L[n1s]=e;
	 }
       }
       // **gehe alle eingehenden Kanten durch
       for (y.b.i e=node.r(); e!=null; e=e.u()) {
         int idx = e.db();
         if (flows[idx] < delF) continue;

         y.b.z n1 = e.y();
         int n1s = n1.s();

	 // source-source
	 int c_potential = d_ui-potentials[n1s]-C_C[idx];
	 if (c_potential < distances[n1s]) {
	   if(distances[n1s] == Integer.MAX_VALUE) {
	     // knoten noch nicht im heap
             heap.b(n1, c_potential);
	     if (Tracer.traceFlag != 0) heap.c(n1, c_potential);
	   } else {
             heap.c(n1, c_potential);
	   }
	   distances[n1s] = c_potential;
	   L[n1s] = e;
         }
       }
    }

    // ** d_v auf minimum setzen
    if (tNode != null) {
      int tNodeIndex = tNode.s();
      int min_d_vj = distances[tNodeIndex];
      for (int i = 0; i<visited.size(); i++) {
        y.b.z n = (y.b.z) visited.get(i);
	int idx = n.s();
	potentials[idx] =
	  potentials[idx]+(distances[idx]-min_d_vj);
      }
    }
    return tNode;
  }

  /**
   * Bellman-Ford from start over the residual graph with original costs. An arc counts forward
   * while flow < upper bound, and backward with negated cost while flow > lower bound. Returns false if an
   * arc can still be relaxed after the passes, which means a negative cycle is reachable. Every
   * node reached is marked in hasCycle.
   */
  private boolean findNegativeCycle(int start, int[] hasCycle) {

    for (int i=0; i<nodeCount; i++) distances[i] = Integer.MAX_VALUE;
    distances[start]=0;
    hasCycle[start]=1;
    for (int phases = 0; phases<=(graph.g()-1); phases++) {
      for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
        y.b.i edge = ec.l();
        int eid = edge.db();
        int src = edge.y().s();
        int tgt = edge.w().s();
	if (flows[eid] < upperBounds[eid]) {
	  // Unreached nodes are skipped so MAX_VALUE is never added to.
	  if (distances[src] != Integer.MAX_VALUE) {
	    int newDist = distances[src]+costs[eid];
	    if (distances[tgt] > newDist) {
	      distances[tgt] = newDist;
	      hasCycle[tgt]=1;
	    }
	  }
	}
	if (flows[eid] > lowerBounds[eid]) {
	  if (distances[tgt] != Integer.MAX_VALUE) {
	    int newDist = distances[tgt]-costs[eid];
	    if (distances[src] > newDist) {
	      distances[src] = newDist;
	      hasCycle[src]=1;
	    }
	  }
	}
      }
    }
    /** Compare the Shortest Paths to the capacities. */
    for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
      y.b.i edge = ec.l();
      int eid = edge.db();
      int src = edge.y().s();
      int tgt = edge.w().s();

      if ((distances[src] != Integer.MAX_VALUE) &&
          (flows[eid] < upperBounds[eid]) &&
          (distances[tgt] > (distances[src]+costs[eid])))
    	return false;
      if ((distances[tgt] != Integer.MAX_VALUE) &&
          (flows[eid] > lowerBounds[eid]) &&
          (distances[src] > (distances[tgt]-costs[eid])))
    	return false;
    }
    return true;
  }

  /**
   * statistics helper class for min cost flow solver.
   */
  private static class SolverStatistics {
    private String time;
    private y.e.StopWatch timer = new y.e.StopWatch();
    int scalings;
    int augmentations;
    int extractMins;

    SolverStatistics() {}

    /**
     * time stays "0" when solve throws, because recordTime runs only after a successful solve.
     */
    public void reset() {
      scalings = 0;
      augmentations = 0;
      extractMins = 0;
      time = "0";
      timer.e();
      timer.d();
    }

    public void recordTime() { time = timer.toString(); }

    public String toString() {
      return "\nMinCostFlow-Statistics:\n"+
	"   Time: "+time+"\n"+
	"   Scalings: "+scalings+"\n"+	
	"   Augmentations : "+augmentations+"\n"+
	"   ExtractMins: "+extractMins;
    }
  }
}
