/*
 * Assigns a port constraint to each edge end, drawing on the port candidate sets and port
 * constraints registered on the graph, and then places the ends on the chosen node sides.
 * Candidates are handed out node by node. A node's edges are sorted by where they cross its
 * border, so edges earlier in that order claim limited candidates first. In the default mode each
 * chosen constraint directly rewrites the edge's port offset. With setSplitAtGroupBoxes(true),
 * every node with constrained ends gets an enlarged dummy box, the edges are cut at its border,
 * the inner layouter routes the short pieces, and the pieces are merged back. A Context holds the
 * per-run state and temporarily replaces the grouping and candidate data providers; its c() puts
 * them back at the end of i.
 */
package y.h;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.layout.edgerouter.PortCandidateSet;
import app.layout.edgerouter.CollinearBendStage;
import app.layout.edgerouter.PortConstraintKeys;
import app.layout.edgerouter.n_2;
import app.layout.edgerouter.q_2;
import y.b.b;
import y.b.f;
import y.b.i;
import y.b.k;
import y.e.e;
import y.h.e.GroupingKeys;
import layout.bus.router.OrthogonalEdgeRouter;
import y.j.SegmentCursor;
import y.j.h;
import y.j.j;
import y.j.l;
import y.j.n;

/**
 * h delegates to fd, and i does nothing beyond gd(graph) when none of the five candidate or
 * constraint providers is registered.
 */
public class cd extends gc {
    /**
     * Both distance steps divide by this. If BoxDistance.between gives 40, b(graph, node, otherNode) yields
     * 40*0.5/√2 ≈ 14.14, and Context.b divides again to get an inset of 10.
     */
    private static final double SQRT_TWO = Math.sqrt(2.0);
    /**
     * Tolerance for the near-zero distance cut-off in Context.b(y.b.z, uc) and for the border-side
     * tests in Context.b(n, ub) and BorderOrder.b.
     */
    private static final double EPSILON = 0.001;
    /**
     * Starting and largest distance that Context turns into an inset; with no closer constrained
     * neighbour the inset is 50/√2 ≈ 35.36, so the dummy box is about 70.7 larger than the node on
     * each axis.
     */
    private static final double MAX_DISTANCE = 50.0;

    /**
     * getLayouter() reads this field, and the constructors leave it at its OrthogonalEdgeRouter
     * default because their argument goes only to the superclass; setLayouter is the only code
     * that changes it.
     */
    private pb layouter = new OrthogonalEdgeRouter();
    /**
     * Key under which c(uc, Context) lends the keptWhole map to the layouter for the duration of
     * its call.
     */
    private Object graphKey = OrthogonalEdgeRouter.ROUTE_EDGES_KEY;
    /**
     * Chooses in i between the split, route and merge path and the direct rewrite of port offsets.
     */
    private boolean splitAtGroupBoxes = false;

    public cd() {
        this(null);
    }

    public cd(pb layouter) {
        super(layouter);
    }

    public boolean h(uc graph) {
        return fd(graph);
    }

    public void i(uc graph) {
        gd(graph);

        // Returns before the Context is built, because its constructor overwrites these providers and only
        // context.c() puts them back.
        if (graph.c(PortCandidateSet.KEY) == null &&
            graph.c(n_2.SOURCE_CANDIDATES_KEY) == null &&
            graph.c(n_2.TARGET_CANDIDATES_KEY) == null &&
            graph.c(PortConstraintKeys.SOURCE_CONSTRAINT_KEY) == null &&
            graph.c(PortConstraintKeys.TARGET_CONSTRAINT_KEY) == null) {
            return;
        }

        // From here on the graph carries the Context's own providers under the grouping and
        // candidate keys, so the router call in c(uc, Context) runs with them in place.
        Context context = new Context(graph);

        // Each node gets a fresh CandidateAllocator, so the use counts of a node's
        // PortCandidateSet are shared only among that node's edge ends in this run. An ordinary
        // edge is met twice in this loop, once at each end node, so each of its ends is assigned
        // once.
        for (f nc = graph.n(); nc.d(); nc.c()) {
            y.b.z node = nc.j();
            CandidateAllocator allocator = b(graph.c(PortCandidateSet.KEY), node);

            // g sorts the node's edges by the side and position where they cross its border, which
            // fixes the order in which they draw from the allocator's limited pool.
            for (y.b.ab ec = g(node, graph).sf(); ec.d(); ec.c()) {
                i edge = ec.l();
                boolean isSource = (edge.y() == node);
                n_2 constraint = b(edge, graph, allocator, isSource, context);
                // A null result leaves this end with no entry in the Context, so later steps
                // neither move nor split it.
                if (constraint != null) {
                    if (isSource) {
                        context.b(edge, constraint);
                    } else {
                        context.c(edge, constraint);
                    }
                }

                // a self loop also needs its target end at this node
                if (edge.z()) {
                    // Both ends of a self loop draw from the same allocator, so a counted
                    // candidate given to the source end has one use fewer left for the target end.
                    n_2 targetConstraint = b(edge, graph, allocator, false, context);
                    if (targetConstraint != null) {
                        context.c(edge, targetConstraint);
                    }
                }
            }
        }

        // With isSplitAtGroupBoxes() set the order matters. d splits the edges at the enlarged group boxes, c
        // routes only the segments and the edges kept whole, and b merges the segments back and
        // deletes every helper node. CollinearBendStage then runs on the merged graph.
        if (isSplitAtGroupBoxes()) {
            d(graph, context);
            c(graph, context);
            b(graph, context);
            new CollinearBendStage().i(graph);
        } else {
            // Default mode: each stored constraint is applied straight to the edge's port offset
            // at the matching end node, with no rerouting.
            for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
                i edge = ec.l();
                n_2 constraint = context.d(edge);
                if (constraint != null) {
                    b(edge, edge.y(), constraint, graph, true);
                }

                n_2 targetConstraint = context.g(edge);
                if (targetConstraint != null) {
                    b(edge, edge.w(), targetConstraint, graph, false);
                }
            }
        }

        // Restores the providers saved by the Context constructor; the early return above skips
        // this because no Context exists at that point.
        context.c();
    }

    /**
     * For every group node with constrained ports, splits the edges at the border
     * of an enlarged dummy node into a short segment and the rest of the route.
     */
    private static void d(uc graph, Context context) {
        // iterate over a copy, dummy nodes get added meanwhile
        for (f nc = new y.b.y_2(graph.n()).vf(); nc.d(); nc.c()) {
            y.b.z node = nc.j();
            // Context.b creates the enlarged dummy only for a node with at least one constrained
            // edge end, and otherwise returns null. While doing so it marks constrained edges that
            // are too close as keptWhole, before this loop sees them.
            y.b.z dummy = context.b(node, graph);

            if (dummy != null) {
                ub box = graph.x(dummy);

                // The node's edges are copied first because Context.b(i, y.b.z, ub, y.b.z, uc)
                // adds a new segment at this node during the loop.
                for (y.b.ab ec = new b(node.j()).sf(); ec.d(); ec.c()) {
                    i edge = ec.l();
                    // Self loops, and edges for which l.b holds on the two end bounds, are marked
                    // in keptWhole, so they stay whole and remain visible to the router.
                    if (edge.z() || l.b(graph.n(edge.y()), graph.n(edge.w()))) {
                        context.h(edge);
                        continue;
                    }

                    q_2 route = graph.r(edge);
                    // The source branch needs this node to be the source, a stored source
                    // constraint and no keptWhole mark, which excludes edges left whole earlier,
                    // including those found too close when the dummy was built.
                    if (node.equals(edge.y()) &&
                        context.b(edge) &&
                        !context.e(edge)) {

                        // The route is clipped between the enlarged box and the far end's box, and
                        // the split point is read from the result only when it holds points.
                        y.j.Polyline intersection = RouteClipper.clip(route, box, graph.h(edge.w()));
                        n intersectPoint = null;
                        if (intersection.k() > 0) {
                            intersectPoint = intersection.m();
                        }

                        // Without a crossing, Context.b(i, uc) deletes any segment made for this
                        // edge at its other node, and the keptWhole mark makes a later visit at
                        // the other node skip it, so the edge ends up unsplit at both ends.
                        if (intersectPoint == null) {
                            context.h(edge);
                            context.b(edge, graph);
                        } else {
                            // Otherwise a 1-by-1 port node is created at the crossing, and this
                            // node's end of the edge becomes a separate segment running to it.
                            context.b(edge, node, box, context.b(graph, intersectPoint), graph);
                        }
                    } else if (edge.w().equals(node) &&
                        context.c(edge) &&
                        !context.e(edge)) {

                        // Mirror of the source branch for ends where this node is the target; the
                        // point is read with j() where the source branch uses m().
                        y.j.Polyline intersection = RouteClipper.clip(route, graph.h(edge.y()), box);
                        n intersectPoint = null;
                        if (intersection.k() > 0) {
                            intersectPoint = intersection.j();
                        }

                        if (intersectPoint == null) {
                            context.h(edge);
                            context.b(edge, graph);
                        } else {
                            context.b(edge, node, box, context.b(graph, intersectPoint), graph);
                        }
                    }
                }
            }
        }
    }

    private void c(uc graph, Context context) {
        pb layouter = getLayouter();
        // With no layouter the segments keep their current routes, and b(uc, Context) merges them
        // as they are.
        if (layouter == null) return;

        // Every edge not in keptWhole is hidden, so the layouter sees only the new segments and the
        // edges that were marked to stay whole.
        y.e.z hideGroup = new y.e.z(graph);
        // This also hides edges with no constraint at either end, unless d marked them as self
        // loops or through the l.b test.
        for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
            i edge = ec.l();
            if (!context.e(edge)) {
                hideGroup.d(edge);
            }
        }

        y.b.l backup = null;
        Object graphKey = getGraphKey();
        // keptWhole is lent under the graph key only for the layout call. The previous provider is put
        // back afterwards, or the key is removed if there was none.
        if (graphKey != null) {
            backup = graph.c(graphKey);
            graph.b(graphKey, context.f());
        }

        // During this call the graph still carries one candidate per constrained end, the box side
        // at each port node end, and the dummy boxes flagged under GROUP_NODE_KEY.
        layouter.i(graph);

        if (backup != null) {
            graph.b(graphKey, backup);
        } else {
            graph.f(graphKey);
        }

        hideGroup.f();
    }

    /**
     * Merges the routed segments back into their original edges and removes the dummy nodes.
     */
    private static void b(uc graph, Context context) {
        // Runs before context.c(), which the portSide lookup below needs, because it reads the
        // candidate lists through the graph's current providers.
        for (y.b.ab ec = context.e().sf(); ec.d(); ec.c()) {
            i segment = ec.l();
            BridgeInfo bridgeInfo = context.f(segment);
            boolean isSource = bridgeInfo.isSource();
            i original = bridgeInfo.getEdge();

            y.b.cb originalBends = graph.q(original);
            y.b.cb segmentBends = graph.q(segment);

            // For a source-side segment this reads the list under n_2.TARGET_CANDIDATES_KEY, which
            // Context.b filled from the box, and for a target-side one the list under n_2.SOURCE_CANDIDATES_KEY.
            int portSide = context.b(graph, segment, isSource);

            n sourcePoint = graph.p(segment);
            n targetPoint = graph.t(segment);

            if (isSource) {
                // Bends of the original that the enlarged box at the source node accepts are
                // dropped, and the segment's bends take over that stretch.
                originalBends.removeAll(b(graph, original, original.y(), context));

                // Trims the segment's bends at the first one past sourcePoint on portSide, and may
                // swap in a projected bend where the two bend lists meet.
                b(sourcePoint, originalBends, segmentBends,
                    graph.t(original), portSide, true);

                segmentBends.gf();
                // Each remaining segment bend is inserted at index 0, so they land at the front of
                // the original's bends, in the reverse of their iteration order.
                for (Iterator iterator = segmentBends.iterator(); iterator.hasNext();) {
                    originalBends.add(0, (n) iterator.next());
                }

                graph.b(original, originalBends);
                graph.c(original, targetPoint);
            } else {
                originalBends.removeAll(b(graph, original, original.w(), context));

                b(targetPoint, originalBends, segmentBends,
                    graph.p(original), portSide, false);

                // For a target-side segment the segment's bends are appended after the original's
                // remaining bends.
                originalBends.addAll(segmentBends);

                graph.b(original, originalBends);
                graph.e(original, sourcePoint);
            }

            // Deletes the helper segment with the same graph.i call that Context.b(i, uc) uses.
            graph.i(segment);
        }

        // dummyNodes holds both the enlarged boxes and the 1-by-1 port nodes, so every helper node
        // is deleted here, after all segments are gone.
        for (f nc = context.g().vf(); nc.d(); nc.c()) {
            graph.c(nc.j());
        }
    }

    private static n b(i edge, uc graph, boolean isSource) {
        return isSource ? graph.o(edge) : graph.v(edge);
    }

    private static void b(n endPoint, y.b.cb bends, y.b.cb segmentBends, n otherEnd, int side,
            boolean reverse) {
        // With no segment bends, endPoint itself is added: at the front when reverse is set, at
        // the end otherwise.
        if (segmentBends.isEmpty()) {
            if (reverse) {
                bends.add(0, endPoint);
            } else {
                bends.add(endPoint);
            }
            return;
        }

        if (reverse) {
            bends.gf();
            segmentBends.gf();
        }

        b(endPoint, segmentBends, side);
        n first = (n) segmentBends.getFirst();
        // last is the final kept bend, or endPoint when no bends are kept.
        n last = bends.isEmpty() ? endPoint : (n) bends.kf();

        // d(first, endPoint, side) decides whether the trimmed first segment bend lies past
        // endPoint for this side; if it does not, endPoint is simply appended.
        if (d(first, endPoint, side)) {
            // When endPoint, first and last share exactly the same b() (sides 1, 2) or c() (sides
            // 4, 8), the bends are left as they are.
            if (!b(endPoint, first, last, side)) {
                ArrayList removed = new ArrayList<>();
                ArrayList added = new ArrayList<>();

                // With no kept bends, the first segment bend is replaced by its projection,
                // through c(n, n, n, int), onto the line from last to otherEnd.
                if (bends.isEmpty()) {
                    segmentBends.remove(first);
                    added.add(c(first, last, otherEnd, side));
                } else {
                    // The first kept bend sets previous: to itself when c(bend, first, side)
                    // holds, to otherEnd otherwise. A later bend passing c schedules previous for
                    // removal. A later bend passing b replaces the first segment bend with its
                    // projection onto the line from previous to that bend. previous does not
                    // change after the first bend.
                    n previous = null;
                    for (n bend : (Iterable<n>) bends) {
                        if (previous == null) {
                            previous = c(bend, first, side) ? bend : otherEnd;
                        } else if (c(bend, first, side)) {
                            removed.add(previous);
                        } else if (b(bend, first, side)) {
                            segmentBends.remove(first);
                            added.add(c(first, previous, bend, side));
                        }
                    }
                }

                // Additions and removals are collected and applied only after the loop, because
                // the loop above iterates over bends.
                for (Iterator iterator = added.iterator(); iterator.hasNext();) {
                    bends.add((n) iterator.next());
                }
                for (Iterator iterator = removed.iterator(); iterator.hasNext();) {
                    bends.remove((n) iterator.next());
                }
            }
        } else {
            bends.add(endPoint);
        }

        if (reverse) {
            bends.gf();
            segmentBends.gf();
        }
    }

    /**
     * For sides 1 and 2 this equals c(second, first, side), and for sides 4 and 8 it equals
     * b(second, first, side); any other side value gives false.
     */
    private static boolean d(n first, n second, int side) {
        return side == 1 && second.c() < first.c() || side == 2 && second.c() > first.c()
                || side == 4 && second.b() > first.b() || side == 8 && second.b() < first.b();
    }

    /**
     * Compares with exact equality on doubles, so points that differ by any rounding count as not
     * lined up.
     */
    private static boolean b(n first, n second, n third, int side) {
        return (side == 1 || side == 2) && second.b() == third.b() && third.b() == first.b()
                || (side == 4 || side == 8) && second.c() == third.c() && third.c() == first.c();
    }

    /**
     * The tests are strict, so a point equal to reference on the tested coordinate passes neither
     * this method nor b(n, n, int).
     */
    private static boolean c(n point, n reference, int side) {
        return side == 1 && point.c() < reference.c() || side == 2 && point.c() > reference.c()
                || side == 4 && point.b() < reference.b() || side == 8 && point.b() > reference.b();
    }

    private static boolean b(n point, n reference, int side) {
        return side == 1 && point.c() > reference.c() || side == 2 && point.c() < reference.c()
                || side == 4 && point.b() > reference.b() || side == 8 && point.b() < reference.b();
    }

    /**
     * Projects the point onto the line through the two other points, keeping its
     * x (sides 1 and 2) or its y (sides 4 and 8) coordinate fixed.
     */
    private static n c(n point, n lineStart, n lineEnd, int side) {
        // Sides 4 and 8: the point keeps its b and takes the line's value there. With lineStart
        // b=0, c()=e=0 and lineEnd b=10, c()=20, the slope is 2, and a point with b=3 becomes n(3,
        // 6). Equal b values give n(point.b, lineEnd.c()).
        if (side != 1 && side != 2) {
            if (lineEnd.b() != lineStart.b()) {
                double slope = (lineEnd.c() - lineStart.c()) / (lineEnd.b() - lineStart.b());
                double projectedY = lineStart.e + slope * point.b - slope * lineStart.b;
                return new n(point.b, projectedY);
            }
            return new n(point.b, lineEnd.c());
        }
        // Sides 1 and 2: the point keeps its e, and the line is solved for the first value. On the
        // same line, e=8 gives (8 - 0 + 0) / 2 = 4, so the result is n(4, 8). A line with equal b
        // or equal c values falls back to n(lineEnd.b(), point.e).
        if (lineEnd.b() != lineStart.b() && lineEnd.c() != lineStart.c()) {
            double slope = (lineEnd.c() - lineStart.c()) / (lineEnd.b() - lineStart.b());
            double projectedX = (point.e - lineStart.e + slope * lineStart.b) / slope;
            return new n(projectedX, point.e);
        }
        return new n(lineEnd.b(), point.e);
    }

    /**
     * Finds the first bend past endPoint for the side: c() greater for side 1, smaller for 2; b()
     * greater for 8, smaller for 4. Every bend after it is dropped, and a new first bend is built
     * as n(endPoint.b, bend.e) for sides 1 and 2 or n(bend.b, endPoint.e) for 8 and 4. With bends
     * A, B, C, side 1 and B first past endPoint, the list becomes newFirst, A, B. If no bend
     * qualifies, nothing changes.
     */
    private static void b(n endPoint, y.b.cb bends, int side) {
        y.b.cb removed = new y.b.cb();
        n newFirst = null;
        boolean found = false;

        for (y.b.m cell = bends.jf(); cell != null; cell = cell.c()) {
            n bend = (n) cell.b();
            if (found) {
                removed.add(bend);
            } else if (side == 1 && bend.c() > endPoint.c() || side == 2 && bend.c() < endPoint.c()) {
                newFirst = new n(endPoint.b, bend.e);
                found = true;
            } else if (side == 8 && bend.b() > endPoint.b() || side == 4 && bend.b() < endPoint.b()) {
                newFirst = new n(bend.b, endPoint.e);
                found = true;
            }
        }

        if (found) {
            for (n bend : (Iterable<n>) removed) {
                bends.remove(bend);
            }
            bends.add(0, newFirst);
        }
    }

    /**
     * Collects the edge's bends that e() of the node's dummy bounds accepts. The node must have a
     * dummy, which holds for every segment b(uc, Context) merges, since segments are made only at
     * such nodes.
     */
    private static List b(uc graph, i edge, y.b.z node, Context context) {
        ArrayList ports = new ArrayList<>();
        l bounds = graph.n(context.b(node));
        for (n bend : (Iterable<n>) graph.q(edge)) {
            if (bounds.e(bend)) {
                ports.add(bend);
            }
        }
        return ports;
    }

    private static double b(uc graph, y.b.z node, y.b.z otherNode) {
        return BoxDistance.between(graph.n(node), graph.n(otherNode)) * 0.5 / SQRT_TWO;
    }

    /**
     * When so() holds, the result is a fixed candidate at the edge's current port with side to();
     * otherwise n_2.b(mb) converts the constraint.
     */
    private static n_2 b(mb portConstraint, uc graph, i edge, boolean isSource) {
        if (portConstraint == null) {
            return null;
        }
        n port = b(edge, graph, isSource);
        if (portConstraint.so()) {
            return n_2.b(port.b(), port.c(), portConstraint.to());
        }
        return n_2.b(portConstraint);
    }

    /**
     * borderPoints holds each edge's crossing point on this node's border, and BorderOrder sorts a
     * new list built from node.j() by those points.
     */
    private b g(y.b.z node, uc graph) {
        k borderPoints = y.e.gb.c();
        for (y.b.ab ec = node.j(); ec.d(); ec.c()) {
            i edge = ec.l();
            borderPoints.b(edge, c(edge, graph, edge.y() == node));
        }
        b sortedEdges = new b(node.j());
        sortedEdges.sort(new BorderOrder(graph.n(node), borderPoints));
        return sortedEdges;
    }

    /**
     * Returns the point where the edge path crosses the border of its end node, or the path's end at that node.
     */
    private static n c(i edge, uc graph, boolean isSource) {
        y.j.Polyline path = isSource ? graph.u(edge) : graph.u(edge).n();
        l bounds = isSource ? graph.n(edge.y()) : graph.n(edge.w());
        n topLeft = new n(bounds.sd(), bounds.td());
        n topRight = new n(bounds.sd() + bounds.pd(), bounds.td());
        n bottomRight = new n(bounds.sd() + bounds.pd(), bounds.td() + bounds.qd());
        n bottomLeft = new n(bounds.sd(), bounds.td() + bounds.qd());

        // The first path segment for which d(bounds) holds is tested against the four border sides
        // in a fixed order, and the first hit wins, so a segment meeting two sides reports the
        // earlier one; when no segment hits, the path's end from m() is used.
        for (SegmentCursor cursor = path.e(); cursor.d(); cursor.c()) {
            h segment = cursor.y();
            if (segment.d(bounds)) {
                n top = c(segment, new h(topLeft, topRight));
                if (top != null) {
                    return top;
                }
                n right = c(segment, new h(topRight, bottomRight));
                if (right != null) {
                    return right;
                }
                n bottom = c(segment, new h(bottomRight, bottomLeft));
                if (bottom != null) {
                    return bottom;
                }
                n left = c(segment, new h(bottomLeft, topLeft));
                if (left != null) {
                    return left;
                }
            }
        }
        return path.m();
    }

    /**
     * A segment end lying on the side is returned before any intersection is computed, so a path
     * that starts or stops exactly on the border gives that exact point; the caller treats null as
     * no hit.
     */
    private static n c(h segment, h side) {
        n start = segment.hd();
        if (side.c(start)) {
            return start;
        }
        n end = segment.ed();
        if (side.c(end)) {
            return end;
        }
        return h.c(segment, side);
    }

    private static n_2 b(i edge, uc graph, CandidateAllocator allocator, boolean isSource, Context context) {
        return allocator.b(edge, isSource, graph, context);
    }

    private static void b(i edge, y.b.z node, n_2 constraint, uc graph, boolean isSource) {
        if (constraint == null) {
            return;
        }
        // A fixed constraint uses its own c() and f(). Sides 1 and 2 keep the port's b() and take
        // minus or plus half of qd(); sides 8 and 4 keep c() and take minus or plus half of pd().
        // For pd() 100 and qd() 60, side 1 gives n(port.b(), -30) and side 4 gives n(50,
        // port.c()). Any other constraint keeps the current port.
        j size = graph.u(node);
        n port = b(edge, graph, isSource);

        if (constraint.b()) {
            port = new n(constraint.c(), constraint.f());
        } else if (constraint.b(1)) {
            port = new n(port.b(), -size.qd() * 0.5);
        } else if (constraint.b(2)) {
            port = new n(port.b(), size.qd() * 0.5);
        } else if (constraint.b(8)) {
            port = new n(-size.pd() * 0.5, port.c());
        } else if (constraint.b(4)) {
            port = new n(size.pd() * 0.5, port.c());
        }

        if (isSource) {
            graph.b(edge, port);
        } else {
            graph.d(edge, port);
        }
    }

    private pb getLayouter() {
        return layouter;
    }

    private void setLayouter(pb layouter) {
        this.layouter = layouter;
    }

    private Object getGraphKey() {
        return graphKey;
    }

    private void setGraphKey(Object graphKey) {
        this.graphKey = graphKey;
    }

    public boolean isSplitAtGroupBoxes() {
        return splitAtGroupBoxes;
    }

    public void setSplitAtGroupBoxes(boolean enabled) {
        this.splitAtGroupBoxes = enabled;
    }

    /**
     * Falls back to an allocator with an empty pool when the graph has no candidate map or the
     * node has no set.
     */
    private static CandidateAllocator b(y.b.l candidateSets, y.b.z node) {
        if (candidateSets != null) {
            PortCandidateSet candidateSet = (PortCandidateSet) candidateSets.e(node);
            if (candidateSet != null) {
                return new CandidateAllocator(candidateSet.iterator());
            }
        }
        return new CandidateAllocator();
    }

    private static class Context {
        private final uc layoutGraph;
        private final y.b.l savedNodeIds;
        private final y.b.l savedGroupNodes;
        private final y.b.l savedParentIds;
        private final y.b.l savedSourceCandidates;
        private final y.b.l savedTargetCandidates;
        /**
         * dummyNodes collects every helper node, enlarged boxes and port nodes alike, for deletion
         * after merging.
         */
        private final y.b.y_2 dummyNodes;
        private final b segments;
        /**
         * segmentOrigins maps each segment to its BridgeInfo, and edgeSegments maps an original
         * edge to the segment made for it.
         */
        private final k segmentOrigins;
        private final y.b.j groupDummies;
        private final k edgeSegments;
        /**
         * keptWhole marks what the inner layouter should route: edges left unsplit and every new
         * segment; c(uc, Context) hides all other edges.
         */
        private final k keptWhole;
        /**
         * The two constraint maps hold the constraint chosen per edge end in i, while
         * sourceCandidates and targetCandidates are the maps installed under the candidate keys.
         */
        private final k sourceConstraints;
        private final k targetConstraints;
        private final y.b.j groupNodeMarks;
        private final y.b.j parentIds;
        private final y.b.l nodeIds;
        private final k sourceCandidates;
        private final k targetCandidates;

        /**
         * Saves the providers under the three GroupingKeys and the two candidate keys of n_2 and registers its own; c() must
         * run afterwards to restore them. The NODE_ID_KEY replacement returns the saved provider's value
         * when it has one and the key itself otherwise.
         */
        private Context(uc graph) {
            layoutGraph = graph;
            savedNodeIds = graph.c(GroupingKeys.NODE_ID_KEY);
            savedGroupNodes = graph.c(GroupingKeys.GROUP_NODE_KEY);
            savedParentIds = graph.c(GroupingKeys.PARENT_ID_KEY);
            savedSourceCandidates = graph.c(n_2.SOURCE_CANDIDATES_KEY);
            savedTargetCandidates = graph.c(n_2.TARGET_CANDIDATES_KEY);
            nodeIds = new e() {
                public Object e(Object key) {
                    if (savedNodeIds != null && savedNodeIds.e(key) != null) {
                        return savedNodeIds.e(key);
                    }
                    return key;
                }
            };
            groupNodeMarks = y.e.gb.d();
            parentIds = y.e.gb.d();
            graph.b(GroupingKeys.GROUP_NODE_KEY, groupNodeMarks);
            graph.b(GroupingKeys.PARENT_ID_KEY, parentIds);
            graph.b(GroupingKeys.NODE_ID_KEY, nodeIds);
            sourceCandidates = y.e.gb.c();
            targetCandidates = y.e.gb.c();
            graph.b(n_2.SOURCE_CANDIDATES_KEY, sourceCandidates);
            graph.b(n_2.TARGET_CANDIDATES_KEY, targetCandidates);
            dummyNodes = new y.b.y_2();
            segments = new b();
            segmentOrigins = y.e.gb.c();
            edgeSegments = y.e.gb.c();
            groupDummies = y.e.gb.d();
            keptWhole = y.e.gb.c();
            sourceConstraints = y.e.gb.c();
            targetConstraints = y.e.gb.c();
        }

        /**
         * Creates a dummy node enclosing the group node, or returns null if none of
         * its edges has a port constraint.
         */
        private y.b.z b(y.b.z group, uc graph) {
            // The distance starts at MAX_DISTANCE and shrinks to the smallest usable distance to
            // the far node of any constrained end at this node.
            double distance = MAX_DISTANCE;
            boolean hasConstraint = false;

            for (y.b.ab ec = group.j(); ec.d(); ec.c()) {
                i edge = ec.l();
                if (edge.y().equals(group)) {
                    if (sourceConstraints.e(edge) != null) {
                        hasConstraint = true;
                        double nodeDistance = cd.b(graph, group, edge.w());
                        // A distance at or below 0.001 leaves no room for the enlarged box, so the
                        // edge is marked in keptWhole and stays whole.
                        if (nodeDistance > EPSILON) {
                            distance = Math.min(nodeDistance, distance);
                        } else {
                            keptWhole.b(edge, true);
                        }
                    }
                } else if (targetConstraints.e(edge) != null) {
                    hasConstraint = true;
                    double nodeDistance = cd.b(graph, group, edge.y());
                    if (nodeDistance > EPSILON) {
                        distance = Math.min(nodeDistance, distance);
                    } else {
                        keptWhole.b(edge, true);
                    }
                }
            }

            // With no constrained end there is no dummy, and no edge was marked in the loop
            // either.
            if (!hasConstraint) {
                return null;
            }

            y.b.z dummy = graph.h();
            ub box = graph.h(group);
            // For a box with d()=0, b()=0, c()=100, e()=60 and a distance of 14.14, the inset is
            // 10, so the dummy gets 120 and 80 through graph.b and -10 and -10 through graph.c.
            double inset = distance / SQRT_TWO;
            graph.b(dummy, box.c() + 2.0 * inset, box.e() + 2.0 * inset);
            graph.c(dummy, box.d() - inset, box.b() - inset);
            groupDummies.b(group, dummy);
            groupNodeMarks.b(dummy, true);
            // The dummy is flagged under GROUP_NODE_KEY, and its id from nodeIds is stored as the
            // node's entry under PARENT_ID_KEY.
            parentIds.b(group, nodeIds.e(dummy));
            dummyNodes.add(dummy);
            return dummy;
        }

        public void h(i edge) {
            keptWhole.b(edge, true);
        }

        public boolean e(i edge) {
            return keptWhole.e(edge) != null;
        }

        public boolean b(i edge) {
            return sourceConstraints.e(edge) != null;
        }

        public boolean c(i edge) {
            return targetConstraints.e(edge) != null;
        }

        /**
         * Removes the segment recorded for the edge from both the segment list and the graph; d
         * calls this when an edge must stay whole after all.
         */
        public void b(i edge, uc graph) {
            i segment = (i) edgeSegments.e(edge);
            if (segment != null) {
                segments.remove(segment);
                graph.i(segment);
            }
        }

        /**
         * The node is added to dummyNodes so that b(uc, Context) removes it afterwards.
         */
        private y.b.z b(uc graph, n location) {
            y.b.z node = graph.h();
            graph.b(node, 1.0, 1.0);
            graph.c(node, location);
            dummyNodes.add(node);
            return node;
        }

        /**
         * Source ends get a segment from node to portNode, target ends one from portNode to node.
         * The segment is marked keptWhole so the layouter routes it, and its port at node is set
         * from the edge's constraint. Its candidate lists hold that constraint at node's end and,
         * at the port node's end, the box side from b(n, ub).
         */
        private void b(i edge, y.b.z node, ub box, y.b.z portNode, uc graph) {
            if (node.equals(edge.y())) {
                i segment = graph.b(node, portNode);
                n center = graph.q(portNode);
                graph.e(segment, center);
                h(segment);
                segments.add(segment);
                segmentOrigins.b(segment, new BridgeInfo(true, edge));
                edgeSegments.b(edge, segment);
                cd.b(segment, node, (n_2) sourceConstraints.e(edge), graph, true);
                ArrayList list = new ArrayList<>();
                if (sourceConstraints.e(edge) != null) {
                    list.add(sourceConstraints.e(edge));
                }
                sourceCandidates.b(segment, list);
                targetCandidates.b(segment, b(center, box));
                return;
            }
            i segment = graph.b(portNode, node);
            n center = graph.q(portNode);
            graph.c(segment, center);
            h(segment);
            segments.add(segment);
            segmentOrigins.b(segment, new BridgeInfo(false, edge));
            edgeSegments.b(edge, segment);
            cd.b(segment, node, (n_2) targetConstraints.e(edge), graph, false);
            ArrayList list = new ArrayList<>();
            if (targetConstraints.e(edge) != null) {
                list.add(targetConstraints.e(edge));
            }
            sourceCandidates.b(segment, b(center, box));
            targetCandidates.b(segment, list);
        }

        /**
         * For a box with d()=0, b()=0, c()=100, e()=60: b()=0 gives dx=-50 and side 4, b()=100
         * gives side 8, c()=0 with b()=50 gives dy=-30 and side 2, and c()=60 gives side 1. The
         * tests run in that order, so a corner gets 4 or 8, and a point 0.001 or more off every
         * side throws.
         */
        private static Collection b(n point, ub box) {
            double dx = point.b() - box.d() - box.c() * 0.5;
            double dy = point.c() - box.b() - box.e() * 0.5;
            ArrayList list = new ArrayList<>();
            if (Math.abs(dx + box.c() * 0.5) < EPSILON) {
                list.add(n_2.b(0.0, 0.0, 4));
                return list;
            }
            if (Math.abs(dx - box.c() * 0.5) < EPSILON) {
                list.add(n_2.b(0.0, 0.0, 8));
                return list;
            }
            if (Math.abs(dy + box.e() * 0.5) < EPSILON) {
                list.add(n_2.b(0.0, 0.0, 2));
                return list;
            }
            if (Math.abs(dy - box.e() * 0.5) < EPSILON) {
                list.add(n_2.b(0.0, 0.0, 1));
                return list;
            }
            throw new IllegalArgumentException("The port is not on the group node border.");
        }

        /**
         * Returns d() of the first candidate in the segment's list at the port node end. Those
         * lists are the Context's own, so this must run before c(); b(n, ub) stores exactly one
         * entry, so get(0) finds it.
         */
        private int b(uc graph, i edge, boolean isSource) {
            return ((n_2) ((List) (isSource ? graph.c(n_2.TARGET_CANDIDATES_KEY)
                    : graph.c(n_2.SOURCE_CANDIDATES_KEY)).e(edge)).get(0)).d();
        }

        public k f() {
            return keptWhole;
        }

        public b e() {
            return segments;
        }

        public y.b.y_2 g() {
            return dummyNodes;
        }

        public BridgeInfo f(i edge) {
            return (BridgeInfo) segmentOrigins.e(edge);
        }

        public y.b.z b(y.b.z node) {
            return (y.b.z) groupDummies.e(node);
        }

        /**
         * The edge's source candidate list becomes this single constraint, replacing any list set
         * earlier in the run, and the constraint is kept for the split and port steps.
         */
        public void b(i edge, n_2 constraint) {
            List list = new ArrayList<>();
            list.add(constraint);
            sourceCandidates.b(edge, list);
            sourceConstraints.b(edge, constraint);
        }

        public void c(i edge, n_2 constraint) {
            List list = new ArrayList<>();
            list.add(constraint);
            targetCandidates.b(edge, list);
            targetConstraints.b(edge, constraint);
        }

        public n_2 d(i edge) {
            return (n_2) sourceConstraints.e(edge);
        }

        public n_2 g(i edge) {
            return (n_2) targetConstraints.e(edge);
        }

        /**
         * Restores the data providers that were replaced in the constructor.
         */
        private void c() {
            // A key that had no provider before is removed, rather than left holding the Context's
            // map.
            if (savedNodeIds != null) {
                layoutGraph.b(GroupingKeys.NODE_ID_KEY, savedNodeIds);
            } else {
                layoutGraph.f(GroupingKeys.NODE_ID_KEY);
            }
            if (savedGroupNodes != null) {
                layoutGraph.b(GroupingKeys.GROUP_NODE_KEY, savedGroupNodes);
            } else {
                layoutGraph.f(GroupingKeys.GROUP_NODE_KEY);
            }
            if (savedParentIds != null) {
                layoutGraph.b(GroupingKeys.PARENT_ID_KEY, savedParentIds);
            } else {
                layoutGraph.f(GroupingKeys.PARENT_ID_KEY);
            }
            if (savedSourceCandidates != null) {
                layoutGraph.b(n_2.SOURCE_CANDIDATES_KEY, savedSourceCandidates);
            } else {
                layoutGraph.f(n_2.SOURCE_CANDIDATES_KEY);
            }
            if (savedTargetCandidates != null) {
                layoutGraph.b(n_2.TARGET_CANDIDATES_KEY, savedTargetCandidates);
            } else {
                layoutGraph.f(n_2.TARGET_CANDIDATES_KEY);
            }
        }

        /**
         * The providers saved before the Context replaced them; CandidateAllocator reads per-edge
         * candidate lists from these while the graph holds the replacements.
         */
        public y.b.l b() {
            return savedSourceCandidates;
        }

        public y.b.l d() {
            return savedTargetCandidates;
        }
    }

    /**
     * Links a segment to its original edge and records whether the cut was at the source end,
     * which decides how b(uc, Context) splices the bends.
     */
    private static class BridgeInfo {
        private final boolean isSource;
        private final i edge;

        private BridgeInfo(boolean isSource, i edge) {
            this.isSource = isSource;
            this.edge = edge;
        }

        private boolean isSource() {
            return isSource;
        }

        private i getEdge() {
            return edge;
        }
    }

    /**
     * remainingUses starts at allowedUses and counts down as the candidate is handed out.
     */
    private static final class PoolEntry implements PortCandidateSet.Entry {
        private final n_2 candidate;
        private final int allowedUses;
        int remainingUses;

        private PoolEntry(PortCandidateSet.Entry entry) {
            candidate = entry.getCandidate();
            remainingUses = entry.getUseCount();
            allowedUses = entry.getUseCount();
        }

        /**
         * Reports the configured count, not remainingUses.
         */
        public int getUseCount() {
            return allowedUses;
        }

        public n_2 getCandidate() {
            return candidate;
        }
    }

    private static class PoolOrder implements Comparator {
        /**
         * Orders by g() first, then by the side d(). Within a side, c() decides for sides 1 and 2,
         * with the arguments swapped for side 2. f() decides for side 4 and any other value,
         * swapped for everything but 4.
         */
        public int compare(Object first, Object second) {
            PoolEntry firstEntry = (PoolEntry) first;
            PoolEntry secondEntry = (PoolEntry) second;
            n_2 firstCandidate = firstEntry.getCandidate();
            n_2 secondCandidate = secondEntry.getCandidate();
            int result = y.e.y_2.b(firstCandidate.g(), secondCandidate.g());
            if (result != 0) {
                return result;
            }
            int side = firstCandidate.d();
            int sideResult = y.e.y_2.b(side, secondCandidate.d());
            if (sideResult != 0) {
                return sideResult;
            }
            if (side == 1) {
                return y.e.y_2.b(firstCandidate.c(), secondCandidate.c());
            }
            if (side == 2) {
                return y.e.y_2.b(secondCandidate.c(), firstCandidate.c());
            }
            if (side == 4) {
                return y.e.y_2.b(firstCandidate.f(), secondCandidate.f());
            }
            return y.e.y_2.b(secondCandidate.f(), firstCandidate.f());
        }
    }

    /**
     * Hands out port constraints for the edge ends of one node, counting down the use counts of
     * candidates from that node's PortCandidateSet.
     */
    private static class CandidateAllocator {
        private final y.b.cb pool;
        private final HashMap wrappers;

        public CandidateAllocator() {
            this(null);
        }

        /**
         * pool holds the wrapped candidates sorted by PoolOrder, and wrappers maps each candidate to its wrapper
         * for count lookups. Equal candidates share the last wrapper put.
         */
        private CandidateAllocator(Iterator entries) {
            pool = new y.b.cb();
            wrappers = new HashMap<>();
            if (entries != null) {
                while (entries.hasNext()) {
                    PortCandidateSet.Entry entry = (PortCandidateSet.Entry) entries.next();
                    PoolEntry wrapped = new PoolEntry(entry);
                    pool.add(wrapped);
                    wrappers.put(entry.getCandidate(), wrapped);
                }
                pool.sort(new PoolOrder());
            }
        }

        private n_2 b(i edge, boolean isSource, uc graph, Context context) {
            mb portConstraint = b(edge, graph, isSource);
            n port = cd.b(edge, graph, isSource);
            Collection candidates = b(edge, graph, isSource, context);
            if (candidates != null && !candidates.isEmpty()) {
                // Per-edge or node candidates come first: those fitting the end's port constraint;
                // if none fit, any of them in pool order with uses left; and if that also yields
                // nothing, the converted port constraint.
                Collection matching = b(candidates, portConstraint, port);
                if (matching.isEmpty()) {
                    n_2 candidate = c(b(candidates));
                    if (candidate == null) {
                        return cd.b(portConstraint, graph, edge, isSource);
                    }
                    return candidate;
                }
                // c returns null when every matching candidate is used up, and i then stores
                // nothing for this end.
                return c(matching);
            }
            // With no candidate list, the pool itself is filtered by the port constraint; an empty
            // result falls back to b(), which takes the cheapest pool entry without checking the
            // constraint.
            Collection matching = b(portConstraint, port);
            if (matching.isEmpty()) {
                n_2 candidate = b();
                if (candidate == null) {
                    return cd.b(portConstraint, graph, edge, isSource);
                }
                return candidate;
            }
            return c(matching);
        }

        private static mb b(i edge, uc graph, boolean isSource) {
            return isSource ? mb.g(graph, edge) : mb.e(graph, edge);
        }

        /**
         * A null port constraint lets every candidate through, here and in the overload below.
         */
        private Collection b(mb portConstraint, n port) {
            Collection matching = new ArrayList<>();
            for (PoolEntry entry : (Iterable<PoolEntry>) pool) {
                n_2 candidate = entry.getCandidate();
                if (portConstraint != null && !b(candidate, portConstraint, port)) {
                    continue;
                }
                matching.add(candidate);
            }
            return matching;
        }

        private Collection b(Collection candidates, mb portConstraint, n port) {
            Collection matching = new ArrayList<>();
            for (n_2 candidate : (Collection<n_2>) candidates) {
                if (portConstraint != null && !b(candidate, portConstraint, port)) {
                    continue;
                }
                matching.add(candidate);
            }
            return matching;
        }

        /**
         * When the pool has entries, only candidates present in it are kept, returned in pool
         * order; since c keeps the first of equal-cost candidates, this order decides ties. With
         * an empty pool the collection is returned as is.
         */
        private Collection b(Collection candidates) {
            ArrayList list = new ArrayList<>();
            if (pool != null && !pool.isEmpty()) {
                HashSet set = new HashSet<>(candidates);
                for (PoolEntry entry : (Iterable<PoolEntry>) pool) {
                    n_2 candidate = entry.candidate;
                    if (set.contains(candidate)) {
                        list.add(candidate);
                    }
                }
                return list;
            }
            return candidates;
        }

        /**
         * A candidate fits when the constraint is not so() or the candidate is fixed at exactly
         * the port's b and e, and when the constraint is uo() or the candidate's side e(0) equals
         * to(). The coordinates compare with ==, so a port that differs by rounding does not
         * match.
         */
        private boolean b(n_2 candidate, mb portConstraint, n port) {
            int side = candidate.e((byte) 0);
            double portX = candidate.b() ? candidate.b((byte) 0, 4) : 0.0;
            double portY = candidate.b() ? candidate.c((byte) 0, 4) : 0.0;
            return (!portConstraint.so() || candidate.b() && portX == port.b && portY == port.e)
                    && (portConstraint.uo() || side == portConstraint.to());
        }

        /**
         * Picks the entry with the lowest g(), keeping the earliest on ties, then counts down its
         * uses; the cell is unlinked from the pool once remainingUses reaches zero.
         */
        private n_2 b() {
            if (pool.isEmpty()) {
                return null;
            }
            y.b.m best = null;
            double bestValue = -Double.MAX_VALUE;
            for (y.b.m cell = pool.nf(); cell != null; cell = cell.d()) {
                PoolEntry entry = (PoolEntry) cell.b();
                if (best == null) {
                    best = cell;
                }
                double value = -entry.getCandidate().g();
                if (value > bestValue) {
                    bestValue = value;
                    best = cell;
                }
            }
            PoolEntry entry = (PoolEntry) best.b();
            entry.remainingUses--;
            if (entry.remainingUses <= 0) {
                pool.b(best);
            }
            return entry.getCandidate();
        }

        /**
         * Candidates whose pool entry is used up are skipped. Candidates not in the pool are
         * always eligible and never counted. If nothing qualifies the result is null, and
         * wrappers.get(null) finds no entry.
         */
        private n_2 c(Collection candidates) {
            // Example: a pooled candidate with use count 2 is returned for two ends at this node;
            // its entry then leaves the pool, and a third call skips it.
            n_2 best = null;
            double bestValue = -Double.MAX_VALUE;
            for (Iterator iterator = candidates.iterator(); iterator.hasNext();) {
                n_2 candidate = (n_2) iterator.next();
                PoolEntry entry = (PoolEntry) wrappers.get(candidate);
                if (entry != null && entry.remainingUses <= 0) {
                    continue;
                }
                double value = -candidate.g();
                if (!(value > bestValue)) {
                    continue;
                }
                bestValue = value;
                best = candidate;
            }
            PoolEntry entry = (PoolEntry) wrappers.get(best);
            if (entry != null) {
                entry.remainingUses--;
                if (entry.remainingUses <= 0) {
                    pool.remove(entry);
                }
            }
            return best;
        }

        /**
         * Per-edge lists come from the providers saved before the Context replaced them. A missing or empty
         * list falls back to the end node's candidate set.
         */
        private static Collection b(i edge, uc graph, boolean isSource, Context context) {
            y.b.l candidateMap = isSource ? context.b() : context.d();
            Collection candidates = null;
            if (candidateMap != null) {
                candidates = (Collection) candidateMap.e(edge);
            }
            if (candidates == null || candidates.isEmpty()) {
                // The fallback copies the set's candidates into a fresh list on every call, and
                // leaves candidates as they were when the node has no set either.
                PortCandidateSet candidateSet = b(isSource ? edge.y() : edge.w(), graph);
                if (candidateSet != null) {
                    candidates = new ArrayList<>();
                    for (Iterator iterator = candidateSet.iterator(); iterator.hasNext();) {
                        PortCandidateSet.Entry entry = (PortCandidateSet.Entry) iterator.next();
                        candidates.add(entry.getCandidate());
                    }
                }
            }
            return candidates;
        }

        private static PortCandidateSet b(y.b.z node, uc graph) {
            y.b.l candidateSets = graph.c(PortCandidateSet.KEY);
            if (candidateSets != null) {
                return (PortCandidateSet) candidateSets.e(node);
            }
            return null;
        }
    }

    /**
     * Orders edges by the side of the node border they cross, then along that side.
     */
    private static class BorderOrder implements Comparator {
        private final l bounds;
        private final y.b.l borderPoints;

        private BorderOrder(l bounds, y.b.l borderPoints) {
            this.bounds = bounds;
            this.borderPoints = borderPoints;
        }

        /**
         * Points come from borderPoints, so every compared edge needs one. Edges compare by side
         * number, then along the side: b() for sides 1 and 2, swapped for 2; c() for 4 and
         * otherwise, swapped for anything but 4.
         */
        public int compare(Object first, Object second) {
            n firstPoint = (n) borderPoints.e(first);
            n secondPoint = (n) borderPoints.e(second);
            int side = b(bounds, firstPoint);
            int result = y.e.y_2.b(side, b(bounds, secondPoint));
            if (result != 0) {
                return result;
            }
            if (side == 1) {
                return y.e.y_2.b(firstPoint.b(), secondPoint.b());
            }
            if (side == 2) {
                return y.e.y_2.b(secondPoint.b(), firstPoint.b());
            }
            if (side == 4) {
                return y.e.y_2.b(firstPoint.c(), secondPoint.c());
            }
            return y.e.y_2.b(secondPoint.c(), firstPoint.c());
        }

        /**
         * For bounds with sd()=0, td()=0, pd()=100, qd()=60: c()=0 gives 1, c()=60 gives 2, b()=0
         * gives 8, and anything else gives 4. A corner on td() therefore counts as 1, and a point
         * off the border, such as a path end from c(i, uc, boolean), falls into 4.
         */
        private static int b(l bounds, n point) {
            if (Math.abs(bounds.td() - point.c()) < EPSILON) {
                return 1;
            }
            if (Math.abs(bounds.td() + bounds.qd() - point.c()) < EPSILON) {
                return 2;
            }
            if (Math.abs(bounds.sd() - point.b()) < EPSILON) {
                return 8;
            }
            return 4;
        }
    }
}
