/*
 * Routes supply units from sourceNode to targetNode by successive shortest paths, then trims the
 * result. totalCost rebuilds costs, slack and flows, asks findAugmentingPath for a cheapest
 * residual route found with node potentials in pot, and pushes the bottleneck amount back along
 * the recorded predecessors. runSimplex fills the shared edge- and node-indexed arrays first, so
 * it must run before the other methods. It then alternates totalCost with zeroing capacities on
 * one side of grouped paths until no path carries flow on both end edges. solve switches to
 * FallbackSolver when the route back from the target holds a non-edge.
 */
package layout.simplex;

import java.util.ArrayList;

public class NetworkSimplex implements RankAssigner {

	/**
	 * Maps each edge index to the unique Path listing that edge; used to reach an edge's
	 * counterpart.
	 */
	protected Path paths[];
	private y.b.e graph;
	private int[] capacities;
	private int[] costs;
	// distances found by the current shortest path search
	private int[] dist;
	// node potentials
	private int[] pot;
	private int[] flows;
	private int m;
	private int n;
	private HeapQueue queue;
	private ArrayList visited;
	private y.b.i[] prevEdges, nextEdges;
	/**
	 * Residual capacity per edge index, reset from capacities at each totalCost call.
	 */
	private int[] slack;
	/**
	 * Per node index, the edge by which the latest search last improved that node, or null.
	 */
	Object[] predecessors;
	private y.g.AbortCheck progress;
	int supply;
	y.b.z sourceNode;
	y.b.z targetNode;
	y.b.k costMap;
	/**
	 * The abort check runs on every 51st queue pop: the counter starts at 50 and is tested before
	 * it is decremented.
	 */
	private static final int RECHECK_INTERVAL = 50;
	/**
	 * Queue entries per node index, built once in runSimplex and reused by every search.
	 */
	NodeRecord[] nodes;

	/**
	 * Runs the simplex and falls back to another solver when a
	 * predecessor of the shortest path search is not an edge.
	 */
	public int solve(y.b.e graph, y.b.z source, y.b.z target,
			y.b.k weight, y.b.k flow, int sup,
			ArrayList unique, ArrayList pathGroups, y.b.k nextEdges,
			y.b.k prevEdges) {
		try {
			return runSimplex(graph, source, target, weight, flow, sup,
					unique, pathGroups, nextEdges, prevEdges);
		} catch (UnknownPredecessorException ex) {
			return new FallbackSolver().solve(graph, source, target,
					weight, flow, sup, unique, pathGroups, nextEdges,
					prevEdges);
		}
	}

	protected int runSimplex(y.b.e graph, y.b.z source, y.b.z target,
			y.b.k weight, y.b.k flow, int sup,
			ArrayList unique, ArrayList pathGroups, y.b.k nextEdges,
			y.b.k prevEdges) throws UnknownPredecessorException {
		// store graph
		this.supply = sup;
		this.sourceNode = source;
		this.targetNode = target;
		this.m = graph.j();
		this.n = graph.g();
		this.graph = graph;

		costs = new int[m];
		capacities = new int[m];
		pot = new int[n];
		flows = new int[m];
		slack = new int[m];
		this.nextEdges = new y.b.i[m];
		this.prevEdges = new y.b.i[m];
		predecessors = new Object[n];
		dist = new int[n];

		this.costMap = weight;

		paths = new Path[m];

		visited = new ArrayList(graph.g());
		queue = new HeapQueue(n);

		progress = y.g.AbortCheck.forGraph(this.graph);

		// Each edge on a unique path takes that path's capacity; a negative one aborts the whole
		// solve.
		for (int i = 0; i < unique.size(); i++) {
			Path path = (Path) unique.get(i);
			y.b.ab k = path.edges();
			while (k.d()) {
				y.b.i edge = k.l();
				paths[edge.db()] = path;
				capacities[edge.db()] = path.capacity();
				if (capacities[edge.db()] < 0)
					throw new y.b.InvalidInputException("found negative capacity");
				k.c();
			}
		}

		// Neighbour edges are copied into arrays so the chain walks below can index them by edge
		// index.
		for (y.b.ab k = this.graph.f(); k.d(); k.c()) {
			y.b.i e = k.l();
			this.prevEdges[e.db()] = ((y.b.i) prevEdges.e(e));
			this.nextEdges[e.db()] = ((y.b.i) nextEdges.e(e));
		}

		this.nodes = new NodeRecord[n];

		y.b.f nodes = graph.n();

		for (; nodes.d(); nodes.c()) {
			y.b.z n = nodes.j();
			this.nodes[n.s()] = new NodeRecord(n, n.s());
		}

		int cost;
		int found;
		// repeat while paths with flow on both end edges remain
		do {
			// Flows are recomputed from scratch with the capacities trimmed by the previous pass,
			// so the returned cost belongs to the last pass, which trimmed nothing.
			cost = totalCost();
			found = 0;
			for (int i = 0; i < pathGroups.size(); i++) {
				ArrayList group = (ArrayList) pathGroups.get(i);
				int overLimit = 0;
				int sumA = 0, sumB = 0;
				for (int j = 0; j < group.size(); j++) {
					Path p = (Path) group.get(j);

					// both end edges must carry flow
					if (flows[p.ends[0].db()] != 1
							|| flows[p.ends[1].db()] != 1)
						continue;
					found++;
					// Walks the chain after each end edge while it carries flow, adding
					// counterpart costs, and also counts the first edge without flow.
					y.b.i e = this.nextEdges[p.ends[0].db()];

					int a = 0, b = 0;
					while (flows[e.db()] == 1) {
						a += costMap.b(paths[e.db()].counterpart(e));
						e = this.nextEdges[e.db()];
					}
					a += costMap.b(paths[e.db()].counterpart(e));
					e = this.nextEdges[p.ends[1].db()];
					while (flows[e.db()] == 1) {
						b += costMap.b(paths[e.db()].counterpart(e));
						e = this.nextEdges[e.db()];
					}
					b += costMap.b(paths[e.db()].counterpart(e));

					// A path whose side costs exceed 400 is settled alone: with a=450 and b=120,
					// b<a, so the ends[0] side is cleared, and the group-wide choice below is
					// skipped for the whole group.
					if (b > 400 || a > 400) {
						if (b < a) {
							clearLeftPath(p);
						} else
							clearRightPath(p);
						overLimit = 1;
					}
					sumB += b;
					sumA += a;
				}

				// Otherwise every path of the group with flow on both end edges loses the same
				// side, the one with the larger summed cost.
				if (overLimit == 0) {
					for (int j = 0; j < group.size(); j++) {
						Path p = (Path) group.get(j);

						if (flows[p.ends[0].db()] != 1
								|| flows[p.ends[1].db()] != 1)
							continue;
						if (sumB < sumA) {
							clearLeftPath(p);
						} else
							clearRightPath(p);
					}
				}
			}
		} while (found > 0);

		// fill flow map
		for (y.b.ab k = graph.f(); k.d(); k.c()) {
			int db = k.l().db();
			flow.b(k.l(), flows[db]);
		}

		return cost;
	}

	/**
	 * Zeroes counterpart capacities along the chain from ends[0] while it carries flow, then along
	 * the chain after ends[1].
	 */
	protected void clearPath(Path p) {
		y.b.i e = p.ends[0];
		while (flows[e.db()] == 1) {
			capacities[paths[e.db()].counterpart(e).db()] = 0;
			e = nextEdges[e.db()];
		}
		e = nextEdges[p.ends[1].db()];
		while (flows[e.db()] == 1) {
			capacities[paths[e.db()].counterpart(e).db()] = 0;
			e = nextEdges[e.db()];
		}

	}

	/**
	 * Cuts the ends[0] side: forward through nextEdges while edges carry flow, then backward
	 * through prevEdges while the counterpart carries flow, zeroing each counterpart's capacity so
	 * the next totalCost cannot use it.
	 */
	protected void clearLeftPath(Path p) {
		y.b.i e = p.ends[0];
		while (flows[e.db()] == 1) {
			capacities[paths[e.db()].counterpart(e).db()] = 0;
			e = nextEdges[e.db()];
		}
		e = prevEdges[p.ends[0].db()];
		while (flows[paths[e.db()].counterpart(e).db()] == 1) {
			capacities[paths[e.db()].counterpart(e).db()] = 0;
			e = prevEdges[e.db()];
		}
	}

	/**
	 * Mirror of clearLeftPath for the ends[1] side.
	 */
	protected void clearRightPath(Path p) {
		y.b.i e = p.ends[1];
		while (flows[e.db()] == 1) {
			capacities[paths[e.db()].counterpart(e).db()] = 0;
			e = nextEdges[e.db()];
		}
		e = prevEdges[p.ends[1].db()];
		while (flows[paths[e.db()].counterpart(e).db()] == 1) {
			capacities[paths[e.db()].counterpart(e).db()] = 0;
			e = prevEdges[e.db()];
		}
	}

	/**
	 * Returns the sum of flows[i]*costs[i] after routing the whole supply; two edges with flows 1
	 * and 2 and costs 5 and 3 give 11.
	 */
	protected int totalCost() throws UnknownPredecessorException {
		// route the supply along successive shortest paths
		int remaining = this.supply;

		int minDelta = 0;
		for (y.b.ab k = graph.f(); k.d(); k.c()) {
			y.b.i e = k.l();
			int index = e.db();
			costs[index] = this.costMap.b(e);
			slack[index] = capacities[index];
			flows[index] = 0;
		}

		// all node potentials start at zero
		for (int i = 0; i < n; i++) {
			pot[i] = 0;
		}

		// Each round pushes delta, the smallest residual on the path, capped by the supply left.
		// Example: remaining 3, a forward slack of 2 and a backward flow of 1 give delta=1, leaving 2.
		while (remaining >= 1) {
			findAugmentingPath(sourceNode, targetNode, costs, slack,
					flows, predecessors);

			int delta = remaining;
			y.b.z current = targetNode;

			while (current != sourceNode) {
				Object predecessor = predecessors[current.s()];

				int edgeIndex;
				// When current equals edge.w() the edge was relaxed by the slack loop of
				// findAugmentingPath, so slack bounds it; otherwise it came from the flow loop and
				// its flow bounds it.
				if (predecessor instanceof y.b.i) {
					y.b.i edge = (y.b.i) predecessor;
					edgeIndex = edge.db();
					if (current == edge.w()) {
						minDelta = slack[edgeIndex];
						current = edge.y();
					} else {
						minDelta = flows[edgeIndex];
						current = edge.w();
					}

					if (minDelta < delta) {
						delta = minDelta;
					}
				} else {
					// A null entry also lands here, since instanceof is false for null, as when
					// the search never reached current.
					throw new UnknownPredecessorException();
				}
			}

			// A second walk applies delta only once the full bottleneck is known; a slack-loop
			// edge gains flow and a flow-loop edge gives it back.
			current = targetNode;
			while (current != sourceNode) {
				int nodeIndex = current.s();
				y.b.i edge = (y.b.i) predecessors[nodeIndex];
				int edgeIndex = edge.db();

				if (current == edge.w()) {
					flows[edgeIndex] += delta;
					slack[edgeIndex] -= delta;
					current = edge.y();
				} else {
					flows[edgeIndex] -= delta;
					slack[edgeIndex] += delta;
					current = edge.w();
				}
			}
			remaining -= delta;

		}

		int c = 0;
		for (y.b.ab k = this.graph.f(); k.d(); k.c()) {
			int index = k.l().db();
			c += flows[index] * costs[index];
		}
		return c;
	}

	/**
	 * The weights argument is the slack array: edges with slack at least one are relaxed forward
	 * at plus their cost, edges with flow at least one backward at minus their cost; the search
	 * stops once target is popped.
	 */
	private void findAugmentingPath(y.b.z source, y.b.z target, int[] costs,
			int[] weights, int[] flows, Object[] predecessors) {

		queue.clear();

		for (int i = 0; i < n; i++) {
			dist[i] = Integer.MAX_VALUE;
			predecessors[i] = null;
		}
		visited.clear();

		dist[source.s()] = 0;
		queue.insert(0, this.nodes[source.s()]);

		int nr = RECHECK_INTERVAL;

		while (!queue.isEmpty()) {
			if (nr-- == 0) {
				this.progress.check();
				nr = RECHECK_INTERVAL;
			}

			NodeRecord rec = queue.peekMin();
			queue.remove(rec);
			final y.b.z from = rec.node;
			int nodeIndex = rec.index;

			visited.add(from);
			if (target == from) {
				break;
			}

			// Distances are reduced by potentials: a forward edge gives newDist = dist + pot[from]
			// - pot[to] + cost, e.g. 4 + 2 - 1 + 3 = 8.
			int distToNode = dist[nodeIndex] + pot[nodeIndex];

			int newDist;
			int edgeIndex;

			for (y.b.i outEdge = from.l(); outEdge != null; outEdge = outEdge
					.x()) {
				edgeIndex = outEdge.db();
				if (weights[edgeIndex] >= 1) {
					final y.b.z neighbor = outEdge.w();
					final int neigbIndex = neighbor.s();
					newDist = distToNode - pot[neigbIndex]
							+ costs[edgeIndex];
					if (newDist < dist[neigbIndex]) {
						// dist is reset to MAX_VALUE at the start of each search, so that value
						// marks a node not yet queued in this search.
						if (dist[neigbIndex] == Integer.MAX_VALUE) {
							queue.insert(newDist, this.nodes[neigbIndex]);
						} else {
							queue.decreaseKey(this.nodes[neigbIndex],
									newDist);
						}
						dist[neigbIndex] = newDist;
						predecessors[neigbIndex] = outEdge;
					}
				}
			}

			for (y.b.i inEdge = from.r(); inEdge != null; inEdge = inEdge
					.u()) {
				edgeIndex = inEdge.db();
				if (flows[edgeIndex] >= 1) {
					final y.b.z predecessor = inEdge.y();
					final int predIndex = predecessor.s();
					newDist = distToNode - pot[predIndex]
							- costs[edgeIndex];
					if (newDist < dist[predIndex]) {
						if (dist[predIndex] == Integer.MAX_VALUE) {
							queue.insert(newDist, this.nodes[predIndex]);
						} else {
							queue.decreaseKey(this.nodes[predIndex],
									newDist);
						}
						dist[predIndex] = newDist;
						predecessors[predIndex] = inEdge;
					}
				}
			}
		}

		int max = dist[target.s()];
		// A zero distance to the target leaves every potential unchanged.
		if (max == 0) {
			return;
		}

		// Only nodes popped in this search are shifted: with max 7, a node at distance 3 has its
		// potential lowered by 4, and the target keeps its potential.
		for (int i = 0; i < visited.size(); i++) {
			int index = ((y.b.z) visited.get(i)).s();
			int distance = dist[index];
			pot[index] += distance - max;
		}
	}

	static class UnknownPredecessorException extends Exception {

		UnknownPredecessorException() {
			super("Unknown predecessor type !");
		}

	}

}
