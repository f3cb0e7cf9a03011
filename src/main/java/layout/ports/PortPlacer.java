/*
 * Assigns port candidates to the edge ends of each node in two phases. The b(graph, ...) pass runs
 * a min-cost max-flow for each node in layoutNode. It reports port types to the sink for some ends
 * and stores each node's chosen candidates in sideAssignments. The per-node b(node, ...) method
 * then does one of three things: it spreads those stored candidates over the sorted source and
 * target edges, applies the single candidate an end offers, or builds an assignment graph that
 * simulated annealing and pairwise swaps improve within the time limit started by c(). Every final
 * choice goes through applyPort, which reports a type to the sink and, for positioned candidates,
 * sets the port coordinates on the graph.
 */
package layout.ports;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.layout.edgerouter.PortCandidateSet;
import app.layout.edgerouter.n_2;

/**
 * Keeps per-run state in instance fields (startTime, timedOut, sideAssignments) that later calls
 * read, so all calls for one layout share it.
 */
public class PortPlacer extends PortAssignmentStage {

  /**
   * Cost of the arc from an edge node straight to the sink in layoutNode. It is far above any
   * capped candidate cost, so flow uses this route only when no candidate arc can carry it, and a
   * positive-flow arc with this cost marks the end as unassigned.
   */
  private static final double largeCost = 100000.0d;

  /**
   * Upper bound on every candidate-related arc cost in layoutNode, which keeps them all below
   * largeCost. For example, a candidate with g() of 200 would cost 6 * 201 = 1206 and is capped to
   * 1000.
   */
  private static final double costCap = 1000.0d;

  private static final double penalty = 5.0d;

  /**
   * Slack used by isWithinBounds when comparing a candidate's computed coordinates with the
   * reference offset.
   */
  private static final double tolerance = 0.01d;

  /**
   * Shared constraint instances returned by getPortTypeStrict; four are built with false and four
   * with true. isConstantPort matches a constraint only by reference identity with one of these
   * eight objects, so an equal constraint built elsewhere does not count.
   */
  private static final y.h.mb portSouth = new y.h.mb((byte) 2, false);

  private static final y.h.mb portNorth = new y.h.mb((byte) 1, false);

  private static final y.h.mb portEast = new y.h.mb((byte) 8, false);

  private static final y.h.mb portWest = new y.h.mb((byte) 4, false);

  private static final y.h.mb strictSouth = new y.h.mb((byte) 2, true);

  private static final y.h.mb strictNorth = new y.h.mb((byte) 1, true);

  private static final y.h.mb strictEast = new y.h.mb((byte) 8, true);

  private static final y.h.mb strictWest = new y.h.mb((byte) 4, true);

  private static final boolean verbose = false;

  /**
   * Penalty added by totalCost for each pair of slots whose port ranks are in the wrong order.
   */
  private double minLength = 10.0d;

  /**
   * Factor on the 6.0 term that computeCost adds when isBlocked holds. At 1.0, a blocked, pinned
   * end with a positioned candidate costs 0.5 + 3 + 6 = 9.5.
   */
  private double edgeWeight = 1.0d;

  /**
   * Penalty added by totalCost for each unit by which a port node's usage exceeds its capacity. At
   * 100, a node used 3 times with capacity 1 adds 200.
   */
  private double maxLength = 100.0d;

  /**
   * Number of cooling rounds passed to anneal when time allows; each round multiplies the
   * temperature by 0.85.
   */
  private int stepCount = 20;

  /**
   * Multiplier on the number of random moves tried in each annealing round.
   */
  private int iterationCount = 5;

  /**
   * Budget in milliseconds that hasTimeLeft measures from startTime; Long.MAX_VALUE turns the
   * check off.
   */
  private long timeLimit = Long.MAX_VALUE;

  /**
   * Set by c() from System.currentTimeMillis(); hasTimeLeft subtracts it from the current time.
   */
  private long startTime;

  /**
   * Cached result of the last clock check. c() sets it to true. Once hasTimeLeft stores false, it
   * keeps returning false without reading the clock until c() runs again.
   */
  private boolean timedOut;

  /**
   * Maps each node to the list of candidates layoutNode chose, or to null when some end went
   * unmatched. b(graph, ...) replaces it; the per-node b method reads it.
   */
  private y.b.j sideAssignments;

  /**
   * Apart from its accessors, this flag is read only by anneal: when true, the random generator
   * uses a fixed seed, so runs repeat.
   */
  private boolean enabled = true;

  long getTimeLimit() {
    return timeLimit;
  }

  void setTimeLimit(final long tl) {
    this.timeLimit = tl;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(final boolean b) {
    this.enabled = b;
  }

  public double getEdgeWeight() {
    return edgeWeight;
  }

  public void setEdgeWeight(double edgeWeight) {
    this.edgeWeight = edgeWeight;
  }

  public double getMinLength() {
    return minLength;
  }

  public void setMinLength(double minLength) {
    this.minLength = minLength;
  }

  public double getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(double maxLength) {
    this.maxLength = maxLength;
  }

  int getStepCount() {
    return stepCount;
  }

  void setStepCount(int stepCount) {
    this.stepCount = stepCount;
  }

  int getIterationCount() {
    return iterationCount;
  }

  void setIterationCount(int iterationCount) {
    this.iterationCount = iterationCount;
  }

  /**
   * True when both ends' node data report the same type, compared by ==. computeCost and
   * layoutNode treat such edges as same-side.
   */
  private static boolean hasEqualEndpointTypes(final y.b.i edge, PortLayoutData context) {
    return context.getNodeData(edge.y()).getType() == context.getNodeData(edge.w()).getType();
  }

  /**
   * Tests a pair of direction bits chosen by the value of b(). For 0 or 2 the candidate is tested
   * with 1 and 2; for 1 or 3 it is tested with 8 and 4. Any other value gives false.
   */
  private boolean hasOpenSide(n_2 candidate) {
    byte orientation = b();
    return
            ((orientation == 2 || orientation == 0)
                    && (candidate.b(1) || candidate.b(2)))
            ||
                    ((orientation == 1 || orientation == 3)
                            && (candidate.b(8) || candidate.b(4)));
  }

  /**
   * True when the candidate lacks the getSideMask value of the opposite end.
   */
  private boolean isBlocked(final boolean dir, n_2 pc) {
    return !pc.b(getSideMask(!dir));
  }

  /**
   * Fixed table from the value of b() to a direction bit, with a separate table for the far end.
   * For example, b() of 1 yields 8 for the near end and 4 for the far end. Values outside 1 to 3
   * fall to the defaults, 1 and 2.
   */
  private static int toDirection(byte orientation, boolean far) {
    if (!far) {
      switch (orientation) {
        case 1:
          return 8;
        case 2:
          return 2;
        case 3:
          return 4;
        default:
          return 1;
      }
    }

    switch (orientation) {
      case 1:
        return 4;
      case 2:
        return 1;
      case 3:
        return 8;
      default:
        return 2;
    }
  }

  /**
   * Tests the candidate against the direction that toDirection derives from b() and the far flag.
   */
  private boolean hasPortOnSide(final boolean far, n_2 pc) {
    return pc.b(toDirection(b(), far));
  }

  /**
   * Walks the edges from n.h() and looks up the candidate stored for each edge's w() end. It
   * returns false as soon as two found candidates differ in d(). Edges without a candidate are
   * skipped, so zero or one candidate gives true.
   */
  private static boolean hasUniformSides(y.b.z n, y.b.l portKeys) {
    // check for port consistency
    n_2 pc = null;
    for (y.b.ab edges = n.h(); edges.d(); edges.c()) {
      n_2 cpc = (n_2) portKeys.e(edges.l().w());
      if (cpc != null) {
        if (pc != null)
          if (pc.d() != cpc.d()) {
            return false;
          }

        pc = cpc;
      }
    }

    return true;
  }

  /**
   * Collects the distinct candidates, as judged by their equals and hashCode, at the w() end of
   * each edge from n.h() whose e(b()) value shares a bit with portDir. Returns true as soon as two
   * are found.
   */
  private boolean hasConflict(y.b.z n, y.b.l portKeys, int portDir) {
    Set sides = new HashSet(8);

    for (y.b.ab edges = n.h(); edges.d(); edges.c()) {
      n_2 pc = (n_2) portKeys.e(edges.l().w());
      if (pc != null) {
        if ((portDir & pc.e(b())) != 0) {
          sides.add(pc);
        }

        if (sides.size() > 1) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * True only when d() is exactly one of the single bits 1, 2, 4 or 8; any combined value fails.
   */
  private static boolean isSingleSide(n_2 pc) {
    int side = pc.d();
    return side == 4 || side == 8
            || side == 1 || side == 2;
  }


  /**
   * Returns a cost measurement for assigning a specific port to a given edge.
   *
   * @param pc the port candidate to be assigned
   * @param source is <code>pc</code> assigned to the source of the edge
   * @return the assignment cost for the given port/edge pair.
   */
  private double computeCost(n_2 pc, boolean source,
                             boolean pinned, boolean sameSide, boolean endsOpen) {

    // Positioned candidates (b() true) start at 0.5. This makes them cost more than an otherwise
    // equal candidate without a position.
    double cost = pc.b() ? 0.5d : 0.0d;

    // For equal endpoint types only the two toDirection checks matter. The cost adds 2 when the
    // candidate matches the side picked with !endsOpen, adds 4 when it matches the side picked
    // with endsOpen, and adds nothing otherwise.
    if (sameSide) {
      if (hasPortOnSide(!endsOpen, pc)) {
        return cost + 2.0d;
      }

      if (hasPortOnSide(endsOpen, pc)) {
        return cost + 4.0d;
      }

      return cost;
    }

    // Worked case: a positioned candidate that is blocked on an unpinned edge costs 0.5 + 5 + 6 *
    // edgeWeight, which is 11.5 at weight 1. When hasPortOnSide(source, pc) holds, the cost is
    // only the base; otherwise it is the base plus 1.
    if (isBlocked(source, pc)) {
      return cost + (pinned ? 3 : 5) + 6.0d * getEdgeWeight();
    }

    if (hasPortOnSide(source, pc)) {
      return cost;
    }

    return cost + 1.0d;
  }

  /**
   * Checks whether a port candidate lies on the side of a given constraint and,
   * for strong constraints, within tolerance of the given offset.
   *
   * @param pc the port candidate to be checked
   * @param tests the constraint to check against
   * @param p the reference offset
   * @return true if within bounds else false
   */
  private boolean isWithinBounds(n_2 pc, y.h.mb tests, y.j.n p) {
    byte orientation = b();
    // Unless tests.uo() holds, the candidate's e(b()) value must equal tests.to().
    if (!tests.uo() && pc.e(orientation) != tests.to())
      return false;

    // When tests.so() holds, both coordinate differences must fall below tolerance.
    if (tests.so()) {
      int mirrorMask = c();

      return (pc.b(orientation, mirrorMask) - p.b()) < tolerance
              && (pc.c(orientation, mirrorMask) - p.c()) < tolerance;
    }

    return true;
  }

  /**
   * Keeps, in the set's iteration order, the candidates of the node's entries that pass
   * matchesPort.
   */
  private Collection collectMatching(PortCandidateSet keys, y.h.mb tests, y.j.n p) {
    Collection col = new ArrayList();
    for (Iterator it = keys.iterator(); it.hasNext();) {
      PortCandidateSet.Entry entry = (PortCandidateSet.Entry) it.next();
      n_2 pc = entry.getCandidate();

      if (matchesPort(pc, tests, p)) {
        col.add(pc);
      }
    }
    return col;
  }

  /**
   * Picks the source or target offset from graph.k(edge). getCandidates passes it to matchesPort
   * as the reference position.
   */
  private static y.j.n getPortOffset(y.b.i edge, boolean source, y.h.uc graph) {
    return source ?
            graph.k(edge).ic() :
            graph.k(edge).jc();
  }

  /**
   * A candidate passes only when both checks hold. First, if constraint.so() is set, the candidate
   * must have a position (b() true) whose computed coordinates exactly equal offset.b and
   * offset.e; unpositioned candidates use 0.0 but still fail this check. Second, unless
   * constraint.uo() is set, its e(b()) value must equal constraint.to().
   */
  private boolean matchesPort(n_2 candidate, y.h.mb constraint, y.j.n offset) {
    byte orientation = b();
    int mirrorMask = c();

    int side = candidate.e(orientation);

    double offsetX = candidate.b() ? candidate.b(orientation, mirrorMask) : 0.0d;
    double offsetY = candidate.b() ? candidate.c(orientation, mirrorMask) : 0.0d;

    return (!constraint.so()
            || (candidate.b() && offsetX == offset.b && offsetY == offset.e))

            && (constraint.uo() || side == constraint.to());
  }

  /**
   * Same filter as collectMatching, applied to an explicit candidate collection and keeping its
   * order.
   */
  private Collection filterMatching(Collection ports, y.h.mb tests, y.j.n p) {
    Collection col = new ArrayList();
    for (Iterator it = ports.iterator(); it.hasNext();) {
      n_2 pc = (n_2) it.next();

      if (matchesPort(pc, tests, p)) {
        col.add(pc);
      }
    }

    return col;
  }

  /**
   * Resolution order: with no constraint at this end, the edge's own candidate collection is
   * returned as is, which may be null or empty. With a constraint, the edge's own candidates are
   * filtered; if it has none, the node's PortCandidateSet is filtered instead; if neither exists,
   * the result is null. Callers treat null and empty alike.
   */
  private Collection getCandidates(y.b.i edge, boolean source, PortLayoutData context, y.h.uc creator) {
    EdgePortData data = context.getEdgeData(edge);
    y.h.mb tests = source ? data.getSourceConstraint() : data.getTargetConstraint();
    y.j.n p = getPortOffset(edge, source, creator);

    Collection ports = source ? data.getSourceCandidates() : data.getTargetCandidates();

    y.b.z dp = source ? edge.y() : edge.w();
    PortCandidateSet keys = getNodeItems(dp, creator);

    if (tests == null) {
      return ports;
    }

    if (ports != null) {
      return filterMatching(ports, tests, p);
    }

    if (keys != null) {
      return collectMatching(keys, tests, p);
    }

    return null;
  }

  /**
   * null when creator has no map under PortCandidateSet.KEY.
   */
  private static PortCandidateSet getNodeItems(y.b.z n, y.h.uc creator) {
    y.b.l keys = creator.c(PortCandidateSet.KEY);
    return keys == null ? null : (PortCandidateSet) keys.e(n);
  }

  /**
   * Solves one node's side assignment as a min-cost max-flow from n to m. Each qualifying edge end
   * gets one unit of supply, and arcs lead through candidate nodes to m. Arc costs combine
   * computeCost with a per-candidate cost from g(), all capped by costCap. The chosen candidates
   * are reported to the sink for some ends and stored in sideAssignments for the per-node b
   * method.
   */
  private void layoutNode(y.b.z node, y.h.uc creator, PortLayoutData context, PortConstraintSink sink) {

    // min-cost flow network: source -> edge nodes -> candidate nodes -> sink
    final y.b.e flow = new y.b.e();

    y.b.z n = flow.h();
    y.b.z m = flow.h();

    y.b.k capacities = y.e.gb.c();
    y.b.k costs = y.e.gb.c();

    y.b.j items = y.e.gb.d();

    y.b.y_2 entryNodes = new y.b.y_2();

    DEFAULT_ENTRIES:
    {
      // Each entry of the node's candidate set becomes its own node, with an arc to m whose
      // capacity is the entry's useCount, so one entry can serve at most that many edges. Edge
      // nodes are linked to these entry nodes further down.
      PortCandidateSet entries = getNodeItems(node, creator);

      if (entries != null) {
        for (Iterator it = entries.iterator(); it.hasNext();) {
          PortCandidateSet.Entry entry = (PortCandidateSet.Entry) it.next();
          y.b.z s = flow.h();

          items.b(s, entry.getCandidate());
          entryNodes.add(s);

          y.b.i portEdge = flow.b(s, m);
          capacities.b(portEdge, entry.getUseCount());
          costs.b(portEdge, Math.min(costCap, 6.0d * (1.0d + entry.getCandidate().g())));
        }
      }
    }

    // Stays true only if every constrained end found a matching candidate and every unit of flow
    // passed through a candidate; otherwise this node's list is replaced by null.
    boolean allRelated = true;

    y.b.k edgeNodes = y.e.gb.c();

    for (y.b.ab edges = node.j(); edges.d(); edges.c()) {
      y.b.i edge = edges.l();

      EdgePortData data = context.getEdgeData(edge);
      boolean pinned = data.isPinned();

      boolean source = edge.y().equals(node);
      boolean sameSide = hasEqualEndpointTypes(edge, context);
      boolean endsOpen = data.hasOpenEnds();
      Collection ports = source ? data.getSourceCandidates() : data.getTargetCandidates();

      // An end is modelled only when the node has candidate entries or the edge itself lists
      // candidates for this end. Other edges get no edge node and are skipped after the flow.
      if (!entryNodes.isEmpty() || ports != null && !ports.isEmpty()) {

        Collection matches = getCandidates(edge, source, context, creator);
        boolean hasPort = matches != null && !matches.isEmpty();
        boolean hasConstraint = source ? data.getSourceConstraint() != null : data.getTargetConstraint() != null;

        // A constrained end with no matching candidate cannot be placed. It is left out of the
        // network, and the node's stored result becomes null.
        if (hasConstraint && !hasPort) {
          allRelated = false;
        } else {
          y.b.z e = flow.h();
          edgeNodes.b(edge, e);

          y.b.i fromSource = flow.b(n, e);
          capacities.b(fromSource, 1);
          costs.b(fromSource, 0.0d);

          y.b.i toSink = flow.b(e, m);
          capacities.b(toSink, 1);
          // Each edge node can always send its unit straight to m at largeCost, so the flow stays
          // feasible even without a usable candidate; the readback loop treats such flow as a
          // failure.
          costs.b(toSink, largeCost);

          // Keyed by candidate identity through PortKey and rebuilt for each edge, so a candidate
          // repeated across edges gets a separate node for each edge.
          Map portMap = new HashMap();

          if (hasPort) {
            for (final Iterator iterator = matches.iterator(); iterator.hasNext();) {
              final n_2 candidate1 = (n_2) iterator.next();
              y.b.z node2 = (y.b.z) portMap.get(PortKey.of2(candidate1));

              if (node2 == null) {
                node2 = flow.h();
                portMap.put(PortKey.of2(candidate1), node2);
                items.b(node2, candidate1);

                y.b.i entryEdge = flow.b(node2, m);
                capacities.b(entryEdge, Integer.MAX_VALUE);
                // Per-candidate cost is 6 * (1 + g()), capped; a candidate with g() of 0 costs 6
                // on this arc. Capacity is unbounded because the edge's own candidates carry no
                // useCount.
                costs.b(entryEdge, Math.min(costCap, 6.0d * (1.0d + candidate1.g())));
              }

              y.b.i e2 = flow.b(e, node2);

              capacities.b(e2, 1);
              // The edge-to-candidate arc carries the end-specific cost from computeCost.
              costs.b(e2, Math.min(costCap, computeCost(candidate1, source, pinned, sameSide, endsOpen)));
            }
          }

          // With no matches the edge may use any entry node; with matches, only entries whose
          // candidate object also matched are linked.
          if (!entryNodes.isEmpty()) {
            for (y.b.f np = entryNodes.vf(); np.d(); np.c()) {
              y.b.z onp = np.j();
              n_2 portCandidate = (n_2) items.e(onp);
              y.b.z opp = (y.b.z) portMap.get(PortKey.of2(portCandidate));

              if (!hasPort || opp != null) {
                y.b.i e3 = flow.b(e, onp);
                capacities.b(e3, 1);
                costs.b(e3, Math.min(costCap, computeCost(portCandidate, source, pinned, sameSide, endsOpen)));

                if (opp != null && flow.k(opp)) {
                  flow.c(opp);
                }
              }
            }
          }
        }
      }
    }

    y.b.k flowValues = y.e.gb.c();

    // Each edge node has one unit of supply; afterwards flowValues holds the integer flow on each
    // arc.
    y.g.NetworkFlow.minCostMaxFlow(flow, n, m, capacities, costs, flowValues, null);

    byte orientation = b();
    int mirrorMask = c();

    Collection list = new ArrayList();

    // Reads back, for each edge node, the first arc from e.h() with positive flow. A cost below
    // largeCost marks a candidate arc, whose candidate is the item at the arc's w() node;
    // otherwise the unit went straight to m.
    for (y.b.ab edges = node.j(); edges.d(); edges.c()) {
      y.b.i edge = edges.l();
      y.b.z e = (y.b.z) edgeNodes.e(edge);

      if (e != null) {
        boolean source = edge.y().equals(node);

        for (y.b.ab v2 = e.h(); v2.d(); v2.c()) {
          int edgeFlow = flowValues.b(v2.l());

          if (edgeFlow > 0) {
            if (costs.d(v2.l()) < largeCost) {
              n_2 portCandidate = (n_2) items.e(v2.l().w());

              list.add(portCandidate);

              // A type is reported in only three cases: the candidate is blocked at this end; it
              // lies on a single side and every candidate on e's arcs shares that d() value; or
              // the edge has equal endpoint types and hasOpenSide holds.
              if (isBlocked(source, portCandidate)
                      || isSingleSide(portCandidate) && hasUniformSides(e, items)
                      || hasEqualEndpointTypes(edge, context) && hasOpenSide(portCandidate)) {
                // Coordinates are fixed only for a positioned candidate whose direction is not
                // shared by another distinct candidate reachable from e. In that case the strict
                // constraint instance is reported.
                boolean pin = portCandidate.b()
                        && !hasConflict(e, items, portCandidate.e(orientation));

                if (pin) {
                  final double px = portCandidate.b(orientation, mirrorMask);
                  final double py = portCandidate.c(orientation, mirrorMask);

                  if (source) {
                    creator.b(edge, new y.j.n(px, py));
                  } else creator.d(edge, new y.j.n(px, py));

                }

                sink.b(edge, source, getPortTypeStrict(portCandidate, source, pin));
              }
              // Only one positive-flow arc is read per edge node, since each edge node receives a
              // single unit.
              break;
            }

            allRelated = false;
            break;
          }
        }
      }
    }

    // Storing null makes the per-node b method skip its side-assignment path for this node.
    if (!allRelated) {
      sideAssignments.b(node, null);
    } else {
      sideAssignments.b(node, list);
    }
  }

  /**
   * Rebuilds sideAssignments from scratch, running layoutNode on every node of graph in node
   * order; monitor is not used here.
   */
  public void b(y.h.uc graph, lb monitor, PortLayoutData context, PortConstraintSink sink) {
    sideAssignments = y.e.gb.d();

    for (y.b.f nodes = graph.n(); nodes.d(); nodes.c()) {
      layoutNode(nodes.j(), graph, context, sink);
    }
  }

  /**
   * Reference identity against the eight static constants; null gives false.
   */
  private static boolean isConstantPort(y.h.mb constraint) {
    return constraint != null
            && (constraint == strictNorth || constraint == portNorth
            || constraint == strictSouth || constraint == portSouth
            || constraint == strictEast || constraint == portEast
            || constraint == strictWest || constraint == portWest);
  }

  /**
   * Overridable lookup of the candidate-set map, used by optimizePortOrder; getNodeItems reads the
   * same key directly.
   */
  protected y.b.l getPortKeys(y.h.uc crt) {
    return crt.c(PortCandidateSet.KEY);
  }

  /**
   * Returns null when either the map or the node's set is missing; otherwise returns the set's
   * allocator, which optimizePortOrder queries for each end.
   */
  private static PortCandidateSet.Allocator getEdgeEnd(y.b.l map, y.b.z node) {
    if (map == null) {
      return null;
    }

    PortCandidateSet keys = (PortCandidateSet) map.e(node);
    return keys == null ? null : keys.allocator();
  }

  /**
   * Starts the clock and resets timedOut before handing over to the superclass, so the time limit
   * counts from this call.
   */
  public void c(y.h.uc creator, lb monitor, PortLayoutData context, PortConstraintSink sink) {
    startTime = System.currentTimeMillis();
    timedOut = true;

    super.c(creator, monitor, context, sink);
  }

  /**
   * Per-node placement; nodes where node.o() is 0 are left untouched. The counts below decide the
   * strategy. If no end offers candidates and layoutNode stored a list, that list is spread over
   * the sorted sources and targets. If some end has more than one candidate, or the total differs
   * from node.o(), optimizePortOrder runs. Otherwise each end takes its single candidate.
   */
  protected void b(y.b.z node, Comparator srcOrder, Comparator tgtOrder,
                   y.h.uc graph, PortLayoutData context, PortConstraintSink sink) {

    if (node.o() == 0) return;

    // manyCount sums all candidate counts; unitCount sums the choices beyond the first at each
    // end. For example, ends offering 1, 3 and 0 candidates give manyCount 4 and unitCount 2.
    int manyCount = 0;
    int unitCount = 0;

    for (y.b.ab current = node.j(); current.d(); current.c()) {
      y.b.i edge = current.l();
      Collection ports = getCandidates(edge, edge.y().equals(node), context, graph);

      if (ports != null) {
        int size = ports.size();
        manyCount += size;

        if (size > 1) {
          unitCount += size - 1;
        }
      }
    }

    y.b.i[] sources = new y.b.b(node.n()).of();
    y.e.y_2.b(sources, srcOrder);

    // edges.gf() is called on the sorted list before it becomes the targets array.
    y.b.b edges = new y.b.b(node.h());
    edges.sort(tgtOrder);
    edges.gf();

    y.b.i[] targets = edges.of();

    if (manyCount == 0 && sideAssignments != null && sideAssignments.e(node) != null) {
      Collection cons = (Collection) sideAssignments.e(node);
      // The stored list must hold exactly one candidate per counted end; otherwise the node is
      // left alone.
      if (cons.size() != node.o()) return;

      // Four buckets indexed by mapPortSide with reference 1, so every index is 0 to 3. Candidates
      // that are not on a single side go to sideless.
      List[] constraints = new ArrayList[4];
      for (int i = 0; i < constraints.length; i++)
        constraints[i] = new ArrayList();

      y.b.cb sideless = new y.b.cb();

      for (Iterator it = cons.iterator(); it.hasNext();) {
        n_2 candidate = (n_2) it.next();
        if (isSingleSide(candidate)) {
          int cons1 = mapPortSide(1, 2, 1, 4, 8, 2, candidate);

          constraints[cons1].add(candidate);
        } else sideless.add(candidate);
      }

      // mn and mx start as the sizes of buckets 3 and 1. Sources are served first from bucket 3
      // starting at index mn, then from bucket 0, then from bucket 1 from its start. Targets get
      // the rest of bucket 1, all of bucket 2, then bucket 3 from its start.
      int mn = constraints[3].size();
      int mx = constraints[1].size();

      // Bucket 0 is topped up with sideless candidates until it holds one per source. Once
      // sideless is empty, each remaining shortfall lowers mn when mn exceeds mx, and otherwise
      // lowers mx. Example: 3 sources, 1 entry in bucket 0 and one sideless candidate give one
      // addition, then one decrement.
      for (int i = sources.length - constraints[0].size(); i > 0; i--) {
        if (!sideless.isEmpty())
          constraints[0].add(sideless.ef());
        else {
          if (mn > mx) {
            --mn;
          } else {
            --mx;
          }
        }
      }

      // Sideless candidates left over after the sources are served go to bucket 2, which feeds the
      // targets.
      if (!sideless.isEmpty()) constraints[2].addAll(sideless);

      // sort side(s)
      for (int i = 0; i < constraints.length; i++) {
        // Each bucket is ordered by position along its side via PortSideComparator, with
        // unpositioned candidates last.
        Collections.sort(constraints[i], new PortSideComparator(i));
      }

      int j = 0;

      for (int i = mn; i < constraints[3].size(); i++) {
        applyPort(graph, sources[j++],
                (n_2) constraints[3].get(i), false, sink);
      }

      for (Object o1 : constraints[0]) {
        n_2 pc = (n_2) o1;
        applyPort(graph, sources[j++], pc, false, sink);
      }

      int sideUsed = 0;
      // Remaining sources draw from bucket 1 in order; sideUsed marks where the targets continue.
      while (j < sources.length) {
        applyPort(graph, sources[j++], (n_2) constraints[1].get(sideUsed++), false, sink);
      }

      int k = 0;
      for (int i = sideUsed; i < constraints[1].size(); i++) {
        applyPort(graph, targets[k++],
                (n_2) constraints[1].get(i), true, sink);
      }

      for (Object o1 : constraints[2]) {
        n_2 pc = (n_2) o1;
        applyPort(graph, targets[k++], pc, true, sink);
      }

      // This loop stops when targets run out, so surplus bucket 3 candidates stay unassigned.
      for (Iterator it = constraints[3].iterator(); it.hasNext() && k < targets.length;) {
        n_2 pc = (n_2) it.next();
        applyPort(graph, targets[k++], pc, true, sink);
      }

      return;
    }

    if (unitCount > 0 || manyCount != node.o()) {
      optimizePortOrder(node, sources, targets, graph, context, sink);
    } else {
      // Each end has at most one candidate here, so the first one returned is applied.
      if (manyCount > 0) {
        for (int idx = 0; idx < sources.length; idx++) {
          y.b.i edge = sources[idx];
          Collection consList = getCandidates(edge, false, context, graph);

          if (consList != null && consList.size() > 0) {
            n_2 pc = (n_2) consList.iterator().next();
            applyPort(graph, edge, pc, false, sink);
          }
        }

        for (int idx = 0; idx < targets.length; idx++) {
          y.b.i edge = targets[idx];
          Collection consList = getCandidates(edge, true, context, graph);

          if (consList != null && consList.size() > 0) {
            n_2 pc = (n_2) consList.iterator().next();
            applyPort(graph, edge, pc, true, sink);
          }
        }
      }
    }

  }

  /**
   * Builds an assignment graph with one node per distinct candidate object, taken from the node's
   * set, from allocator picks, from each end's own candidates, or from a sideless candidate made
   * by n_2.c. Each edge end then gets a slot node, linked from every acceptable port node with
   * cost g(). singles[j] holds the arc chosen for slot j, and capacities counts how many slots use
   * each port node. Annealing and improvePass rearrange singles, and applyPorts writes the result.
   */
  private void optimizePortOrder(y.b.z node, y.b.i[] sources, y.b.i[] targets,
                                 y.h.uc graph, PortLayoutData context, PortConstraintSink sink) {

    y.b.e flow = new y.b.e();
    y.b.i[] edges = new y.b.i[sources.length + targets.length];

    System.arraycopy(sources, 0, edges, 0, sources.length);
    System.arraycopy(targets, 0, edges, sources.length, targets.length);

    // Ends without a constant constraint use these masks: target ends use sDir and source ends use
    // tDir.
    int sDir = getSideMask(true);
    int tDir = getSideMask(false);

    y.b.k cost = flow.hb();
    y.b.i[] singles = new y.b.i[edges.length];
    y.b.j map = flow.r();
    // Keys candidates by identity, so each candidate object gets a single port node shared by all
    // ends of this node.
    Map mapping = new HashMap();

    List entries = new ArrayList();
    List objects = new ArrayList();

    // Set up assignment sink nodes
    y.b.l portKeys = getPortKeys(graph);
    if (portKeys != null) {
      PortCandidateSet genKeys = (PortCandidateSet) portKeys.e(node);
      if (genKeys != null) {
        for (Iterator it = genKeys.iterator(); it.hasNext();) {
          PortCandidateSet.Entry entry = (PortCandidateSet.Entry) it.next();

          // Entries whose candidate object already has a node are skipped.
          if (mapping.get(PortKey.of2(entry.getCandidate())) != null) {
            continue;
          }

          y.b.z port = flow.h();
          mapping.put(PortKey.of2(entry.getCandidate()), port);
          map.b(port, entry);
          objects.add(port);
          entries.add(entry);
        }
      }
    }

    // first assignments use port key information
    PortCandidateSet.Allocator end = getEdgeEnd(portKeys, node);
    // When the node's set offers an allocator, ends are visited with constant constraints first.
    // Each end that has candidates asks the allocator for an entry in its direction, and entries
    // new to mapping get a node.
    if (end != null) {
      y.b.b sorted = new y.b.b(edges);
      sorted.sort(new EndpointComparator(node, context));

      for (y.b.ab it = sorted.sf(); it.d(); it.c()) {
        y.b.i edge = it.l();

        boolean target = edge.w().equals(node);
        EdgePortData data = context.getEdgeData(edge);
        Collection ports = getCandidates(edge, !target, context, graph);

        if (ports != null && !ports.isEmpty()) {
          int dir;

          // A constant constraint's side is translated by mapSide; otherwise the end's default
          // mask applies. The same choice is repeated in the two loops below.
          if (target && isConstantPort(data.getTargetConstraint())) {
            dir = mapSide(data.getTargetConstraint().to());
          } else if (!target && isConstantPort(data.getSourceConstraint())) {
            dir = mapSide(data.getSourceConstraint().to());
          } else {
            dir = target ? sDir : tDir;
          }

          PortCandidateSet.Entry entry = end.allocate(edge, !target, dir);

          if (mapping.get(PortKey.of2(entry.getCandidate())) == null) {
            y.b.z port = flow.h();
            mapping.put(PortKey.of2(entry.getCandidate()), port);
            map.b(port, entry);
            objects.add(port);
            entries.add(entry);
          }
        }
      }
    }

    // Second pass: every candidate of each end that passes candidate.b(dir) gets a node. An end
    // with none gets a sideless candidate from n_2.c and a zero-cost self-loop, which is
    // remembered in singles[s].
    int s = 0;
    while (s < edges.length) {
      y.b.i edge = edges[s];
      boolean target = edge.w().equals(node);

      EdgePortData data = context.getEdgeData(edge);
      int dir;

      if (target && isConstantPort(data.getTargetConstraint())) {
        dir = mapSide(data.getTargetConstraint().to());
      } else if (!target && isConstantPort(data.getSourceConstraint())) {
        dir = mapSide(data.getSourceConstraint().to());
      } else {
        dir = target ? sDir : tDir;
      }

      Collection ports = getCandidates(edge, !target, context, graph);
      boolean portsFound = false;

      if (ports != null && ports.size() > 0) {
        for (final Iterator iterator = ports.iterator(); iterator.hasNext();) {
          final n_2 candidate = (n_2) iterator.next();

          if (candidate.b(dir)) {
            portsFound = true;

            y.b.z n = (y.b.z) mapping.get(PortKey.of2(candidate));
            if (n == null) {
              n = flow.h();
              mapping.put(PortKey.of2(candidate), n);
              map.b(n, candidate);
              objects.add(n);
            }
          }
        }
      }

      if (!portsFound) {
        // side-less entity, create node with empty port
        y.b.z n = flow.h();

        n_2 c = n_2.c(target ? sDir : tDir);
        mapping.put(PortKey.of2(c), n);
        map.b(n, c);
        objects.add(n);

        y.b.i loop = flow.b(n, n);
        cost.b(loop, 0.0d);
        singles[s] = loop;
      }

      ++s;
    }

    // Port nodes are sorted by side, then position; this order feeds rankMap and so the order
    // penalty.
    Collections.sort(objects, new EdgeOrderComparator(map));
    y.b.z[] portNodes = new y.b.z[objects.size()];
    objects.toArray(portNodes);

    y.b.z[] slotNodes = new y.b.z[edges.length];

    // Usage counts indexed by each port node's s() value.
    int[] capacities = new int[flow.cb()];

    double sum = 0.0d;
    // cons[j] lists every arc into slot j; these are the moves anneal may pick for that slot.
    y.b.i[][] cons = new y.b.i[edges.length][];

    for (int j = 0; j < edges.length; j++) {
      y.b.i edge = edges[j];
      boolean target = edge.w().equals(node);

      EdgePortData data = context.getEdgeData(edge);

      int dir;

      if (target && isConstantPort(data.getTargetConstraint())) {
        dir = mapSide(data.getTargetConstraint().to());
      } else if (!target && isConstantPort(data.getSourceConstraint())) {
        dir = mapSide(data.getSourceConstraint().to());
      } else {
        dir = target ? sDir : tDir;
      }

      // collects all candidate edges for the edge j
      y.b.z member = flow.h();
      slotNodes[j] = member;

      // singles[j] keeps the cheapest arc so far. On each improvement the previous pick's count is
      // decremented and the new node's is incremented, so each slot contributes one unit to
      // capacities.
      double cheapestCost = Double.MAX_VALUE;

      Collection ports = getCandidates(edge, !target, context, graph);
      boolean portsFound = false;

      if (ports != null && ports.size() > 0) {
        for (final Iterator iterator = ports.iterator(); iterator.hasNext();) {
          final n_2 candidate = (n_2) iterator.next();

          if (!candidate.b(dir)) continue;
          portsFound = true;

          y.b.z n = (y.b.z) mapping.get(PortKey.of2(candidate));

          y.b.i minEdge = flow.b(n, member);
          double cCost = candidate.g();
          cost.b(minEdge, cCost);

          if (cCost < cheapestCost) {
            if (singles[j] != null)
              capacities[singles[j].y().s()]--;

            singles[j] = minEdge;
            cheapestCost = cCost;
            capacities[n.s()]++;
          }
        }
      }

      // When none of the end's own candidates matches dir, the entries collected from the node's
      // set and the allocator are tried.
      if (!portsFound) {
        for (int i = 0; i < entries.size(); i++) {
          n_2 candidate = ((PortCandidateSet.Entry) entries.get(i)).getCandidate();
          if (!candidate.b(dir)) continue;
          portsFound = true;

          y.b.z n = (y.b.z) mapping.get(PortKey.of2(candidate));

          y.b.i minEdge = flow.b(n, member);
          double cCost = candidate.g();
          cost.b(minEdge, cCost);

          if (cCost < cheapestCost) {
            if (singles[j] != null)
              capacities[singles[j].y().s()]--;

            singles[j] = minEdge;
            cheapestCost = cCost;
            capacities[n.s()]++;
          }
        }

        if (!portsFound) {
          // side-less: reuse the self loop as the only choice
          y.b.z n = singles[j].y();
          y.b.i self = singles[j];

          flow.c(self, n, member);
          cost.b(self, 0.0d);
          cheapestCost = 0.0d;

          // Setting the count to 1 keeps this node within capacity, since capacityMap gives nodes
          // that do not hold an entry Integer.MAX_VALUE.
          capacities[n.s()] = 1;
        }
      }

      // remember connectivity for quick traversal in processing
      cons[j] = new y.b.i[member.p()];
      int h = 0;

      for (y.b.i e2 = member.r(); h < cons[j].length; e2 = e2.u())
        cons[j][h++] = e2;

      // sum adds each slot's cheapest arc cost; with non-negative penalties it is a lower bound on
      // totalCost, and anneal stops once the current cost reaches it.
      sum += cheapestCost;
    }

    Object[] infos = new Object[flow.g()];

    int[] caps = new int[flow.g()];
    int[] ranks = new int[flow.g()];

    y.b.j items = y.e.gb.b(infos);
    y.b.j capacityMap = y.e.gb.b(caps);
    y.b.j rankMap = y.e.gb.b(ranks);

    int rank = 0;

    // Each port node gets its candidate (unwrapped from an entry), a capacity (the entry's
    // useCount, or unlimited otherwise) and a rank equal to its sorted position.
    for (int j = 0; j < portNodes.length; j++) {
      y.b.z e = portNodes[j];
      Object item = map.e(e);

      if (item instanceof PortCandidateSet.Entry) {
        PortCandidateSet.Entry entry2 = (PortCandidateSet.Entry) item;
        items.b(e, entry2.getCandidate());
        capacityMap.b(e, entry2.getUseCount());
      } else {
        items.b(e, item);
        capacityMap.b(e, Integer.MAX_VALUE);
      }

      rankMap.b(portNodes[j], rank++);
    }

    // Copies the arc costs into an array-backed map that totalCost reads.
    final y.b.k costMap = y.e.gb.c(new double[flow.j()]);

    for (y.b.ab edges2 = flow.f(); edges2.d(); edges2.c()) {
      y.b.i e = edges2.l();
      costMap.b(e, cost.d(e));
    }

    // Do a number of simulated-annealing steps
    if (hasTimeLeft(flow)) {
      anneal(node, flow, slotNodes, portNodes, edges, singles, costMap, capacities,
              capacityMap, items, rankMap, sum, cons, stepCount, iterationCount);

      // Do an improvement step to locally optimize
      if (hasTimeLeft(flow)) {
        improvePass(node, flow, slotNodes, portNodes, edges, singles, costMap, capacities,
                capacityMap, items, rankMap);
      }
    } else {
      // Time is short: run a single annealing round only
      anneal(node, flow, slotNodes, portNodes, edges, singles, costMap, capacities,
              capacityMap, items, rankMap, sum, cons, 1, 1);
    }

    // Apply the resulting port assignment
    applyPorts(node, edges, singles, map, graph, sink);

  }

  /**
   * Small graphs (g.j() below 10) and an unlimited budget always pass. Otherwise a false result
   * sticks until c() runs again; while the result is still true, the time elapsed since startTime
   * is checked again on each call.
   */
  private boolean hasTimeLeft(y.b.e g) {
    if (g.j() < 10 || timeLimit == Long.MAX_VALUE) {
      return true;
    }

    if (!timedOut) {
      return false;
    }

    long currentTime = System.currentTimeMillis();
    timedOut = (timeLimit > (currentTime - startTime));
    return timedOut;
  }

  /**
   * Greedy pass over pairs of slots with i ≤ j. When the two picks lead to different port nodes
   * and both g.c(v, e) and g.c(w, s) hold, the picks in singles are exchanged. The exchange is
   * kept only if totalCost drops; otherwise it is undone.
   */
  private void improvePass(y.b.z node, y.b.e g, y.b.z[] slotNodes, y.b.z[] portNodes,
                           y.b.i[] edges, y.b.i[] singles, final y.b.l costMap, int[] caps,
                           y.b.l capacityMap, y.b.l items, y.b.l rankMap) {

    double oldCost = totalCost(node, slotNodes, portNodes, edges, singles, costMap, caps,
            capacityMap, items, rankMap);

    for (int i = 0; i < slotNodes.length; i++) {
      y.b.z s = slotNodes[i];
      y.b.z v = singles[i].e(s);

      for (int j = i; j < slotNodes.length; j++) {
        y.b.z e = slotNodes[j];
        y.b.z w = singles[j].e(e);

        if (v != w && g.c(v, e) && g.c(w, s)) {
          y.b.i tmp = singles[i];
          singles[i] = singles[j];
          singles[j] = tmp;

          double newCost = totalCost(node, slotNodes, portNodes, edges, singles, costMap,
                  caps, capacityMap, items, rankMap);

          if (newCost < oldCost) {
            oldCost = newCost;
            // After a kept exchange, slot i's pick leads to w, so v takes that value for the
            // comparisons that follow.
            v = w;
          } else {
            singles[j] = singles[i];
            singles[i] = tmp;
          }
        }
      }
    }
  }

  /**
   * Implementation of the simulated annealing algorithm.
   *
   * @param cons the valid assignment edges for each slot.
   */
  private void anneal(y.b.z node, y.b.e g, y.b.z[] slotNodes, y.b.z[] portNodes,
                      y.b.i[] edges, y.b.i[] singles, final y.b.l costMap, int[] caps,
                      y.b.l capacityMap, y.b.l items, y.b.l rankMap,
                      double sum, y.b.i[][] cons, int steps, int attempts) {

    // Get the current total cost
    double curr = totalCost(node, slotNodes, portNodes, edges, singles, costMap,
            caps, capacityMap, items, rankMap);

    // Remember the best solution hitherto
    double best = curr;

    // Snapshots: solution and solutionCaps keep the best state seen so far, and the previous
    // arrays keep the state before the latest move so a rejected move can be undone.
    int[] solutionCaps = new int[caps.length];
    System.arraycopy(caps, 0, solutionCaps, 0, caps.length);

    y.b.i[] solution = new y.b.i[singles.length];
    System.arraycopy(singles, 0, solution, 0, singles.length);

    int[] previousCaps = new int[caps.length];
    y.b.i[] previousSingles = new y.b.i[singles.length];

    int[] allows = new int[cons.length];
    int allCnt = 0;

    // Only slots with more than one arc can move. With none, the method returns at once and the
    // initial picks stay.
    for (int i = 0; i < cons.length; i++) {
      int d = cons[i].length;
      if (d > 1) allows[allCnt++] = i;
    }
    if (allCnt == 0) return;

    int[] allowed = new int[allCnt];
    for (int i = 0; i < allowed.length; i++)
      allowed[i] = allows[i];

    // Use a fixed seed when enabled (to get repeatable results).
    java.util.Random rnd = enabled ? new java.util.Random(4242L) : new java.util.Random();

    // The starting temperature and the move budget both come from g.v() minus the slot count;
    // maxTries scales that figure by attempts.
    double tmax = (g.v() - slotNodes.length);
    int maxTries = attempts * (g.v() - slotNodes.length);

    // Rounds also stop early once curr reaches sum.
    for (int i = 0; i < steps && curr > sum; i++) {
      boolean hasChanged = true;

      int counter = maxTries;
      while (counter > 0 && curr > sum) {

        double old = curr;

        // The undo snapshot is refreshed only after a real move, since a no-op move leaves the
        // state unchanged.
        if (hasChanged) {
          System.arraycopy(caps, 0, previousCaps, 0, caps.length);
          System.arraycopy(singles, 0, previousSingles, 0, singles.length);
        }

        hasChanged = swapRandomPort(allowed, singles, cons, caps, rnd);
        if (hasChanged) {
          curr = totalCost(node, slotNodes, portNodes, edges, singles, costMap,
                  caps, capacityMap, items, rankMap);

          double delta = (curr - old);
          // A worsening move is undone with probability 1 - exp(-delta / tmax). For example, delta
          // equal to tmax gives about 0.63, so such a move survives about 37% of the time. As tmax
          // shrinks by 0.85 each round, worse moves are undone more often. Improvements are always
          // kept.
          if (delta > 0) {
            double t = delta / tmax;
            double p = 1.0d - Math.exp(-t);

            double z = rnd.nextDouble();

            if (z < p) {
              System.arraycopy(previousCaps, 0, caps, 0, caps.length);
              System.arraycopy(previousSingles, 0, singles, 0, singles.length);

              curr = old;
            }
          }

          if (curr < best) {
            best = curr;

            System.arraycopy(caps, 0, solutionCaps, 0,
                    caps.length);

            System.arraycopy(singles, 0, solution, 0, singles.length);
          }
        }

        --counter;
      }

      tmax *= 0.850d;

      if (!hasTimeLeft(g)) {
        break;
      }
    }

    // If the current state is worse than the best one seen, the best snapshot is restored before
    // returning.
    if (curr > best) {
      System.arraycopy(solutionCaps, 0, caps, 0, caps.length);
      System.arraycopy(solution, 0, singles, 0, singles.length);
    }
  }

  /**
   * choices[i] is the arc picked for edges[i]; its y() node holds either a PortCandidateSet.Entry
   * or a bare candidate. The end counts as the source end when e.y() equals n.
   */
  private void applyPorts(final y.b.z n, final y.b.i[] edges,
                          final y.b.i[] choices, final y.b.l items, final y.h.uc creator, final PortConstraintSink sink) {

    for (int i = 0; i < edges.length; i++) {
      final y.b.i e = edges[i];
      y.b.z target = choices[i].y();
      n_2 pc = null;
      final Object domainObject = items.e(target);
      if (domainObject instanceof PortCandidateSet.Entry) {
        final PortCandidateSet.Entry entry = (PortCandidateSet.Entry) domainObject;
        pc = entry.getCandidate();
      } else {
        pc = (n_2) domainObject;
      }
      applyPort(creator, e, pc, e.y().equals(n), sink);
    }
  }

  /**
   * Two kinds of candidate without a position are skipped: those whose side equals the opposite
   * end's getSideMask value, and those on side 255. For all others the type is reported, and a
   * positioned candidate also sets the port coordinates at the chosen end.
   */
  private void applyPort(y.h.uc graph, y.b.i edge, n_2 pc, boolean source, PortConstraintSink sink) {
    if (hasSideValue(pc, getSideMask(!source))) {
      return;
    }

    if (!pc.b() && pc.d() == 255) {
      return;
    }

    // The reported type comes from getPortType; the coordinates below are computed with the same
    // b() and c() values that the ordering code uses.
    sink.b(edge, source, getPortType(pc, source));

    if (pc.b()) {
      final y.j.n pp = new y.j.n(pc.b(b(), c()), pc.c(b(), c()));

      if (source) {
        graph.b(edge, pp);
      } else {
        graph.d(edge, pp);
      }
    }
  }

  /**
   * mapPortSide gives a value from 0 to 3: 1, 2 and 3 select the bytes 4, 2 and 8, and anything
   * else selects 1. Example: a source-end candidate whose e(b()) is 16 maps to 2, position 2
   * relative to position 0, and yields y.h.mb.d((byte) 2, pc.b()).
   */
  private y.h.mb getPortType(n_2 pc, boolean source) {
    int portDir = source ?
            mapPortSide(1, 2, 1, 8, 4, 2, pc) :
            mapPortSide(1, 1, 2, 8, 4, 1, pc);

    switch (portDir) {
      case 1:
        return y.h.mb.d((byte) 4, pc.b());
      case 2:
        return y.h.mb.d((byte) 2, pc.b());
      case 3:
        return y.h.mb.d((byte) 8, pc.b());
      default:
        return y.h.mb.d((byte) 1, pc.b());
    }
  }

  /**
   * Uses the same side table as getPortType but returns the shared static instances, which
   * isConstantPort later recognises.
   */
  private y.h.mb getPortTypeStrict(n_2 pc, boolean source, boolean strict) {
    int portDir = source ?
            mapPortSide(1, 2, 1, 8, 4, 2, pc) :
            mapPortSide(1, 1, 2, 8, 4, 1, pc);

    switch (portDir) {
      case 1:
        return strict ? strictWest : portWest;
      case 2:
        return strict ? strictSouth : portSouth;
      case 3:
        return strict ? strictEast : portEast;
      default:
        return strict ? strictNorth : portNorth;
    }
  }

  /**
   * Picks a random movable slot and a random arc from its cons entry. Picking the current arc
   * returns false and changes nothing; otherwise one unit of usage moves from the old arc's y()
   * node to the new arc's.
   */
  private static boolean swapRandomPort(int[] allowed, y.b.i[] singles,
                                        y.b.i[][] cons, int[] caps, java.util.Random rnd) {

    int i = allowed[rnd.nextInt(allowed.length)];

    int d = rnd.nextInt(cons[i].length);
    y.b.i e = cons[i][d];
    y.b.i e2 = singles[i];

    if (e2 == e) return false;

    caps[e2.y().s()]--;
    singles[i] = e;
    caps[e.y().s()]++;

    return true;
  }

  /**
   * Scores an assignment as the sum of the chosen arc costs, plus minLength for each later slot
   * whose port rank is in the wrong order relative to this one, plus maxLength per unit by which a
   * port node's count exceeds its capacity. Slots whose candidate is the sideless value for sDir
   * are not checked for order, and later slots whose candidate is the sideless value for tDir are
   * ignored.
   */
  private double totalCost(y.b.z n, y.b.z[] slotNodes, y.b.z[] portNodes,
                           y.b.i[] edges, y.b.i[] singles, final y.b.l costMap, int[] caps,
                           y.b.l capacityMap, y.b.l items, y.b.l rankMap) {

    int sDir = getSideMask(true);
    int tDir = getSideMask(false);

    double r = 0.0d;

    for (int i = 0; i < slotNodes.length; i++) {
      y.b.i port = singles[i];
      r += costMap.d(port);

      boolean atTarget = edges[i].w() == n;

      n_2 pc = (n_2) items.e(port.y());
      if (hasSideValue(pc, sDir)) {
        continue;
      }

      int outOfOrder = 0;

      // Penalise ports placed out of order relative to the later slots
      for (int j = i + 1; j < slotNodes.length; j++) {
        boolean otherAtTarget = edges[j].w() == n;

        n_2 other = (n_2) items.e(singles[j].y());

        if (!hasSideValue(other, tDir)) {
          // rankMap holds each port node's rank in the sorted port order, so the sign of order
          // compares those ranks.
          int order = y.e.y_2.b(rankMap.b(port.y()),
                  rankMap.b(singles[j].y()));

          // The expected direction depends on which ends are targets and on bit 8. Two source ends
          // want ascending rank. A target end against a source end wants ascending rank unless its
          // candidate passes b(8). In the remaining cases, a pair that differs in b(8) wants
          // descending rank and a matching pair wants ascending rank.
          if (!atTarget && !otherAtTarget) {
            if (order > 0) {
              outOfOrder++;
            }
          } else if (atTarget && !otherAtTarget) {
            if (!pc.b(8)) {
              if (order > 0) {
                outOfOrder++;
              }
            } else if (order < 0) {
              outOfOrder++;
            }
          } else if (pc.b(8) != other.b(8)) {
            if (order < 0) {
              outOfOrder++;
            }
          } else if (order > 0) {
            outOfOrder++;
          }
        }
      }

      // Example: with minLength 10, three later slots in the wrong order add 30.
      r += minLength * outOfOrder;
    }

    for (int i = 0; i < portNodes.length; i++) {
      y.b.z v = portNodes[i];
      int f = caps[v.s()] - capacityMap.b(v);

      if (f > 0) {
        r += f * maxLength;
      }
    }

    return r;
  }

  /**
   * True only for an unpositioned candidate whose d() equals side exactly.
   */
  private static boolean hasSideValue(n_2 pc, int side) {
    return !pc.b() && pc.d() == side;
  }

  /**
   * First replaces the codes 16, 32, 64, 128 and 255 by the matching arguments. Both sides are
   * then placed on the cycle 1→0, 4→1, 2→2, 8→3, and the result is the target's position counted
   * forward from the reference's, modulo 4. Example: reference 1 and a candidate with e(b()) of 2
   * give 2 - 0 = 2; target position 1 against reference position 3 gives 1 + 4 - 3 = 2. Any
   * unknown value counts as position 0.
   */
  final int mapPortSide(int reference, int side16, int side32, int side128, int side64,
                        int sideAll, n_2 other) {

    int targetSide = other.e(b());

    switch (targetSide) {
      case 16:
        targetSide = side16;
        break;
      case 32:
        targetSide = side32;
        break;
      case 64:
        targetSide = side64;
        break;
      case 128:
        targetSide = side128;
        break;
      case 255:
        targetSide = sideAll;
        break;
      default:
        break;
    }

    int serialInTarget = 0;
    switch (targetSide) {
      case 1:
        serialInTarget = 0;
        break;
      case 2:
        serialInTarget = 2;
        break;
      case 4:
        serialInTarget = 1;
        break;
      case 8:
        serialInTarget = 3;
        break;
      default:
        break;
    }

    int referenceSide = reference;

    switch (referenceSide) {
      case 16:
        referenceSide = side16;
        break;
      case 32:
        referenceSide = side32;
        break;
      case 64:
        referenceSide = side64;
        break;
      case 128:
        referenceSide = side128;
        break;
      case 255:
        referenceSide = sideAll;
        break;
      default:
        break;
    }

    int serialInReference = 0;
    switch (referenceSide) {
      case 1:
        serialInReference = 0;
        break;
      case 2:
        serialInReference = 2;
        break;
      case 4:
        serialInReference = 1;
        break;
      case 8:
        serialInReference = 3;
        break;
      default:
        break;
    }

    if (serialInTarget < serialInReference) serialInTarget += 4;

    return serialInTarget - serialInReference;
  }

  /**
   * Translates a constraint side by the value of b(). For 0 the side is kept; for 2, sides 1 and 2
   * swap; for 1, sides 1, 2, 8 and 4 map to 8, 4, 2 and 1; for any other value they map to 4, 8, 1
   * and 2. When b() is not 0, any other side becomes 255.
   */
  private int mapSide(int portConstraint) {
    byte orientation = b();
    if (orientation == 0) return portConstraint;

    if (orientation == 2) {
      if (portConstraint == 1) return 2;
      if (portConstraint == 2) return 1;

      if (portConstraint == 8) return 8;
      if (portConstraint == 4) return 4;

      return 255;
    } else if (orientation == 1) {
      if (portConstraint == 1) return 8;
      if (portConstraint == 2) return 4;

      if (portConstraint == 8) return 2;
      if (portConstraint == 4) return 1;

      return 255;
    }

    if (portConstraint == 1) return 4;
    if (portConstraint == 2) return 8;

    if (portConstraint == 8) return 1;
    if (portConstraint == 4) return 2;

    return 255;
  }

  /**
   * Returns a fixed mask for each end and each value of b(). isBlocked, applyPort, totalCost and
   * optimizePortOrder compare candidates against it.
   */
  private int getSideMask(boolean source) {
    if (source) {
      switch (b()) {
        case 1:
          return 235;
        case 2:
          return 238;
        case 3:
          return 231;
        default:
          return 237;
      }
    }

    switch (b()) {
      case 1:
        return 215;
      case 2:
        return 221;
      case 3:
        return 219;
      default:
        return 222;
    }
  }

  /**
   * Orders candidates along one of four sides, given as a mapPortSide index. Sides 0 and 1 sort
   * ascending by the first and second computed coordinate, side 3 sorts descending by the second,
   * and side 2 or any other value sorts descending by the first. Positioned candidates come before
   * unpositioned ones, and two unpositioned candidates compare equal.
   */
  class PortSideComparator implements Comparator {
    private final int side;

    PortSideComparator(int side) {
      this.side = side;
    }

    public int compare(final Object o1, final Object o2) {
      return comparePorts((n_2) o1, (n_2) o2, side);
    }

    int comparePorts(n_2 c1, n_2 c2, int side) {
      if (c1 == c2) return 0;

      if (c1.b() && c2.b()) {
        byte orientation = PortPlacer.this.b();
        int mirrorMask = PortPlacer.this.c();

        switch (side) {
          case 0:
            return y.e.y_2.b(c1.b(orientation, mirrorMask), c2.b(orientation, mirrorMask));
          case 1:
            return y.e.y_2.b(c1.c(orientation, mirrorMask), c2.c(orientation, mirrorMask));
          case 3:
            return y.e.y_2.b(c2.c(orientation, mirrorMask), c1.c(orientation, mirrorMask));
          case 2:
          default:
            return y.e.y_2.b(c2.b(orientation, mirrorMask), c1.b(orientation, mirrorMask));
        }
      } else if (c1.b()) return -1;
      else if (c2.b()) return 1;

      return 0;
    }
  }

  /**
   * Orders port nodes first by the mapPortSide index of their candidate, then by position along
   * that side via comparePorts. The resulting order supplies the ranks that totalCost compares.
   */
  class EdgeOrderComparator extends PortSideComparator {

    private final y.b.l nodeMap;

    EdgeOrderComparator(y.b.l nodeMap) {
      super(0);
      this.nodeMap = nodeMap;
    }

    private n_2 getPort(y.b.z n) {
      final Object o = nodeMap.e(n);
      if (o instanceof PortCandidateSet.Entry) {
        return ((PortCandidateSet.Entry) o).getCandidate();
      }
      return (n_2) o;
    }

    public int compare(final Object o1, final Object o2) {

      n_2 c1 = getPort((y.b.z) o1);
      n_2 c2 = getPort((y.b.z) o2);
      if (c1 == c2) {
        return 0;
      }

      int side1 = PortPlacer.this.mapPortSide(1, 2, 1, 4, 8, 2, c1);

      int side2 = PortPlacer.this.mapPortSide(1, 2, 1, 4, 8, 2, c2);

      if (side1 != side2) {
        return y.e.y_2.b(side1, side2);
      } else {
        return comparePorts(c1, c2, side1);
      }
    }
  }


  /**
   * Identity key: equals compares the wrapped candidates with ==, while hashCode defers to the
   * candidate, so distinct but equal candidate objects get separate map entries.
   */
  static class PortKey {

    final n_2 port;

    private PortKey(n_2 port) {
      this.port = port;
    }

    public boolean equals(Object o) {
      if (this == o) return true;

      if (o == null || getClass() != o.getClass()) return false;
      final PortKey that = (PortKey) o;
      return port == that.port;
    }

    public int hashCode() {
      return port.hashCode();
    }

    static PortKey of2(n_2 candidate) {
      return new PortKey(candidate);
    }
  }

  /**
   * Places edges whose constraint at node's end is one of the eight constant instances before all
   * others. Every other pair compares equal, so their relative order is left to the sort that uses
   * this comparator.
   */
  private static class EndpointComparator implements Comparator {
    private final y.b.z node;
    private final PortLayoutData context;

    private EndpointComparator(y.b.z node, PortLayoutData context) {
      this.node = node;
      this.context = context;
    }

    public int compare(final Object first, final Object second) {
      EdgePortData firstData = context.getEdgeData((y.b.i) first);
      final boolean firstPinned = isConstantPort(((y.b.i) first).y().equals(node) ?
              firstData.getSourceConstraint() : firstData.getTargetConstraint());

      EdgePortData secondData = context.getEdgeData((y.b.i) second);
      final boolean secondPinned = isConstantPort(((y.b.i) second).y().equals(node) ?
              secondData.getSourceConstraint() : secondData.getTargetConstraint());

      if (firstPinned && !secondPinned) {
        return -1;
      } else if (!firstPinned && secondPinned) {
        return 1;
      }

      return 0;
    }

  }
}
