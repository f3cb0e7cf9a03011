/*
 * Computes a minimum cost flow for integer lower and upper capacities, costs and supplies, returns
 * its total cost and writes the flow per edge and, optionally, normalized node potentials. solve
 * copies the inputs into arrays through initialize and adds costly connecting edges between one
 * node and every other node. It then moves lower bounds into node excesses, flips negative-cost
 * edges and runs scaling phases with a halving scale. In each phase findShortestPath runs Dijkstra
 * on reduced costs with the shared BinaryHeap and HeapNode cells and updates the potential array,
 * and solve pushes flow back along the recorded path1 edges. Afterwards the flips are undone,
 * leftover flow on connecting edges signals infeasibility, and hasNoNegativeCycle can optionally
 * verify the result.
 */
package net.valrorel.mincost;

import flow.ConstraintSolver;
import y.b.ab;
import y.b.b;
import y.b.e;
import y.b.f;
import y.b.i;
import y.b.j;
import y.b.k;
import y.b.l;
import y.b.InvalidInputException;
import y.b.z;
import y.e.b.h;
import y.e.StopWatch;

/**
 * Computes a minimum cost flow by capacity scaling with successive shortest paths.
 */
class MinCostFlowSolver {

    private e graph;
    private int[] lower;
    private int[] upper;
    private int[] cost;
    private int[] supply;
    /**
     * Per-node scratch distances: findShortestPath fills it with reduced-cost distances and
     * hasNoNegativeCycle overwrites it with plain-cost distances.
     */
    private int[] dist;
    /**
     * Node potentials kept across all searches of one solve call; they enter every reduced cost in
     * findShortestPath and are reported shifted so the smallest is zero.
     */
    private int[] potential;
    /**
     * Flow per edge index, measured above the lower bound, with flipped edges counted in their
     * flipped direction until the end of solve.
     */
    private int[] flow;

    private int edgeCount;
    private int nodeCount;
    /**
     * One plus the sum of positive supplies; initialize uses it to replace an upper capacity of
     * Integer.MAX_VALUE.
     */
    private int infinity;

    private Statistics stats = new Statistics();

    /**
     * When set, solve runs hasNoNegativeCycle after the flow is built and throws if a negative
     * cycle is found.
     */
    private boolean checkCycles = false;
    private boolean active = true;

    private BinaryHeap heap;
    private HeapNode[] heapNodes;
    /**
     * Node indices in the order findShortestPath extracted them; only the first extractedCount
     * entries get their potential changed after a search.
     */
    private int[] extractedNodes;
    private int extractedCount;

    public MinCostFlowSolver() {
    }

    public String getStatistics() {
        return stats.toString();
    }

    public void setCheckCycles(boolean check) {
        this.checkCycles = check;
    }

    public void deactivate(h token) {
        active = false;
    }

    //-------------------------------------------------------------------------
    // Interface
    //-------------------------------------------------------------------------

    /**
     * Solves the min-cost-flow problem.
     */
    public int solve(e graph0, l lower0, l upper0, l cost0, l supply0, k flowMap0, j potentialMap0) {

        // Counters and timer restart on every call, so getStatistics reports only the latest
        // solve.
        stats.reset();

        initialize(graph0, lower0, upper0, cost0, supply0);
        // Returning here also keeps nodeCount from being zero when it is used as a divisor below.
        if (nodeCount == 0) {
            return 0;
        }

        int largestCost = 0;
        int largestCapacity = 0;
        for (ab ec = graph.f(); ec.d(); ec.c()) {
            int eIndex = ec.l().db();
            int c = Math.abs(cost[eIndex]);
            if (c > largestCost) {
                largestCost = c;
            }
            if (upper[eIndex] > largestCapacity) {
                largestCapacity = upper[eIndex];
            }
        }

        // Testing by division keeps the test itself from overflowing; with nodeCount 4 and
        // largestCost 7, largeCost becomes 28.
        if (Integer.MAX_VALUE / nodeCount < largestCost) {
            throw new RuntimeException("Internal error: maxPathCost overflow!");
        }

        // A path of at most nodeCount - 1 real edges, each costing at most largestCost, costs less
        // than largeCost, so shortest paths prefer real edges to a connecting edge.
        int largeCost = largestCost * nodeCount;

        // connect the first node with every other node in both directions
        b connectingEdges = new b();
        z n = graph.t();

        for (f nc = graph.n(); nc.d(); nc.c()) {
            z u = nc.j();
            if (u != n) {
                connectingEdges.add(graph.b(u, n));
                connectingEdges.add(graph.b(n, u));
            }
        }
        // edgeCount is read again so the arrays below also cover the indices of the connecting edges.
        edgeCount = graph.j();

        potential = new int[nodeCount];
        flow = new int[edgeCount];

        // Starts as the supply and changes with every shift, flip and augmentation; positive means
        // surplus, negative means demand.
        int[] excess = new int[nodeCount];
        // For each node reached by a search, the edge it was reached through; the augmentation
        // loops read it back from the destination to the start.
        i[] path1 = new i[nodeCount];
        int[] capacity = new int[edgeCount];
        int[] edgeCost = new int[edgeCount];
        int[] residual = new int[edgeCount];

        for (f nc = graph.n(); nc.d(); nc.c()) {
            z u = nc.j();
            int uIndex = u.s();
            int x = supply[uIndex];
            int xAbs = Math.abs(x);
            // Supplies also raise largestCapacity, because a single node may have to send that
            // many units, and largestCapacity sets the start scale.
            if (xAbs > largestCapacity)
                largestCapacity = xAbs;
            excess[uIndex] = x;
        }

        // Connecting edges get unbounded capacity and residual; this also marks them, since real
        // edges still have capacity 0 here and the loop below skips any index already at
        // Integer.MAX_VALUE.
        for (ab ec = connectingEdges.sf(); ec.d(); ec.c()) {
            int xIndex = ec.l().db();
            capacity[xIndex] = Integer.MAX_VALUE;
            edgeCost[xIndex] = largeCost;
            residual[xIndex] = Integer.MAX_VALUE;
        }

        // edges with negative cost are saturated and reversed
        b reversedEdges = new b();

        for (ab ec = graph.f(); ec.d(); ec.c()) {
            i edge = ec.l();
            int eIndex = edge.db();
            int sourceIndex = edge.y().s();
            int targetIndex = edge.w().s();
            if (capacity[eIndex] != Integer.MAX_VALUE)
            {
                capacity[eIndex] = upper[eIndex];
                edgeCost[eIndex] = cost[eIndex];
                if (lower[eIndex] != 0)
                {
                    // Shift sIdx and tIdx for lower[i] units
                    // and remove the lower capacity
                    excess[sourceIndex] -= lower[eIndex];
                    excess[targetIndex] += lower[eIndex];
                    capacity[eIndex] -= lower[eIndex];
                }
                // Residual equals the shifted capacity while flow is zero; for example, lower 3
                // and upper 8 give capacity and residual 5, with 3 units already moved between the
                // two ends.
                residual[eIndex] = capacity[eIndex];
                // A negative-cost edge is handled as if it were already saturated: the excesses
                // move by its full capacity and the cost is negated, so capacity 5 with cost -2
                // moves 5 units and leaves cost 2, and no search sees a negative edge cost.
                if (edgeCost[eIndex] < 0)
                {
                    reversedEdges.add(edge);
                    excess[sourceIndex] -= capacity[eIndex];
                    excess[targetIndex] += capacity[eIndex];
                    edgeCost[eIndex] = -edgeCost[eIndex];
                    graph.f(edge);
                }
            }
        }

        // the start scale is the smallest power of two above the bound
        int scale = 1;
        // For example, bound 5 gives scale 1, 2, 4, 8 and stops at 8, while bound 0 gives scale 1,
        // so the last phase always runs at scale 1.
        int bound = largestCapacity * edgeCount / (nodeCount * nodeCount);
        while (bound >= scale) {
            scale *= 2;
        }

        while (scale > 0) {
            stats.scalings++;

            // Each phase first aligns edges carrying at least scale units with their reduced cost:
            // a negative reduced cost forces saturation, a positive one forces the flow back to
            // zero, and the difference goes into the end excesses.
            for (ab ec = graph.f(); ec.d(); ec.c()) {
                i edge = ec.l();
                int eIndex = edge.db();
                int sIndex = edge.y().s();
                int tIndex = edge.w().s();
                int c = edgeCost[eIndex] + (potential[sIndex] - potential[tIndex]);
                if ( (residual[eIndex] >= scale) && (c < 0) ) {
                    excess[tIndex] += residual[eIndex];
                    excess[sIndex] -= residual[eIndex];
                    flow[eIndex] = capacity[eIndex];
                    residual[eIndex] = 0;
                }
                if ( (flow[eIndex] >= scale) && (c > 0) ) {
                    excess[sIndex] += flow[eIndex];
                    excess[tIndex] -= flow[eIndex];
                    flow[eIndex] = 0;
                    residual[eIndex] = capacity[eIndex];
                }
            }

            for (f nc = graph.n(); nc.d(); nc.c()) {
                z u = nc.j();
                int uIndex = u.s();
                // A node keeps sending while its surplus is at least scale; a null destination
                // means no deficit node is reachable through arcs of this scale, so the surplus
                // waits for a smaller scale.
                while (excess[uIndex] >= scale) {
                    stats.augmentations++;
                    z d = findShortestPath(u, scale, edgeCost, residual, flow, excess, path1);
                    if (d == null) {
                        break;
                    }

                    int du = d.s();
                    int fx = excess[uIndex];
                    z x = d;
                    // First pass walks from d back to u to find the bottleneck: an edge whose w()
                    // end equals x was recorded by the residual branch of findShortestPath and is
                    // limited by residual, any other edge by the flow it can give back.
                    while (x != u) {
                        int limit = 0;
                        i path1x = path1[x.s()];
                        int path1xIndex = path1x.db();
                        if (x == path1x.w()) {
                            limit = residual[path1xIndex];
                            x = path1x.y();
                        } else {
                            limit = flow[path1xIndex];
                            x = path1x.w();
                        }
                        if (limit < fx) {
                            fx = limit;
                        }
                    }

                    // The amount is also capped by d's deficit; for example, excess[u] 10, path
                    // limits 6 and 9 and excess[d] -4 give fx 4.
                    if (fx > -excess[du]) {
                        fx = -excess[du];
                    }

                    // flow augmentation along path1
                    x = d;
                    // Second pass applies fx with the same direction test, so flow plus residual
                    // of each edge keeps equal to its capacity.
                    while (x != u) {
                        i path1x = path1[x.s()];
                        int path1xIndex = path1x.db();
                        if (x == path1x.w()) {
                            flow[path1xIndex] += fx;
                            residual[path1xIndex] -= fx;
                            x = path1x.y();
                        } else {
                            flow[path1xIndex] -= fx;
                            residual[path1xIndex] += fx;
                            x = path1x.w();
                        }
                    }

                    // Intermediate nodes pass the flow through unchanged; only the two ends change
                    // their excess.
                    excess[uIndex] -= fx;
                    excess[du] += fx;
                }
            }
            scale /= 2;
        }

        // undo the reversal of the negative cost edges
        for (ab ec = reversedEdges.sf(); ec.d(); ec.c())
        {
            i edge = ec.l();
            int iIndex = edge.db();
            // Flow on a flipped edge counts units not sent in the original direction, so capacity
            // 5 with 1 unit on the flipped edge means 4 units on the original edge.
            flow[iIndex] = capacity[iIndex] - flow[iIndex];
            graph.f(edge);
        }

        // any flow left on the connecting edges means there is no feasible flow
        boolean feasible = true;
        for (ab ec = connectingEdges.sf(); ec.d(); ec.c()) {
            if (flow[ec.l().db()] != 0) {
                feasible = false;
            }
        }

        // This loop runs before the feasibility exception, so graph.i is called on the connecting
        // edges whether or not solve throws.
        for (ab ec = connectingEdges.sf(); ec.d(); ec.c()) {
            graph.i(ec.l());
        }

        if (!feasible) {
            throw new RuntimeException("Internal error: no feasible flow found!");
        }

        int totalCost = 0;

        for (ab ec = graph.f(); ec.d(); ec.c()) {
            i edge = ec.l();
            int iIndex = edge.db();
            // Adding the lower bound back makes the reported flow and totalCost use the original
            // bounds and costs.
            flow[iIndex] += lower[iIndex];
            totalCost += flow[iIndex] * cost[iIndex];

            flowMap0.b(edge, flow[iIndex]);
        }

        int min = Integer.MAX_VALUE;

        for (int idx = 0; idx < nodeCount; idx++) {
            if (potential[idx] < min)
                min = potential[idx];
        }

        // Potentials are written only when a map is given, shifted so the smallest is 0;
        // potentials -3, 0, 2 are reported as 0, 3, 5.
        if (potentialMap0 != null) {
            for (f nc = graph.n(); nc.d(); nc.c()) {
                z xn = nc.j();
                potentialMap0.b(xn, potential[xn.s()] - min);
            }
        }

        // Each run marks every node it reaches, so a later run only starts from a node that no
        // earlier run reached.
        if (checkCycles) {
            int[] marks = new int[nodeCount];
            for (int x = 0; x < nodeCount; x++) {
                if ((marks[x] == 0) && (!hasNoNegativeCycle(x, marks))) {
                    throw new RuntimeException("Internal error: negative cost cycle found!");
                }
            }
        }

        stats.recordTime();

        return totalCost;
    }

    /**
     * The finally block calls graph0.b on the helper map whether solve returns or throws.
     */
    public int solve(e graph0, l upper0, l cost0, l supply0, k flowMap0, j potentialMap0) {
        k lowerHelper = graph0.hb();
        try {
            return solve(graph0, lowerHelper, upper0, cost0, supply0, flowMap0, potentialMap0);
        } finally {
            graph0.b(lowerHelper);
        }
    }

    public int solveBetweenNodes(e graph0, z source0, z target0, l upper0, l cost0, k flowMap0, j potentialMap0) {
        // the maximum flow value becomes the supply of source0 and the demand of target0
        int flow0 = ConstraintSolver.computeFlowAmount(graph0, source0, target0, upper0, flowMap0);
        j supply0 = graph0.r();
        supply0.b(source0, flow0);
        supply0.b(target0, -flow0);
        // As in the overload above, the supply map is handed back in finally whether solve returns
        // or throws.
        try {
            return solve(graph0, upper0, cost0, supply0, flowMap0, potentialMap0);
        } finally {
            graph0.b(supply0);
        }
    }

    //-------------------------------------------------------------------------
    // Private Methods
    //-------------------------------------------------------------------------

    private void initialize(e graph0, l lower0, l upper0, l cost0, l supply0) {

        graph = graph0;
        edgeCount = graph.j();
        nodeCount = graph.g();
        lower = new int[edgeCount];
        upper = new int[edgeCount];
        cost = new int[edgeCount];
        supply = new int[nodeCount];
        dist = new int[nodeCount];
        // The heap and the heapNodes cells are built once per solve and reused by every search.
        heap = new BinaryHeap(nodeCount);
        this.heapNodes = new HeapNode[nodeCount];
        extractedNodes = new int[nodeCount];

        int srcSum = 0;
        infinity = 1;

        for (f nc = graph.n(); nc.d(); nc.c()) {
            z u = nc.j();
            int uIndex = u.s();
            heapNodes[uIndex] = new HeapNode(u, uIndex);
            supply[uIndex] = supply0.b(u);
            srcSum += supply[uIndex];

            if (supply[uIndex] > 0) {
                infinity += supply[uIndex];
            }
        }

        // Unbalanced supplies only print a warning, and solving continues with them.
        if (srcSum != 0) {
            System.err.println("Warning: supply constraint broken!");
        }

        for (ab ec = graph.f(); ec.d(); ec.c()) {
            i edge = ec.l();
            int iIndex = edge.db();
            cost[iIndex] = cost0.b(edge);
            // Without lower0, every lower bound stays 0 from the fresh array.
            if (lower0 != null) {
                lower[iIndex] = lower0.b(edge);
            }
            upper[iIndex] = upper0.b(edge);
            if (lower[iIndex] < 0 || upper[iIndex] < 0) {
                throw new InvalidInputException("found negative capacity");
            }
            if (lower[iIndex] > upper[iIndex]) {
                throw new InvalidInputException("found lCap > uCap");
            }
            // For example, supplies 3, 4 and -7 give infinity 8, so an upper capacity of
            // Integer.MAX_VALUE becomes 8.
            if (upper[iIndex] == Integer.MAX_VALUE) {
                upper[iIndex] = infinity;
                if (lower[iIndex] == Integer.MAX_VALUE) {
                    throw new InvalidInputException("found infinite lCap");
                }
            }
        }
    }

    /**
     * Dijkstra from u over arcs usable at this scale (forward arcs with residual of at least
     * scale, backward arcs with flow of at least scale), keyed by reduced cost; it returns the
     * first extracted node with a deficit of at least scale, or null when the heap runs dry, and
     * leaves in path1 the edges leading to it.
     */
    private z findShortestPath(z u, int scale, int[] cost0, int[] residual0, int[] flow0, int[] excess0, i[] path1) {
        for (int idx = 0; idx < nodeCount; idx++) {
            dist[idx] = Integer.MAX_VALUE;
        }
        z d = null;  // d destination
        int uIndex = u.s();
        dist[uIndex] = 0;
        heap.clear();
        heap.insert(0, heapNodes[uIndex]);
        extractedCount = 0;

        while (!heap.isEmpty()) {
            stats.extractMins++;
            HeapNode t = heap.top();
            heap.remove(t);
            z x = t.node;
            int xIndex = t.index;
            extractedNodes[extractedCount++] = xIndex;
            // x is a deficient node
            if (excess0[xIndex] <= -scale) {
                d = x;
                break;
            }
            int fx = dist[xIndex] + potential[xIndex];

            for (i outEdge = x.l(); outEdge != null; outEdge = outEdge.x()) {
                int iIndex = outEdge.db();
                if (residual0[iIndex] >= scale) {
                    int yIndex = outEdge.w().s();
                    // The reduced cost is dist[x] + potential[x] - potential[y] + cost; the
                    // potentials carried over from earlier searches are what make Dijkstra usable
                    // on it.
                    int nd = fx - potential[yIndex];
                    nd += cost0[iIndex];
                    if (nd < dist[yIndex]) {
                        // A distance still at Integer.MAX_VALUE means y is not in the heap yet;
                        // otherwise its key only shrinks, which is all updateKey supports.
                        if (dist[yIndex] == Integer.MAX_VALUE) {
                            heap.insert(nd, heapNodes[yIndex]);
                        } else {
                            heap.updateKey(heapNodes[yIndex], nd);
                        }
                        dist[yIndex] = nd;
                        path1[yIndex] = outEdge;
                    }
                }
            }

            for (i inEdge = x.r(); inEdge != null; inEdge = inEdge.u()) {
                int i2Index = inEdge.db();
                if (flow0[i2Index] >= scale) {
                    int yIndex = inEdge.y().s();
                    int nd = fx - potential[yIndex];
                    // A backward arc undoes flow, so its cost is subtracted.
                    nd -= cost0[i2Index];
                    if (nd < dist[yIndex]) {
                        if (dist[yIndex] == Integer.MAX_VALUE) {
                            heap.insert(nd, heapNodes[yIndex]);
                        } else {
                            heap.updateKey(heapNodes[yIndex], nd);
                        }
                        dist[yIndex] = nd;
                        path1[yIndex] = inEdge;
                    }
                }
            }
        }

        // Update potential for all extracted nodes, using d's distance
        if (d != null)
        {
            int dd = dist[d.s()];
            // Each extracted node's potential grows by dist - dd, so a node at distance 2 with dd
            // 5 drops by 3 and d itself is unchanged; nodes that were never extracted keep their
            // potential.
            for (int idx = extractedCount - 1; idx >= 0; idx--) {
                uIndex = extractedNodes[idx];
                potential[uIndex] += (dist[uIndex] - dd);
            }
        }

        return d;
    }

    /**
     * Bellman-Ford from firstNode on the final flow with the original costs: an arc is usable
     * forward while its flow is below upper and backward while its flow is positive. After the
     * rounds it returns false if any usable arc still shortens a distance, and it marks every node
     * it reached.
     */
    private boolean hasNoNegativeCycle(int firstNode, int[] marks) {

        // initialize
        for (int i = 0; i < nodeCount; i++) {
            dist[i] = Integer.MAX_VALUE;
        }

        dist[firstNode] = 0;
        marks[firstNode] = 1;

        // perform nodeCount rounds of relaxations
        for (int n = 0; n <= graph.g() - 1; n++) {
            for (ab ec = graph.f(); ec.d(); ec.c()) {
                i it = ec.l();
                int itIndex = it.db();
                int sIndex = it.y().s();
                int tIndex = it.w().s();

                // "relax" forward arc (s,t)
                if ((flow[itIndex] < upper[itIndex]) && (dist[sIndex] != Integer.MAX_VALUE)) {
                    int del = dist[sIndex] + cost[itIndex];
                    if (dist[tIndex] > del) {
                        dist[tIndex] = del;
                        marks[tIndex] = 1;
                    }
                }
                // "relax" backward arc (t,s)
                if ((flow[itIndex] > 0) && (dist[tIndex] != Integer.MAX_VALUE)) {
                    int del = dist[tIndex] - cost[itIndex];
                    if (dist[sIndex] > del) {
                        dist[sIndex] = del;
                        marks[sIndex] = 1;
                    }
                }
            }
        }

        for (ab ec = graph.f(); ec.d(); ec.c()) {
            i it = ec.l();
            int itIndex = it.db();
            int sIndex = it.y().s();
            int tIndex = it.w().s();

            if ((dist[sIndex] != Integer.MAX_VALUE) && (flow[itIndex] < upper[itIndex])) {
                if (dist[tIndex] > dist[sIndex] + cost[itIndex]) {
                    return false; // Some decrease => negative cycle
                }
            }
            if ((dist[tIndex] != Integer.MAX_VALUE) && (flow[itIndex] > 0)) {
                if (dist[sIndex] > dist[tIndex] - cost[itIndex]) {
                    return false; // Some decrease => negative cycle
                }
            }
        }

        return true;
    }


    /**
     * Counters filled by solve and findShortestPath; recordTime stores the timer text at the end
     * of a successful solve, and toString formats everything.
     */
    private static class Statistics {
        int scalings;
        int augmentations;
        int extractMins;
        private StopWatch timer;
        private String time;

        Statistics() {
            timer = new StopWatch();
        }

        public void reset() {
            scalings = 0;
            augmentations = 0;
            extractMins = 0;
            // Time stays "0" until recordTime, so a solve that throws reports 0.
            time = "0";
            timer.e();
            timer.d();
        }

        public void recordTime() {
            time = timer.toString();
        }

        public String toString() {
            return new StringBuffer("\n").append("MinCostFlow-Statistics:\n") 
                .append("   Time: ").append(time).append("\n")
                .append("   Scalings: ").append(scalings).append("\n")
                .append("   Augmentations : ").append(augmentations).append("\n")
                .append("   ExtractMins: ").append(extractMins)
                .toString();
        }

    }

    /** Heap implementation for Dijkstra algorithm */
    static class BinaryHeap {
        private HeapNode[] nodes; // The nodes of the heap
        private int size;         // Number of elements in the heap

        BinaryHeap(int nodeCount0) {
            // Positions are 1-based: slot 0 holds siftUp's sentinel and slot size+1 holds
            // siftDown's copy, hence two extra slots.
            nodes = new HeapNode[nodeCount0 + 2];
            size = 0;
        }

        public void insert(int key, HeapNode hn) {
            size ++;
            hn.distance = key;
            // The new cell starts in the slot after the last one and is sifted up from there.
            hn.heapPos = size;
            siftUp(size, hn);
        }

        public void clear() {
            for (int i = 1; i <= size; i++) {
                nodes[i] = null;
            }

            size = 0;
        }

        public void siftUp(int index, HeapNode hn) {
            // The invariant on the heap is: each parent has a key less than
            // its children. 

            // 'hn' is the node to be sifted up. 
            nodes[0] = hn; // sentinel
            int i = index / 2;
            HeapNode tmp = nodes[i];
            while (tmp.distance > hn.distance) {
                nodes[index] = tmp;
                tmp.heapPos = index;
                index = i;
                i >>= 1;
                tmp = nodes[i];
            }

            nodes[index] = hn;
            hn.heapPos = index;
        }

        public void siftDown(int index, HeapNode hn) {
            // The invariant on the heap is: each parent has a key less than
            // its children.

            // 'hn' is the node to be sifted down. 
            int i = (index << 1); // 2 * index
            nodes[size + 1] = nodes[size]; // sentinel

            while (i <= size) {
                HeapNode tmp = nodes[i];

                // get the smaller child 
                if ( (i < size) && (nodes[i + 1].distance < tmp.distance) ) {
                    ++i;
                    tmp = nodes[i];
                }

                // check if we are done 
                if (hn.distance <= tmp.distance) {
                    break;
                }

                nodes[index] = tmp;
                tmp.heapPos = index;
                index = i;
                i <<= 1;  // 2 * i
            }

            nodes[index] = hn;
            hn.heapPos = index;
        }

        /**
         * The last cell fills the removed cell's slot and moves down if its key is larger than the
         * removed key, otherwise up.
         */
        public void remove(HeapNode hn) {
            HeapNode last = nodes[size];
            nodes[size] = null;
            --size;
            // When hn is itself the last cell, dropping the slot is enough.
            if (hn != last) {
                // sift down or up ?
                if (last.distance > hn.distance) {
                    siftDown(hn.heapPos, last);
                    return; // we are done here
                }
                siftUp(hn.heapPos, last);
            }
        }

        /**
         * Only sifts up, so the key must not grow; findShortestPath calls it only with a smaller
         * distance.
         */
        public void updateKey(HeapNode hn, int key) {
            hn.distance = key;
            siftUp(hn.heapPos, hn);
        }

        /**
         * Slot 1 holds the smallest key; callers check isEmpty first.
         */
        public HeapNode top() {
            return nodes[1];
        }

        public boolean isEmpty() {
            return (size == 0);
        }

        public int size() {
            return size;
        }

    }

    /**
     * One cell per graph node, made in initialize; heapPos lets updateKey and remove find the cell
     * without searching.
     */
    static class HeapNode {
        int distance; // The distance is used as the key for nodes
        z node; // The graph node stored in the heap node
        int index; // The index of <code>node</code>
        int heapPos; // The position of the cell in the heap

        HeapNode(z node, int index) {
            this.node = node;
            this.index = index;
        }
    }
}
