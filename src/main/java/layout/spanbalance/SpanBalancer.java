package layout.spanbalance;

import y.flow.FlowSupport;
import y.base.EdgeArray;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeDataMap;
import y.base.NodeList;
import y.base.NodeMap;
import y.util.GraphFactory;
import app.layout.edgerouter.LayoutGraph;

/**
 * Assigns new x-coordinates to the nodes of a layered layout.
 * The SpanBalancer transforms the given layout into a min-cost-flow (MCF)
 * problem. By constructing an appropriate MCF network and solving it, an
 * (integral) solution for the x coordinates of the layer nodes is found.
 */
public class SpanBalancer extends AbstractLayouter {
  /** The cost limit handed to the flow solver. */
  private long costLimit = Long.MAX_VALUE;

  /** The cost of edges between two leaf nodes that are not fixed. */
  private int stretchCost = 200 * 160;

  /** The cost base to compute the cost of most of the flow edges. */
  private int baseCost = 40;

  /** The scale factor to convert coordinates to the internal integer representation. */
  private static final int SCALE = 35 * 72;

  /** Whether the simplified flow network is used. */
  private boolean simpleMode = false;


  /** See {@link #setStretchCost}. */
  public int getStretchCost() { return stretchCost; }

  /** 
   * Sets the cost of edges between two leaf nodes that are not fixed.
   */
  public void setStretchCost(int stretchCost) { this.stretchCost = stretchCost; }


  /** See {@link #setCostLimit}. */
  public long getCostLimit() { return costLimit; }

  /** 
   * Sets the cost limit handed to the flow solver.
   */
  public void setCostLimit(long costLimit) { this.costLimit = costLimit; }


  /**
   * Assigns new x-coordinates to the nodes of the given layers.
   */
  protected void balanceEdges(NodeList[] layers, NodeMap newX) {
    prepare(graph, layers);

    // number the nodes within each layer

    int index = 0;
    // Indexed by s() of each node, so the array must cover every node of graph.
    int[] order = new int[graph.cb()];

    for (int l = 0; l < layers.length; l++) {
      // The counter restarts for each layer, so order holds a node's position within its own layer
      // only.
      index = 0;
      NodeCursor nc = layers[l].vf ();
      while (nc.d()) {
        Node n = nc.j();
        order[n.s()] = index++;
        nc.c();
      }
    }

    // find an edge between each pair of consecutive layers,
    // temporary edges are created where there is none
    Edge e;
    EdgeArray gridColumnEdges = new EdgeArray();
    // Needs at least one layer; with an empty layers array the size is -1 and the allocation
    // throws.
    Edge[] pairEdges = new Edge[layers.length - 1];

    for (int p = 0; p < layers.length - 1; p++) {
      for (NodeCursor nc = layers[p].vf (); nc.d(); ) {
        Node v = nc.j();
        if (v.d() > 0) { // v has outgoing edges
          pairEdges[p] = v.l();
        }
        nc.c();
      }

      // Every pair of consecutive layers needs one edge to align them; an edge created here is
      // collected and passed to graph.i after the coordinates are written back.
      if (pairEdges[p] == null) { // wasn't found, create pairEdges[p]
        pairEdges[p] = graph.b(layers[p].uf(),
                     layers[p + 1].uf());
        gridColumnEdges.add(pairEdges[p]);
      }
    }

    // mark the fixed edges

    EdgeMap fixedEdges = GraphFactory.b(new boolean[graph.v()]);
    SpanHelper.markFixedEdges(layers, fixedEdges, layoutData, order);


    Graph mcfGraph = new Graph();
    EdgeMap mcfCost = mcfGraph.hb();   // edge weights
    EdgeMap mcfMinLength = mcfGraph.hb();
    EdgeMap mcfFixed = mcfGraph.hb();
    NodeDataMap mcfX = mcfGraph.r();
    Node[] edgeMiddles = new Node[graph.v()];
    // begin with layer nodes
    Node[] nodeMiddles = new Node[graph.cb()];

    Node prevMiddle, prevNode, n1, v, w;
    Edge me1, me2;
    
    double vw;
    int x = 0, y = 0, dx;
    
    for (int p = 0; p < layers.length; p++) {
      prevMiddle = null;
      prevNode = null;
      x = 0;
      for (NodeCursor nc = layers[p].vf (); nc.d(); ) {
        n1 = nc.j();
        boolean connector = simpleMode
                      && isLeaf(graph, n1) && isLeaf(graph, n1.r().y())
                      && isLeaf(graph, n1.l().w())
                      && !fixedEdges.c(n1.r());

        // A connector reuses the MCF node already stored for n1.r().y(), so that entry must be set
        // before n1 is visited.
        if (connector) { // no new node needed in mcfGraph
          nodeMiddles[n1.s()] = nodeMiddles[n1.r().y().s()];
        } else {
          nodeMiddles[n1.s()] = mcfGraph.h();
        }

        if (prevMiddle != null) // connect to the previous node of the layer
        {
          me1 = mcfGraph.b(prevMiddle, nodeMiddles[n1.s()]);
          mcfFixed.b(me1, true);
          mcfCost.b(me1, 0);
          // With SCALE 2520, nodeCost 1 and r() of 2 for both nodes, dx = 2520 * (1 + 2) = 7560.
          dx = (int) (SCALE * (nodeCost(prevNode) + (graph.r(prevNode) + graph.r(n1)) * .5));
          mcfMinLength.b(me1, dx);
          // Summing the minimum lengths makes the initial x-values of a layer meet every in-layer
          // constraint exactly.
          x += dx; // accumulate the initial x-coordinate
        }
        
        mcfX.b(nodeMiddles[n1.s()], x);
        prevMiddle = nodeMiddles[n1.s()];
        prevNode = n1;
        nc.c();
      }
    }

    if (!simpleMode) {
      for (int p = 0; p < layers.length - 1; p++) {
        e = pairEdges[p];
        double bv = graph.o(e).b();
        double bw = graph.v(e).b();
        // shift the next layer so that both ends of the pair edge line up
        x = mcfX.b(nodeMiddles[e.y().s()])
              - mcfX.b(nodeMiddles[e.w().s()]) 
              + (int) (SCALE * (bv - bw));


        for (NodeCursor nc = layers[p + 1].vf (); nc.d(); ) {
          addOffset(nodeMiddles[nc.j().s()], mcfX, x);
          nc.c();
        }
      }
    }


    // ----------- the flow edges -----------

    int[] cost = new int[graph.v()];

    Edge ee;

    for (NodeCursor nc = graph.n(); nc.d(); nc.c()) {
      // the middle out-edge of a node with odd out-degree costs more
      boolean oddDegree = (nc.j().d() & 1) == 1;
      // With d() == 3, thisOrder runs -1, 0, 1, so only the second edge in the list gets the
      // surcharge.
      int thisOrder = -nc.j().d() / 2;
      
      for (ee = nc.j().l(); ee != null ; ee = ee.x()) {
        int h = ee.db();
        Node v1 = nodeMiddles[ee.y().s()];
        Node w1 = nodeMiddles[ee.w().s()];
        if (v1 != w1) {
          int sc = baseCost;
          if (!fixedEdges.c(ee)) {
            if (isLeaf(graph, ee.y()) && isLeaf(graph, ee.w())) {
              sc = stretchCost;
            }
          }
          if (oddDegree && thisOrder == 0) {
            // With baseCost 40 this adds 160, so the middle edge costs 200 instead of 40.
            sc += baseCost << 2;
          }
          cost[h] = sc;
        }
        thisOrder ++;
      }
    }

    boolean end = false;
    for (NodeCursor nc = graph.n(); !end; ) {
      if (!nc.d()) {
        end = true;
        continue;
      }
      // the middle in-edge of a node with odd in-degree costs more
      boolean oddDegree = (nc.j().p() & 1) == 1;
      if (oddDegree) {
        int thisOrder = -nc.j().p() / 2;
        for (ee = nc.j().r(); ee != null; ee = ee.u()) {
          Node v1 = nodeMiddles[ee.y().s()];
          Node w1 = nodeMiddles[ee.w().s()];
          if (v1 != w1 && (thisOrder == 0)) {
            cost[ee.db()] += baseCost << 2;
          }
          thisOrder++;
        }
      }
      nc.c();
    }

    double delta;

    for (EdgeCursor ec = graph.f(); ec.d(); ec.c()) {
      // A sum of 2 keeps the factor at 1, a sum of 5 gives 0.7, and the cap of 8 holds it at 0.2
      // or above. The compound assignment truncates the product back to int.
      delta = 1 - 0.1 * Math.min(8, ec.l().y().d()
                         + ec.l().w().p() - 2);
      cost[ec.l().db()] *= delta;
      if (fixedEdges.c(ec.l())) {
        cost[ec.l().db()] *= 0.5;
      }
    }

    EdgeCursor ec;

    for (NodeCursor nodeCursor = graph.n(); nodeCursor.d(); nodeCursor.c()) {
      Node within = nodeCursor.j();
      for (ee = within.l(); ee != null; ee = ee.x()) {
        int c = cost[ee.db()];

        // A cost of 0 means both ends share one MCF node, so the edge gets no middle node.
        if (c > 0) {
          v = nodeMiddles[ee.y().s()];
          w = nodeMiddles[ee.w().s()];

          // Each edge becomes a middle node nn with two MCF edges to its ends; their minimum
          // lengths carry the difference of the two end values.
          Node nn = mcfGraph.h();
          edgeMiddles[ee.db()] = nn;
          me1 = mcfGraph.b(nn, v);
          me2 = mcfGraph.b(nn, w);
          mcfCost.b(me1, c);
          mcfCost.b(me2, c);
          vw = SCALE * graph.o(ee).b();
          double vh = SCALE * graph.v(ee).b();

          // For vw = 10 and vh = 4, y = 6, so me2 needs length 6 and nn starts at min(x(v), x(w) -
          // 6).
          if (vw > vh) {
            y = (int) Math.rint(vw - vh);
            mcfMinLength.b(me1, 0);
            mcfMinLength.b(me2, y);
            mcfX.b(nn, Math.min(mcfX.b(v), mcfX.b(w) - y));
          } else {
            y = (int) Math.rint(vh - vw);
            mcfMinLength.b(me1, y);
            mcfMinLength.b(me2, 0);
            mcfX.b(nn, Math.min(mcfX.b(v) - y, mcfX.b(w)));
          }
          // Taking the minimum makes at least one of the two edges tight; that tight edge is the
          // one marked fixed.
          if (mcfX.b(v) - mcfX.b(nn) == mcfMinLength.b(me1)) {
            mcfFixed.b(me1, true);
          } else {
            mcfFixed.b(me2, true);
          }
        }
      }
    }
    
    
    if (!simpleMode) {
      for (int p = 0; p < layers.length - 1; p++) {
        e = pairEdges[p];

        for (EdgeCursor middles = edgeMiddles[e.db()].h(); middles.d(); middles.c()) {
          Edge mme = middles.l();
          mcfFixed.b(mme, true);
        }
      }
    }

    // ----------- the potentials -----------
    
    if (simpleMode) {
      // Only the full mode hands mcfFixed to the solver.
      FlowSupport.minimizeCost(mcfGraph, mcfX, mcfCost, mcfMinLength, costLimit);
      } else {
      FlowSupport.minimizeCost(mcfGraph, mcfX, mcfCost, mcfMinLength, mcfFixed, 
                      null, true, costLimit);
      }
    
    // ----------- final solution ----------
    
    NodeCursor nodeCursor = graph.n();
    while (nodeCursor.d()) {
      Node node = nodeCursor.j();
      // Dividing by SCALE undoes the integer scaling, e.g. 7560 / 2520 = 3.0.
      graph.e(node, mcfX.b(nodeMiddles[node.s()]) / (double) SCALE, graph.p(node));
      nodeCursor.c();
    }
  
    ec = gridColumnEdges.sf();
    while (ec.d()) {
      graph.i(ec.l());
      ec.c();
    }    
  }


  protected int totalCost(Graph graph, NodeDataMap x, EdgeMap minLength, EdgeMap weight) {
    int cost = 0;
    for (EdgeCursor ec = graph.f(); ec.d(); ec.c()) {
      Edge e = ec.l();
      // Each edge adds its slack beyond the minimum length times its weight, summed in int.
      cost += (x.b(e.w()) - x.b(e.y()) - minLength.b(e)) * weight.b(e);
    }
    return cost;
  }


  private static void addOffset(Node node, NodeDataMap newX, int offset) {
    newX.b(node, newX.b(node) + offset);
  }


  protected static boolean isLeaf(LayoutGraph graph, Node n) {
    // A node with r() above 1.0 never counts as a leaf, whatever its p() and d().
    if (graph.r(n) > 1.0) {
      return false;
    } else {
      return (n.p() == 1) && (n.d() == 1);
    }
  }
}
