package flow;

import y.b.ab;
import y.b.e;
import y.b.f;
import y.b.i;
import y.b.k;
import y.b.l;
import y.b.y_2;
import y.b.z;
import y.e.StopWatch;

/**
 * <p>
 * Computes maximum flow in a directed graph using the push-relabel method. The
 * basic algorithm is extended with the global relabeling heuristic and the
 * gap relabeling heuristic.
 * 
 * <p>
 * Additionally, the user can specify an updateFactor to control the frequency
 * of a global update. A global update is performed once every updateFactor* m
 * edge inspections. The default value of updateFactor is 5.
 * 
 * <p>
 * The computation runs in two phases: the first phase pushes flow towards the
 * sink, the second phase returns the excess of nodes that cannot reach the
 * sink back to the source.
 */
class MaxFlow {
	private static final int INFINITY = Integer.MAX_VALUE;

	private z[] nodes;

	private i[] edges;

	private int[] levels;

	private int[] excess;

	private int[] flows;

	private int[] capacities;

	private int[] levelCounts;

	private int nodeCount;

	private int edgeCount;

	private z source;

	private z sink;

	private e graph;

	private int phase; // either 1 or 2

	private int infiniteLevel;

	private int maxCapacity;

	private ActiveNodeQueue tracker;

	private boolean ownsTracker;

	private y_2 deadNodes;

	private y_2 queue;

	private int updateFactor;

	private int globalUpdateInterval;

	private int nextGlobalUpdate;

	private boolean hasInfiniteCapacity;

	private MaxFlow.Statistics statistics;

	public MaxFlow() {
		this.updateFactor = 5;
		this.statistics = new MaxFlow.Statistics();
		this.ownsTracker = true;
	}

	/**
	 * Gets statistical data, collected during the last run. Statistical data
	 * includes the number of pushes, inspections, relabels, global relabels,
	 * gaps, and the computation time.
	 */
	public String getStatistics() {
		return this.statistics.toString();
	}

	/**
	 * Returns the factor between the number of edges in the network and the
	 * number of edge inspections performed between two global relabel
	 * operations.
	 */
	public int getUpdateFactor() {
		return this.updateFactor;
	}

	/**
	 * Sets the factor between the number of edges in the network and the number
	 * of edge inspections performed between two global relabel operations.
	 */
	public void setUpdateFactor(int updateFactor) {
		this.updateFactor = updateFactor;
	}

	/**
	 * Sets the queue of active nodes to use instead of creating a new one for
	 * each run.
	 */
	void setTracker(ActiveNodeQueue tracker) {
		this.ownsTracker = false;
		this.tracker = tracker;
	}

	/**
	 * Computes a maximum flow from <code>s</code> to <code>t</code> in the
	 * given directed graph <code>G</code>. The capacities are read from
	 * <code>capacityMap</code>; a capacity of <code>Integer.MAX_VALUE</code> is treated
	 * as infinite. A y.b.InvalidInputException is thrown if <code>s == t</code> or if a negative
	 * capacity is found.
	 * 
	 * @return The computed maximum flow, or <code>Integer.MAX_VALUE</code> if
	 *         it is infinite. The edge flows are written to <code>flowMap</code>.
	 */
	public int computeMaxFlow(final e G, final z s, final z t, final l capacityMap,
			final k flowMap) {
		statistics.reset();
		if (t == s) throw new y.b.InvalidInputException("source == sink");
		if (s.d() == 0 || t.p() == 0) {
			statistics.updateTime();
			return 0;
		}

		initialize(G, s, t, capacityMap);

		while (true) {
			final z n = tracker.poll();
			if (n == null) { // no active node left
				if (phase == 2) {
					break;
				}
				// end of phase 1: nodes that cannot reach the sink
				// return their excess to the source in phase 2
				for (int i = 0; i < nodeCount; i++) {
					// Every node starts unlabeled, so any node the sink search does not reach
					// stays at nodeCount and counts as dead.
					levels[i] = nodeCount;
				}
				globalRelabel();
				for (int i = 0; i < nodeCount; i++) {
					if (levels[i] == nodeCount) {
						deadNodes.add(nodes[i]);
						levels[i] = infiniteLevel;
					}
				}
				phase = 2;
				computeSourceLevels();
				continue;
			}

			final int nIndex = n.s();
			if (n == t) {
				continue;
			}
			// A phase-one node at nodeCount cannot reach the sink, so its excess waits for phase
			// two.
			if (levels[nIndex] == nodeCount && phase == 1) {
				continue;
			}
			// Excess is tracked in a local and stored back after both loops, and the node is
			// relabeled only if some of it remains.
			int amount = this.excess[nIndex];
			final int srcLevel = levels[nIndex];
			int dstLevel = Integer.MAX_VALUE;

			// /////////////////////////// ANALYZE OUTGOING EDGES...
			if (levels[nIndex] < nodeCount) { // not unreachable
				for (final ab inc = n.h(); inc.d(); inc.c()) {
					statistics.inspections++;
					final i edge = inc.l();
					final int eIdx = edge.db();
					final int residualCapacity = capacities[eIdx] - flows[eIdx];
					if (residualCapacity != 0) { // not saturated
						final z neighbor = edge.w();
						final int i = neighbor.s();
						final int level = levels[i];
						// Any lower neighbour is admissible, not just one exactly a level below.
						if (level < srcLevel) { // admissible
							statistics.pushes++;
							// The neighbour is queued only on its change from zero excess, so it
							// enters the queue once.
							if (this.excess[i] == 0) {
								this.tracker.add(neighbor, level);
							}
							if (amount <= residualCapacity) {
								flows[eIdx] += amount;
								this.excess[i] += amount;
								amount = 0;
								break; // no excess left
							}
							flows[eIdx] += residualCapacity;
							this.excess[i] += residualCapacity;
							amount -= residualCapacity;
						} else if (level < dstLevel) {
							dstLevel = level;
						}
					}
				}
			}

			// ///////////////// ANALYZE INCOMING EDGES...
			if (amount > 0) {
				for (final ab outc = n.n(); outc.d(); outc.c()) {
					statistics.inspections++;
					final i edge = outc.l();
					final int eIdx = edge.db();
					if (flows[eIdx] != 0) { // not zero flow
						final z neighbor = edge.y();
						final int i = neighbor.s();
						final int level = levels[i];
						if (level < srcLevel) { // admissible
							statistics.pushes++;
							if (this.excess[i] == 0) {
								this.tracker.add(neighbor, level);
							}
							if (amount <= flows[eIdx]) {
								flows[eIdx] -= amount;
								this.excess[i] += amount;
								amount = 0;
								break; // no excess left
							}
							this.excess[i] += flows[eIdx];
							amount -= flows[eIdx];
							flows[eIdx] = 0;
						} else if (level < dstLevel) {
							dstLevel = level;
						}
					}
				}
			}

			// //////////////////////// END OUTFLOW...
			this.excess[nIndex] = amount;
			if (amount <= 0) {
				continue;
			}

			// ///////////////////////// RELABEL...
			if (statistics.inspections > nextGlobalUpdate) {
				nextGlobalUpdate += globalUpdateInterval;
				statistics.globalRelabels++;
				// Both relabel routines re-add every labeled node that holds excess, so the old
				// entries are dropped first.
				tracker.clear();
				if (phase == 1) {
					for (int i = 0; i < nodeCount; i++) {
						levels[i] = nodeCount;
					}
					globalRelabel();
					// Only labeled nodes with excess are re-added. An empty queue therefore means
					// all remaining excess is stranded, and phase two starts early.
					if (tracker.isEmpty()) { // no active node can reach the sink
						for (int i = 0; i < nodeCount; i++) {
							if (levels[i] == nodeCount) {
								deadNodes.add(nodes[i]);
								levels[i] = infiniteLevel;
							}
						}
						phase = 2;
						computeSourceLevels();
					}
					continue;
				} else { // phase 2: relabel from the source again
					// Dead nodes must be back at infiniteLevel, because computeSourceLevels
					// relabels only nodes at that level.
					for (final f dead = deadNodes.vf(); dead.d(); dead.c()) {
						levels[dead.j().s()] = infiniteLevel;
					}
					computeSourceLevels();
					continue;
				}
			}
			// A dstLevel still at Integer.MAX_VALUE means no residual edge was found, which always
			// takes the gap branch.
			statistics.relabels++;
			if (phase == 1) {
				// Either no node is left at the old level, or no residual neighbour is below
				// nodeCount - 1. In both cases the node cannot reach the sink and gets level
				// nodeCount instead of a new label.
				if (--levelCounts[srcLevel] == 0 || dstLevel >= nodeCount - 1) {
					// //////////////////////////////////////// GAP
					// HEURISTIC...
					levels[nIndex] = nodeCount;
					// Spreading follows unsaturated edges forward and edges with flow backwards.
					// It marks every still-finite node reached and keeps levelCounts in step.
					if (dstLevel < nodeCount) {
						queue.add(n);
						while (!queue.isEmpty()) {
							final z v = queue.wf();
							statistics.gaps++;
							for (final ab inc = v.h(); inc.d(); inc.c()) {
								final i edge = inc.l();
								final int eIdx = edge.db();
								final z neighbor = edge.w();
								final int i = neighbor.s();
								if (flows[eIdx] < capacities[eIdx] && levels[i] < nodeCount) {
									queue.add(neighbor);
									levelCounts[levels[i]]--;
									levels[i] = nodeCount;
								}
							}
							for (final ab outc = v.n(); outc.d(); outc.c()) {
								final i edge = outc.l();
								final int eIdx = edge.db();
								final z neighbor = edge.y();
								final int i = neighbor.s();
								if (flows[eIdx] > 0 && levels[i] < nodeCount) {
									queue.add(neighbor);
									levelCounts[levels[i]]--;
									levels[i] = nodeCount;
								}
							}
						} 
					}
					continue;
				} 
				// The new label is one above the lowest residual neighbour, so at least one push
				// becomes admissible.
				levels[nIndex] = ++dstLevel;
				levelCounts[dstLevel]++;
				tracker.update(n, dstLevel);
			} else { // phase 2
				// Phase two keeps no levelCounts, so it has no gap handling.
				levels[nIndex] = ++dstLevel;
				tracker.update(n, dstLevel);
			}
		}

		if (!verifyMaxFlow()) {
			System.err.println("checkMaxFlow failed !");
		}

		// finally: write the edge flows and return the flow value...
		for (int i = 0; i < edgeCount; i++) {
			if (hasInfiniteCapacity && flows[i] == maxCapacity) {
				flowMap.b(edges[i], Integer.MAX_VALUE);
			} else {
				flowMap.b(edges[i], flows[i]);
			}
		}
		statistics.updateTime();
		final int sinkIndex = t.s();
		if (hasInfiniteCapacity && excess[sinkIndex] >= maxCapacity) {
			return Integer.MAX_VALUE;
		} else {
			return excess[sinkIndex];
		}
	}

	private void initialize(final e G, final z s, final z t, final l capacityMap) {
		this.graph = G;
		this.source = s;
		this.sink = t;
		nodeCount = this.graph.g();
		edgeCount = this.graph.j();
		// Phase-two labels start at nodeCount at the source and stay below this. For example, with
		// 5 nodes they run 5..8 and 9 means unlabeled. The bucket queue is sized to it.
		infiniteLevel = 2 * nodeCount - 1; // unreachable in phase two

		phase = 1; // phase one

		nodes = this.graph.fb();
		edges = new i[edgeCount];
		levels = new int[nodeCount];
		excess = new int[nodeCount];
		flows = new int[edgeCount];
		capacities = new int[edgeCount];
		if (ownsTracker) tracker = new BucketQueue(infiniteLevel);
		queue = new y_2();
		deadNodes = new y_2();
		globalUpdateInterval = updateFactor * edgeCount;
		nextGlobalUpdate = globalUpdateInterval;

		maxCapacity = 0;
		hasInfiniteCapacity = false;
		for (ab iter = graph.f(); iter.d(); iter.c()) {
			final i e = iter.l();
			final int index = e.db();
			final int cap = capacityMap.b(e);
			if (cap < 0) throw new y.b.InvalidInputException("found negative capacity");
			if (cap == INFINITY) hasInfiniteCapacity = true;
			else if (cap > maxCapacity) maxCapacity = cap;
			edges[index] = e;
			capacities[index] = cap;
		}
		if (hasInfiniteCapacity) {
			final long scaled = (long) maxCapacity * edgeCount + 1;
			if (scaled > Integer.MAX_VALUE) // overflow?
				throw new RuntimeException("MaxFlow Error:  Integer-Overflow by infinity scaling!");
			maxCapacity = (int) scaled;
			for (int i = 0; i < edgeCount; i++) {
				if (capacities[i] == INFINITY) capacities[i] = maxCapacity;
			}
		}
		// s.d() is nonzero here, because computeMaxFlow returned earlier when it was 0.
		if (Integer.MAX_VALUE / this.source.d() < maxCapacity) System.err
				.println("Warning: Integer-Overflow possible!");

		// ... initially saturates all outgoing edges of source
		for (ab oiter = this.source.h(); oiter.d(); oiter.c()) {
			final i e = oiter.l();
			final int index = e.db();
			final int cap = capacities[index];
			if (cap != 0) {
				flows[index] = cap;
				excess[e.w().s()] += cap;
				// The source ends with negative excess equal to all flow it sent out.
				excess[this.source.s()] -= cap;
			}
		}

		// ... labels all nodes unreachable
		for (int i = 0; i < nodeCount; i++) {
			levels[i] = nodeCount;
		}
		
		globalRelabel();
	}

	private void globalRelabel() {
		queue.add(sink);

		// set the distance of vertex t to 0:
		levelCounts = new int[nodeCount];
		levels[sink.s()] = 0;
		levelCounts[0] = 1;

		// breadth first search backwards from the sink in the residual graph,
		// setting the level of each reached node
		while (!queue.isEmpty()) {
			final z n = queue.wf();
			final int nIndex = n.s();
			final int level = levels[nIndex] + 1;
			// search for all nodes m that point with an usable edge
			for (final ab inc = n.h(); inc.d(); inc.c()) {
				final i edge = inc.l();
				final int eIdx = edge.db();
				if (flows[eIdx] != 0) { // has flow
					final z neighbor = edge.w();
					final int i = neighbor.s();
					if (levels[i] >= nodeCount) { // not labeled
						levels[i] = level;
						queue.add(neighbor);
						levelCounts[level]++;
						if (this.excess[i] > 0) {
							this.tracker.update(neighbor, level);
						}

					}
				}
			}
			for (final ab outc = n.n(); outc.d(); outc.c()) {
				final i edge = outc.l();
				final int eIdx = edge.db();
				if (capacities[eIdx] != flows[eIdx]) { // not saturated
					final z neighbor = edge.y();
					final int i = neighbor.s();
					if (levels[i] >= nodeCount) { // not labeled
						levels[i] = level;
						queue.add(neighbor);
						levelCounts[level]++;
						if (this.excess[i] > 0) {
							this.tracker.update(neighbor, level);
						}
					}
				}
			}
		}
	}

	private void computeSourceLevels() {
		queue.add(source);
		// Phase-two labels count up from nodeCount, which keeps them above every phase-one label
		// that still reaches the sink.
		levels[source.s()] = nodeCount;
		while (!queue.isEmpty()) {
			final z n = queue.wf();
			final int nIndex = n.s();
			final int level = levels[nIndex] + 1;
			// search for all nodes m that point with an usable edge
			for (final ab inc = n.h(); inc.d(); inc.c()) {
				final i edge = inc.l();
				final int eIdx = edge.db();
				if (flows[eIdx] != 0) { // has flow
					final z neighbor = edge.w();
					final int i = neighbor.s();
					// Only nodes at infiniteLevel are labeled, so each node enters this search at
					// most once.
					if (levels[i] == infiniteLevel) {
						levels[i] = level;
						if (this.excess[i] > 0) {
							this.tracker.update(neighbor, level);
						}
						queue.add(neighbor);
					}
				}
			}
		}
	}

	private boolean verifyMaxFlow() {
		final int[] x = new int[nodeCount];

		// (1) check for non-legal flow...
		for (int i = 0; i < edgeCount; i++) {
			// These checks confirm capacity bounds and conservation at every node except the
			// source and sink. Then the sink must be unreachable from the source in the residual
			// graph.
			if (flows[i] < 0 || flows[i] > capacities[i]) {
				System.err.println("checkMaxFlow: found wrong flow value!");
				return false;
			}
			final int vIndex = edges[i].y().s();
			final int wIndex = edges[i].w().s();
			x[vIndex] -= flows[i];
			x[wIndex] += flows[i];
		}

		// (2) check excess...
		for (int i = 0; i < nodeCount; i++) {
			if (nodes[i] != source && nodes[i] != sink && x[i] != 0) {
				System.err.println("checkMaxFlow: found wrong excess!");
				return false;
			}
		}

		// build residual-reachable-nodes-list
		final boolean[] marks = new boolean[nodeCount];
		final y_2 queue = new y_2();
		queue.add(source);
		marks[source.s()] = true;
		while (!queue.isEmpty()) {
			final z n = queue.wf();
			for (ab inc = n.h(); inc.d(); inc.c()) {
				final i e = inc.l();
				final int eIndex = e.db();
				final z in = e.w();
				final int inIndex = in.s();
				if (flows[eIndex] < capacities[eIndex] && !marks[inIndex]) {
					marks[inIndex] = true;
					queue.add(in);
				}
			}
			for (ab outc = n.n(); outc.d(); outc.c()) {
				final i e = outc.l();
				final int eIndex = e.db();
				final z out = e.y();
				final int outIndex = out.s();
				if (flows[eIndex] > 0 && !marks[outIndex]) {
					marks[outIndex] = true;
					queue.add(out);
				}
			}
		}

		// (3) check for residual-reachable from s to t / cut is
		// maximum
		if (marks[sink.s()]) {
			System.err.println("checkMaxFlow: t reachable from s!");
			return false;
		}

		return true;
	}

	static class Statistics {
		int relabels;

		int pushes;

		int inspections;

		int globalRelabels;

		int gaps;

		StopWatch timer = new StopWatch(); // measures the run time

		private String time;

		public void reset() {
			this.relabels = 0;
			this.pushes = 0;
			this.inspections = 0;
			this.globalRelabels = 0;
			this.gaps = 0;
			this.time = "0";
			timer.e();
			timer.d();
		}

		public void updateTime() {
			this.time = timer.toString();
		}

		public String toString() {
			return "\nMaxFlow-Statistics:" + "\n   Time: " + this.time + "\n   Pushes: "
					+ this.pushes + "\n   Inspections: " + this.inspections + "\n   Relabels: "
					+ this.relabels + "\n   GlobalRelabels: " + this.globalRelabels + "\n   Gaps: "
					+ this.gaps;
		}
	}
}
