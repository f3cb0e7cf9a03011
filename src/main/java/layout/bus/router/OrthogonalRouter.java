/*
 * Routes the edges of a uc graph orthogonally as a stage that first runs an optional previous
 * stage, then spreads the edge ends along the sides of their nodes. i() runs a fixed pipeline: an
 * EdgeState per edge in nodeStates, fixed and locked end flags from port constraints, splitting of
 * long edges at artificial nodes, a path model of horizontal and vertical segments from
 * PathModelBuilder, a temporary graph linking crossing segments, and a walk that maps each edge's
 * path lines onto those segments. Port assignment then visits nodes through PortAssignment
 * buckets, one side at a time, and builds a work graph whose nodes are segment slots and free edge
 * ends. resolveSide matches the two kinds using Track lists of widths and counts, and moveEdgeEnd
 * shifts the chosen ends. All steps share the maps held in fields, which live for one call of i(),
 * after which split edges are joined again and most references are handed back or set to null.
 */
package layout.bus.router;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import y.b.b;
import app.layout.edgerouter.gc;
import app.layout.edgerouter.q_2;
import app.layout.edgerouter.uc;

/**
 * Stage of the edge router hierarchy: gc supplies fe(), the previous stage, which i() runs and h()
 * queries before doing anything of their own. Every intermediate result of a routing call sits in
 * the fields below, so all calls of i() on one instance share them.
 */
class OrthogonalRouter extends gc
    {

    /**
     * Mode values for setMode. MODE_VERTICAL limits port assignment to nodes accepted by
     * verticalKey, MODE_HORIZONTAL to nodes with an unprocessed edge accepted by horizontalKey;
     * MODE_NONE and any other byte lead to assignUnkeyed, which treats every node.
     */
    public static final byte MODE_NONE = 0;
    public static final byte MODE_VERTICAL = 4;
    public static final byte MODE_HORIZONTAL = 2;

        /**
         * Graph being routed; set at the start of each i() call that finds graph.j() non-zero and
         * read by nearly every helper below.
         */
        private uc graph;
        /**
         * Maps each path line (y.j.h) of an edge to the segment it was placed on. moveEdgeEnd and
         * syncSegments move entries from old line objects to new ones, so lookups by an edge's
         * current lines keep finding the segment.
         */
        private LineSegmentMap segmentMap;
        /**
         * Node map on workGraph: true marks a slot node or edge-end node whose match is settled,
         * so the later loops of resolveSide, propagateAlongChains and PropagationHelper skip it.
         */
        private y.b.j fixedEdges;
        /**
         * Edge map on workGraph: true marks the link between a slot and the edge end it was given;
         * the final loop of resolveSide looks for this mark to learn which edge moves onto which
         * slot.
         */
        private y.b.k keepEdges;
        /**
         * Holds the EdgeRecord of each workGraph node, telling slot nodes from edge-end nodes
         * through its fixed flag.
         */
        private y.b.j edgeRecords;
        /**
         * Work graph for one node side at a time: slot nodes and edge-end nodes, with one link
         * from an edge end to each slot it may take, so links only join the two kinds. It is
         * created once per call of i() and workGraph.e() runs after each side.
         */
        private y.b.e workGraph;
        /**
         * Edge map on graph: true marks edges whose first line lies inside the source node or
         * whose segment walk failed; such edges get no work node in assignSide and are skipped by
         * routeAllEdges and fillBuckets.
         */
        private y.b.k processedEdges;
        /**
         * Keyed by edges, not nodes, and holds the EdgeState of each one.
         */
        private y.b.k nodeStates;
        /** contains all vertical segments */
        private y.b.cb verticalSegments;
        /**
         * Horizontal segments of the path model, filled by initPathModel from
         * builder.getHorizontalSegments() after build().
         */
        private y.b.cb horizontalSegments;

        /**
         * From builder.getSegmentNodes(): keyed by segment, gives a SideLists whose lists hold the
         * nodes at the segment's ends; computeSlots and collectParallelSegments take the first
         * node of a list.
         */
        private y.b.l nodeSegmentInfo;
        /**
         * From builder.getNodeSegments(): keyed by node, gives a SideLists with the segments along
         * its top, bottom, left and right sides, read by findSegment, assignSide and the TT
         * passes.
         */
        private y.b.l segmentInfo;
        /**
         * From builder.getOverlaps(): keyed by a vertical segment, gives the list of horizontal
         * segments tested for intersection in linkOverlappingSegments.
         */
        private y.b.l cellSegmentInfo;

        /**
         * Segment to its node in the temporary segment graph; segments whose m() equals g() get no
         * entry.
         */
        private SegmentNodeMap segmentEdgeMap;
        /**
         * Inverse of segmentEdgeMap: node of the temporary segment graph to its segment. Each
         * linkOverlappingSegments call hands the previous map to its new graph before replacing
         * it.
         */
        private y.b.j segmentOwners;
        /**
         * Node to its PortAssignment during one port assignment pass; assignSide reads the current
         * side from it, and it is handed back to graph at the end of the pass.
         */
        private y.b.j edgeBuckets;

        /**
         * Track list of the side being resolved: one track per distinct edge-end width, kept in
         * ascending order of position by addMarker and shrunk by releaseCapacity.
         */
        private y.b.cb pendingCells;

        private static final byte LEFT_FLAG   = 1;
        private static final byte TOP_FLAG    = 10;
        private static final byte RIGHT_FLAG  = 2;
        private static final byte BOTTOM_FLAG = 20;
        private static final byte NORTH_FLAG  = 8;
        private static final byte SOUTH_FLAG  = 80;
        private static final byte EAST_FLAG   = 4;
        private static final byte WEST_FLAG   = 40;

        /**
         * Tolerance for deciding that two points share a coordinate in classifySide and bucketOf;
         * a difference of 0.005 counts as shared, 0.02 does not.
         */
        private static final double EPSILON = 0.01;

        /**
         * Set through setOption with key addS; when true computeSlots adds shifted slots before
         * and after the crossings, or across the whole segment when it has none.
         */
        boolean shiftAllowed;
        /**
         * Set through setOption with key TT; when true each assignment method runs a second full
         * pass after calling h on every side segment of the nodes it treats.
         */
        boolean ttEnabled;
        /**
         * When true, initPathModel sizes the builder frame from gridSpacing, computeSlots takes
         * shifted slots from grid positions, and the gap kept from a crossing is gridSpacing
         * instead of twice minSpacing.
         */
        boolean gridEnabled;

        // our fixed grid
        y.j.n gridOrigin;
        /**
         * Gap kept from a crossing when the grid is on. builder.setFrame gets five times this value.
         */
        int gridSpacing;
        /**
         * Distance between grid positions in gridPositions; together with gridOrigin it fixes
         * which coordinates count as grid positions.
         */
        int gridStep;
        /**
         * Spacing passed to the builder when the grid is off; shifted slots then lie 2 *
         * minSpacing apart and at least minSpacing from the segment ends.
         */
        double minSpacing;

        /**
         * Chooses the assignment step at the end of i(); see MODE_NONE and its neighbours for the
         * values.
         */
        byte mode;

        /**
         * Data provider key that i() requires in vertical mode; assignByVerticalKey queries its
         * map with nodes.
         */
        Object verticalKey;
        /**
         * Data provider key that i() requires in horizontal mode; assignByHorizontalKey and
         * PortAssignment.fillBuckets query its map with edges.
         */
        Object horizontalKey;


        /**
         * Stores nodes that were added to the graph by the in-place
         * bend conversion post-processing step.
         */
        Set addedEdgeSet;

        /**
         * Stores nodes that were added to the graph by the in-place
         * bend conversion post-processing step.
         */
        List addedEdges;


        /**
         * Sets the default keys; mode stays MODE_NONE (zero) until setMode is called, and
         * shiftAllowed, ttEnabled and gridEnabled start false.
         */
        OrthogonalRouter()
            {
            this.verticalKey = y.h.pb.SELECTED_NODES_KEY;
            this.horizontalKey = y.h.pb.SELECTED_EDGES_KEY;
            }


        /**
         * Routes the edges of a graph.
         */
        public void i(uc graph)
            {
            // Only the two keyed modes need a data provider, and the check runs before the
            // previous stage, so a missing key throws before the graph is touched.
            if( mode == MODE_HORIZONTAL )
                {
                Object key = horizontalKey;
                if( graph.c(key) == null ) {
                   throw new IllegalStateException("No DataProvider "+ key+" registered with graph!");
                }
                }
            else if( mode == MODE_VERTICAL )
                {
                Object key = verticalKey;
                if( graph.c(key) == null ) {
                   throw new IllegalStateException("No DataProvider "+ key+" registered with graph!");
                }
                }

            // Apply the previous stage to the graph.
            y.h.pb previous = fe();
            if(previous != null)
                {
                previous.i(graph);
                }

            // With graph.j() zero there is nothing to route; this return comes after the previous
            // stage but before any field of this stage is set.
            if(graph.j() == 0)
                {
                return;
                }

            this.graph = graph;
            // nodeStates is a fresh edge map of graph on each call; every edge present now gets an
            // EdgeState, while edges added by splitMultiBendEdges get theirs there.
            nodeStates = graph.hb();
            for(y.b.ab ec = graph.f(); ec.d(); ec.c())
                {
                nodeStates.b(ec.l(), new EdgeState(ec.l()));
                }

            // Normalizes the port types for all the edge sides.
            balanceEdgeSides();

            // A new work graph per call; edgeRecords, fixedEdges and keepEdges must come from it,
            // because they are keyed by its nodes and links.
            workGraph = new y.b.e();
            edgeRecords = workGraph.r();
            fixedEdges = workGraph.r();
            keepEdges = workGraph.hb();

            // segmentMap is new on each call, so no line of an earlier call is ever found in it.
            segmentMap = new LineSegmentMap();

            // Edge map on graph read and written by routeEdge, the assignment methods, assignSide
            // and computeSlots' neighbours; it is handed back to graph near the end of i().
            processedEdges = graph.hb();

            // Split edges with long paths at artificial nodes.
            splitMultiBendEdges(graph);

            // Init the internal path model representation.
            initPathModel();

            // Link the segments that overlap.
            linkOverlappingSegments();

            // Needs segmentEdgeMap and segmentOwners from linkOverlappingSegments, since
            // findNextSegment walks the segment graph, and needs the builder output from
            // initPathModel; the order of these calls cannot change.
            routeAllEdges();

            // This is the final stage which decides
            // where an edge will leave or enter
            // the respective node.
            switch( mode )
                {
                case MODE_VERTICAL:
                    assignByVerticalKey();
                break;

                case MODE_HORIZONTAL:
                    assignByHorizontalKey();
                break;

                default:
                    // Any mode other than MODE_VERTICAL and MODE_HORIZONTAL, MODE_NONE included,
                    // takes this branch and treats all nodes.
                    assignUnkeyed();
                }

            // Restores the original edges (the ones that were split).
            restoreSplitEdges();

            // Restore all the former port assignments.
            graph.b(processedEdges);
            // Both maps are handed back only after restoreSplitEdges; nodeStates is still read
            // during assignment, so these calls cannot move earlier.
            graph.b(nodeStates);

            // Take out the garbage.
            segmentEdgeMap = null;

            segmentInfo = null;

            // These fields point at builder output and at the segment graph; setting them to null
            // drops the references once the call ends, while workGraph and its maps stay until the
            // next call replaces them.
            nodeSegmentInfo = null;
            cellSegmentInfo = null;
            segmentInfo = null;
            horizontalSegments = null;
            verticalSegments = null;
            segmentOwners = null;
            }


        /**
         * Reports whether the graph can be handled; this stage adds no condition of its own, so
         * the answer is the previous stage's, or true when fe() returns null.
         */
        public boolean h(uc graph)
            {
            y.h.pb previous = fe();
            return ( previous == null )? true : previous.h(graph);
            }


        /**
         * Takes any byte unchecked; only MODE_VERTICAL and MODE_HORIZONTAL change what i() does at
         * the end.
         */
        public void setMode(byte mode)
            {
            this.mode = mode;
            }


        // Marks the edge ends that are fixed by port constraints.
        private void balanceEdgeSides()
            {
            // Runs over the edges before any split, so the fixed flags that splitMultiBendEdges
            // copies onto new edges come from here.
            for(y.b.ab ec = graph.f(); ec.d(); ec.c())
                {
                y.b.i edge = ec.l();
                EdgeState sides = (EdgeState)nodeStates.e(edge);

                // In all EdgeState calls, true stands for the source end and false for the target end, as
                // isSource shows in assignSide.
                y.h.mb pc0 = y.h.mb.g(graph, edge);
                y.h.mb pc1 = y.h.mb.e(graph, edge);

                // The source constraint is fixed.
                if(pc0 != null && pc0.so())
                    {
                    sides.setFixed(true, true);
                    }

                // The target constraint is fixed.
                if(pc1 != null && pc1.so())
                    {
                    sides.setFixed(false, true);
                    }

                // One of the port constraints is fixed?
                // Then choose the direction as necessary.
                if(graph.q(edge).size() == 0)
                    {
                    // The source constraint is fixed but not the target.
                    if(sides.isFixed(true) && ! sides.isFixed(false))
                        {
                        // Reached only when graph.q(edge) is empty: a fixed source with a free
                        // target locks the target end, a fixed target with a free source locks the
                        // source end, and with both or neither fixed no end is locked.
                        sides.setLocked(false, true);
                        }
                    else if(! sides.isFixed(true) && sides.isFixed(false))
                        {
                        sides.setLocked(true, true);
                        }
                    }
                }
            }

        /**
         * Returns the opposite side.
         */
        byte oppositeSide(byte side)
            {
            // Maps 1 to 4, 2 to 8, 4 to 2 and 8 to 1, the side codes also used by segMode and
            // bucketForSide; any other byte, 0 included, throws IllegalArgumentException carrying
            // the value as its message.
            switch(side)
                {
                case 1: return 4;
                case 2: return 8;
                case 4: return 2;
                case 8: return 1;
                }

            throw new IllegalArgumentException(""+side);
            }


        /**
         * Creates a node for every segment that is not degenerated to a point
         * and links the vertical segments to the horizontal segments they overlap.
         */
        private void linkOverlappingSegments()
            {
            // The segment graph is reachable only through its maps; segmentEdgeMap and
            // segmentOwners keep references to its nodes, which findNextSegment,
            // collectNeighborSegments and collectCrossings walk later.
            y.b.e tempG = new y.b.e();

            // cleanup
            if(segmentOwners != null)
                {
                tempG.b(segmentOwners);
                }

            segmentOwners    = tempG.r();
            segmentEdgeMap = new SegmentNodeMap();

            int personCount = 0;

            // init hor. segments
            for(y.b.h nc = horizontalSegments.df(); nc.d(); nc.c())
                {
                ++personCount;
                mb s = (mb)nc.e();
                // A segment whose m() equals g() has zero extent and gets no node, so later
                // lookups of it in segmentEdgeMap find nothing.
                if( s.m() != s.g() )
                    {
                    y.b.z person = tempG.h();

                    segmentEdgeMap.b(s, person);
                    segmentOwners.b(person, s);
                    }
                }

            personCount = 0;

            // init verticals and link hors---verts
            for(y.b.h nc = verticalSegments.df(); nc.d(); nc.c())
                {
                ++personCount;
                // Horizontals were entered first, so when a vertical is processed every
                // non-degenerate horizontal already has a node, which the non-null check in the
                // inner loop relies on.
                mb s = (mb)nc.e();
                // if the segment is not degenerated to a point
                if( s.m() != s.g() )
                    {
                    y.b.z person = tempG.h();

                    segmentEdgeMap.b(s, person);
                    segmentOwners.b(person, s);

                    // now let's compute the intersection of this segment
                    // with all it's neighbour horizontals segments
                    Rectangle2D.Double vSegRect = new Rectangle2D.Double(s.e.b,
                                           s.e.e,
                                           s.g.b - s.e.b,
                                           s.g.e - s.e.e);

                    // The rectangles span from point e to point g of each segment;
                    // Rectangle2D.intersects reports false when either rectangle has zero or
                    // negative width or height, so both spans must be non-empty for a link to
                    // form.
                    for(y.b.h sc =
                            ((y.b.cb)cellSegmentInfo.e(s)).df();
                        sc.d(); sc.c())
                        {
                        mb horizSeg = (mb)sc.e();
                        if( horizSeg.m() != horizSeg.g() )
                            {
                            Rectangle2D.Double hSegRect =
                            new Rectangle2D.Double(horizSeg.e.b,
                                   horizSeg.e.e,
                                   horizSeg.g.b - horizSeg.e.b,
                                   horizSeg.g.e - horizSeg.e.e);

                            // Each intersecting pair gets one edge between the vertical's node and
                            // the horizontal's node, so a node's neighbours in the segment graph
                            // are exactly the segments linked to it here.
                            if( segmentEdgeMap.e(horizSeg) != null )
                            {
                                // intersection?
                                if( vSegRect.intersects(hSegRect) )
                                    {
                                    // link the overlapping segments
                                    tempG.b(person, (y.b.z)segmentEdgeMap.e(horizSeg));
                                    }
                                }
                            }
                        }
                    }
                }
            }


        // Builds the segments of the path model.
        private void initPathModel()
            {
            // The builder reads the graph after splitting, so artificial nodes and shortened edges
            // take part in the segment model.
            PathModelBuilder builder = new PathModelBuilder(graph, new b());
            // With the grid on, builder.setFrame gets five grid spacings (gridSpacing 10 gives 50) and
            // builder.setSpacing gets 0.5. Without it, builder.setSpacing gets minSpacing.
            if( gridEnabled )
                {
                builder.setFrame(5 * gridSpacing);
                builder.setSpacing(0.5);
                }
            else
                {
                builder.setSpacing(minSpacing);
                }

            builder.setMerge(true);
            builder.setMode((byte) 8);

            // The lists and maps below are read only after builder.build(); keep that order.
            builder.build();
            // These lists are read later by linkOverlappingSegments and printSightLines; the three
            // maps below feed findSegment, assignSide, computeSlots and the segment linking.
            verticalSegments = builder.getVerticalSegments();
            horizontalSegments = builder.getHorizontalSegments();

            nodeSegmentInfo = builder.getSegmentNodes();
            segmentInfo = builder.getNodeSegments();
            cellSegmentInfo = builder.getOverlaps();
            }


        /*
          Returns true if the option was set.
        */
        boolean setOption(String key, Object object)
            {
            // Keys are compared exactly; a matching key whose value is not a Boolean leaves the
            // option unchanged and returns false, as does any key other than TT and addS.
            boolean found = false;
            if( key.equals("TT") )
                {
                if( object instanceof Boolean )
                    {
                    ttEnabled = ((Boolean)object).booleanValue();
                    found = true;
                    }
                }

            if( key.equals("addS") )
                {
                if( object instanceof Boolean )
                    {
                    shiftAllowed = ((Boolean)object).booleanValue();
                    found = true;
                    }
                }

            return found;
            }


        /**
         * Walks all edges of graph, the ones added by splitMultiBendEdges included, and routes
         * each edge not yet marked in processedEdges; routeEdge may itself mark the edge.
         */
        void routeAllEdges()
            {
            // iterate on all edges and process all except the
            // ones that have already been processed
            for(y.b.ab ec = graph.f(); ec.d(); ec.c())
                {
                y.b.i edge = ec.l();

                if( processedEdges.c(edge) )
                    { // edge processed?
                    continue;
                    }

                routeEdge(edge);
                }
            }


        /**
         * Walks the edge's path line by line: the first line is matched among the source node's
         * side segments by findSegment, each later line among the segments crossing the previous
         * one by findNextSegment. Each matched line is registered on its segment, stored in
         * segmentMap and added to the EdgeState. On the first failure the edge is marked processed
         * and the walk stops, keeping the lines recorded so far.
         */
        private void routeEdge(y.b.i edge)
            {

            y.b.z source = edge.y();

            EdgeState edgeState = (EdgeState)nodeStates.e(edge);

            // An edge that nodeStates never saw gets a state here, so every later lookup of this
            // edge finds one.
            if( edgeState == null )
                {
                edgeState = new EdgeState(edge);
                nodeStates.b(edge, edgeState);
                }

            // Retrieve some information about the edge geometry.
            y.j.SegmentCursor cur = graph.u(edge).e();

            // cur.y() gives the current line of the path, and hd() and ed() give its two end
            // points p1 and p2.
            y.j.h line = cur.y();
            y.j.n p1 = line.hd();
            y.j.n p2 = line.ed();

            // Both end points of the first segment lie inside the source node.
            if( graph.n(source).e(p1) &&
            graph.n(source).e(p2) )
                {
                // An edge whose first line lies wholly inside the source node is marked processed
                // and left alone by all later steps.
                processedEdges.b(edge, true);
                return;
                }

            // findSegment picks among the source node's side segments the one that holds the start
            // point p1, on the side the line leaves from.
            qb prevSegment = findSegment(edge, p1, p2, source);

            if(prevSegment == null)
                {
                processedEdges.b(edge, true);
                return;
                }


            // Link the first segment.
            if(prevSegment.n())
                {
                // n() selects the argument order: when true the first coordinate b of p1 and the
                // second coordinates e of both ends are passed, otherwise b and e swap roles. A
                // line from (30, 10) to (30, 60) on a segment with n() true passes 30, 10 and 60.
                prevSegment.b(edge, p1.b, p1.e, p2.e);
                }
            else
                {
                prevSegment.b(edge, p1.e, p1.b, p2.b);
                }

            // Add the first segment to the path model.
            segmentMap.b(line, prevSegment);

            // Create a new edge record so that the algorithm is able to move along the edge.
            edgeState.addLine(line);
            // Advances past the first line, which is already linked, so the loop starts with the
            // second line of the path.
            cur.c();

            for(; cur.d(); cur.c())
                {
                y.j.h nextLine = cur.y();
                y.j.n n1 = nextLine.hd();
                y.j.n n2 = nextLine.ed();

                // Later segments are found only among the previous segment's neighbours in the
                // segment graph, so a line lying on no linked segment ends the walk for this edge.
                qb segment0 = findNextSegment(edge, n1, n2, prevSegment);
                if(segment0 == null)
                    {
                    processedEdges.b(edge, true);
                    return;
                    }

                // Link the segment.
                if(segment0.n())
                    {
                    segment0.b(edge, n1.b, n1.e, n2.e);
                    }
                else
                    {
                    segment0.b(edge, n1.e, n1.b, n2.b);
                    }

                // Add the segment to the path model.
                segmentMap.b(nextLine, segment0);

                // Create an edge record.
                edgeState.addLine(nextLine);

                prevSegment = segment0;
                }
            }

        //----------------------------------------------------------------------
        // Returns the segment at the given node that contains the start of the edge.
        //----------------------------------------------------------------------
        private qb findSegment(y.b.i edge,
                        y.j.n src,
                        y.j.n n2,
                        y.b.z source)
            {
            // Maps the side of the edge to the segment list to search.
            byte segMode[] = { 1, 2, 8, 4 };

            qb result = null;
            // The source node's SideLists, holding its segments grouped by side, as built by
            // PathModelBuilder.
            SideLists inc = (SideLists)segmentInfo.e(source);

            // classifySide returns 0 to 3 or -9, so segMode is indexed only after the -9 case has
            // returned null.
            int edgeSide = classifySide(source, src, n2);

            if(edgeSide == -9)
                {
                return null;
                }

            y.b.cb segmentQueue = null;
            double cmpCoord = 0;
            // Top and bottom lists are matched on the first coordinate b of the start point, left
            // and right lists on the second coordinate e.
            switch(segMode[edgeSide])
                {
                case 1:
                segmentQueue = inc.top;
                cmpCoord = src.b;
                break;

                case 2:
                segmentQueue = inc.bottom;
                cmpCoord = src.b;
                break;

                case 4:
                segmentQueue = inc.right;
                cmpCoord = src.e;
                break;

                case 8:
                segmentQueue = inc.left;
                cmpCoord = src.e;
                break;

                default:
                }

            boolean found = false;
            for(y.b.h sc = segmentQueue.df();
                sc.d() && !found; sc.c())
                {
                qb s2 = (qb)sc.e();
                // Ranges are half open: with m() 10 and g() 30, a coordinate of 10 matches and 30
                // does not. The first matching segment in list order wins; with none, null is
                // returned and routeEdge gives up on the edge.
                if( (cmpCoord >= s2.m()) &&
                    (cmpCoord <  s2.g()) )
                    {
                    found = true;
                    result = s2;
                    }
                }
            return result;
            }

        //----------------------------------------------------------------------
        // Returns the segment that continues the edge path after the given segment.
        //----------------------------------------------------------------------
        private qb findNextSegment(y.b.i edge, y.j.n segmentSrc, y.j.n segmentTgt, qb prevSegment)
            {
            qb nextSegment = null;

            // The node of the previous segment links it to the crossing segments.
            y.b.z commonNode = (y.b.z)segmentEdgeMap.e(prevSegment);
            // When prevSegment.n() is true the second coordinate e of the line's start point is
            // compared, otherwise the first coordinate b.
            double cmpCoord = prevSegment.n() ?
                          segmentSrc.e : segmentSrc.b;
            boolean found = false;

            // The neighbours are the segments linked to prevSegment in linkOverlappingSegments;
            // the first whose half-open range [m(), g()) holds cmpCoord is returned, otherwise
            // null.
            for(y.b.ab ec = commonNode.j(); ec.d() && !found; ec.c())
                {
                y.b.i segmentEdge = ec.l();
                qb segment = (qb)segmentOwners.e(segmentEdge.e(commonNode));
                if( (cmpCoord >= segment.m()) &&
                    (cmpCoord <  segment.g()) )
                    {
                    found = true;
                    nextSegment = segment;
                    }
                }

            return nextSegment;
            }


        /**
         * Classifies a path segment at the given node.
         *
         * @return 0 or 1 if both points share the first coordinate, 2 or 3 if
         * they share the second one, -9 otherwise.
         */
        private int classifySide(y.b.z owner, y.j.n src, y.j.n tgt)
            {
            int edgeSide;

            if( Math.abs(src.b -tgt.b) < EPSILON )
                {
                // mid is graph.o(owner) plus half of graph.y(owner); with o 100 and y 40, mid is
                // 120, so a second point whose e is 90 gives side 0, one whose e is 150 gives side
                // 1, and e equal to 120 gives 0.
                double mid = graph.o(owner) + graph.y(owner) / 2.0;

                edgeSide = (tgt.e <= mid)? 0 : 1;
                }

            else if( Math.abs(src.e -tgt.e) < EPSILON )
                {
                // Same split on the other coordinate with graph.v and graph.r: tgt.b at or below
                // the midpoint gives 2, above it 3.
                double mid = graph.v(owner) + graph.r(owner) / 2.0;

                edgeSide = (tgt.b <= mid)? 2 : 3;
                }

            else
                {
                // A line sharing neither coordinate within EPSILON fits no side; every caller
                // treats -9 as no side.
                edgeSide = -9;
                }

            return (edgeSide);
            }


        /**
         * Assigns the edge ends of all nodes to their sides, without a key.
         */
        void assignUnkeyed()
            {
            // ordered is built on graph and receives each node with the negated size of its
            // current bucket as key, so a node with five edges on its largest side gets -5 and one
            // with two gets -2.
            y.e.b.e ordered = new y.e.b.e(graph);
            // edgeBuckets must be set before assignSide runs, because assignSide reads the node's
            // PortAssignment from it to learn the current side.
            edgeBuckets = graph.r();

            // init state...
            for(y.b.f nc = graph.n(); nc.d(); nc.c())
                {
                y.b.z n = nc.j();

                // Compute the total demand for this node.
                PortAssignment config = new PortAssignment(n, null);
                edgeBuckets.b(n, config);

                // Right after construction the current bucket is the largest, since
                // computeSequence puts the biggest bucket first.
                int inDeg = config.currentBucket().size();

                // Puts the node into the queue.
                if( inDeg > 0 )
                    {
                    // A node without edges in any bucket is never queued, as its largest bucket is
                    // then empty too.
                    ordered.b(n, -inDeg);
                    }
                }

            while( ! ordered.e() )
                {
                y.b.z currNode = ordered.c();

                PortAssignment assignments = (PortAssignment)edgeBuckets.e(currNode);
                // One side of the node per visit: its edges are placed, then the node is either
                // queued again with the size of its next side or removed.
                assignSide(currNode, assignments.currentBucket());
                // Called after every side, before the next assignSide adds its own slot and
                // edge-end nodes to the same work graph.
                workGraph.e();

                // Continue with the next side of the node, if any.
                if( assignments.advance() )
                    {
                    int inDeg = assignments.currentBucket().size();

                    if( inDeg > 0 )
                        {
                        // The sequence orders buckets by non-increasing size, so an empty next
                        // bucket means all remaining ones are empty and removing the node loses no
                        // edges.
                        ordered.e(currNode, -inDeg);
                        }
                    else
                        {
                        ordered.d();
                        }
                    }
                else
                    {
                    ordered.d();
                    }
                }

            // Second pass: h(false) on every top and left segment and h(true) on every bottom and
            // right segment of each node, then each node starts again at its first side and all
            // nodes go through the same loop once more.
            if( ttEnabled )
                {
                for(y.b.f nc = graph.n(); nc.d(); nc.c())
                    {
                    y.b.z currNode = nc.j();

                    SideLists segments = (SideLists)segmentInfo.e(currNode);

                    for(y.b.h sc = segments.top.df(); sc.d(); sc.c())
                        {
                        ((qb)sc.e()).h(false);
                        }

                    for(y.b.h sc = segments.bottom.df(); sc.d(); sc.c())
                        {
                        ((qb)sc.e()).h(true);
                        }

                    for(y.b.h sc = segments.left.df(); sc.d(); sc.c())
                        {
                        ((qb)sc.e()).h(false);
                        }

                    for(y.b.h sc = segments.right.df(); sc.d(); sc.c())
                        {
                        ((qb)sc.e()).h(true);
                        }

                    // Start again with the first side of the node.
                    PortAssignment asssignments = (PortAssignment)edgeBuckets.e(currNode);
                    // reset() sets the index back to 0, so currentBucket() is the largest bucket
                    // again, holding the same edges as in the first pass.
                    asssignments.reset();

                    int inDeg = asssignments.currentBucket().size();
                    if( inDeg > 0 )
                        {
                        ordered.b(currNode, -inDeg);
                        }
                    }

                while( ! ordered.e() )
                    {
                    y.b.z currNode = ordered.c();

                    PortAssignment assignments = (PortAssignment)edgeBuckets.e(currNode);
                    assignSide(currNode, assignments.currentBucket());
                    workGraph.e();

                    if( assignments.advance() )
                        {
                        int inDeg = assignments.currentBucket().size();

                        if( inDeg > 0 )
                            {
                            ordered.e(currNode, -inDeg);
                            }
                        else
                            {
                            ordered.d();
                            }
                        }
                    else
                        {
                        ordered.d();
                        }
                    }
                }

            // edgeBuckets goes back to graph and ordered.f() is called only after the optional
            // second pass, which still reads both.
            graph.b(edgeBuckets);
            ordered.f();
            }


        /**
         * Splits edges with at least five path points into two edges
         * joined at an artificial node.
         */
        void splitMultiBendEdges(uc graph)
            {
            // Both collections are rebuilt on each call; restoreSplitEdges walks addedEdges in
            // insertion order and then sets both fields to null.
            addedEdgeSet = new HashSet();
            addedEdges = new ArrayList();

            for(y.b.ab ec = graph.f(); ec.d(); ec.c())
                {
                y.b.i edge = ec.l();
                // Only edges for which edge.z() is true are considered for splitting.
                if( edge.z() )
                    {
                    // graph.m(edge) gives the edge's point list; after the two ef() calls the same
                    // list is set back on the original edge as its new points.
                    y.b.cb bendsCurr = graph.m(edge);

                    // Edges with four points or fewer stay whole.
                    if( bendsCurr.size() >= 5 )
                        {
                        y.b.cb bendsHead = new y.b.cb();
                        // bendsHead takes two entries by ef() and then the entry returned by
                        // getFirst(). That same entry is also passed to graph.c as the artificial
                        // node's position.
                        bendsHead.add(bendsCurr.ef());
                        bendsHead.add(bendsCurr.ef());
                        bendsHead.add(bendsCurr.getFirst());

                        // The artificial node is created on graph, given 1.0 and 1.0 through
                        // graph.b, and placed at the entry that also ends the head edge's list.
                        y.b.z artificalNode = graph.h();
                        graph.b(artificalNode, 1.0, 1.0);
                        graph.c(artificalNode,
                    (y.j.n)bendsCurr.getFirst());

                        // Connect the source to the artificial node.
                        y.b.i edgeHead = graph.b(edge.y(),
                            artificalNode);

                        // The new head edge copies both fixed flags of the original edge; locked
                        // flags are not copied.
                        EdgeState newState = new EdgeState(edgeHead);
                        if( ((EdgeState)nodeStates.e(edge)).isFixed(true) )
                            {
                            newState.setFixed(true, true);
                            }
                        if( ((EdgeState)nodeStates.e(edge)).isFixed(false) )
                            {
                            newState.setFixed(false, true);
                            }

                        nodeStates.b(edgeHead, newState);

                        graph.c(edgeHead, bendsHead);

                        // The current edge now starts at the artificial node.
                        graph.c(edge, artificalNode, edge.w());

                        graph.c(edge, bendsCurr);

                        // Keep in mind that this artificial
                        // node as previously been added.
                        if( addedEdgeSet.add(artificalNode) )
                            {
                            // Every split creates a fresh node, so each split appears once in
                            // addedEdges.
                            addedEdges.add(artificalNode);
                            }
                        }
                    }
                }
            }


        /**
         * Joins the split edges again and removes the artificial nodes.
         */
        void restoreSplitEdges()
            {
            // Processes the artificial nodes in the order they were added, joining the two halves
            // of each split edge.
            for(y.b.z person : (List<y.b.z>)addedEdges)
                {
                // The edge entering the artificial node is the head and the one leaving it the
                // tail: the tail is later reconnected from the head's source y() to its own target
                // w().
                y.b.i edgeTail = person.l();
                y.b.i edgeHead = person.r();

                y.b.cb xTail = graph.m(edgeTail);
                y.b.cb bendsCurr = graph.m(edgeHead);

                // The head's list, after hf(), gets the tail's list appended by b(xTail); this
                // combined list becomes the tail's points once the tail is reconnected.
                bendsCurr.hf();
                bendsCurr.b(xTail);

                // Undo.
                graph.i(edgeHead);
                graph.c(edgeTail, edgeHead.y(), edgeTail.w());
                graph.c(person);

                graph.c(edgeTail, bendsCurr);
                }

            addedEdgeSet = null;
            addedEdges = null;
            }


        /**
         * Assigns the edge ends of the nodes accepted by the vertical key
         * to their sides.
         */
        void assignByVerticalKey()
            {
            // Same two-pass loop as assignUnkeyed, limited to nodes for which members.c(node) is
            // true; every edge at such a node may be placed, because PortAssignment gets no key
            // map.
            y.e.b.e ordered = new y.e.b.e(graph);
            edgeBuckets = graph.r();
            // Looked up with the vertical key; i() has already thrown if graph.c(verticalKey) was
            // null.
            y.b.l members = graph.c(verticalKey);

            // init state...
            for(y.b.f nc = graph.n(); nc.d(); nc.c())
                {
                y.b.z person = nc.j();

                if( members.c(person) )
                    {
                    // Compute the total demand for this node.
                    PortAssignment config = new PortAssignment(person, null);
                    edgeBuckets.b(person, config);

                    int inDeg = config.currentBucket().size();

                    // Puts the node into the queue.
                    if( inDeg > 0 )
                        {
                        ordered.b(person, -inDeg);
                        }
                    }
                }

            while( ! ordered.e() )
                {
                y.b.z currNode = ordered.c();

                PortAssignment assignments = (PortAssignment)edgeBuckets.e(currNode);
                assignSide(currNode, assignments.currentBucket());
                workGraph.e();

                if( assignments.advance() )
                    {
                    int inDeg = assignments.currentBucket().size();

                    if( inDeg > 0 )
                        {
                        ordered.e(currNode, -inDeg);
                        }
                    else
                        {
                        ordered.d();
                        }
                    }
                else
                    {
                    ordered.d();
                    }
                }

            if( ttEnabled )
                {
                for(y.b.f nc = graph.n(); nc.d(); nc.c())
                    {
                    y.b.z currNode = nc.j();

                    // The second pass again covers only member nodes, so non-members keep whatever
                    // the first pass left.
                    if( members.c(currNode) )
                        {
                        SideLists inc = (SideLists)segmentInfo.e(currNode);

                        for(y.b.h sc = inc.top.df(); sc.d(); sc.c())
                            {
                            ((qb)sc.e()).h(false);
                            }
                        for(y.b.h sc = inc.bottom.df(); sc.d(); sc.c())
                            {
                            ((qb)sc.e()).h(true);
                            }
                        for(y.b.h sc = inc.left.df(); sc.d(); sc.c())
                            {
                            ((qb)sc.e()).h(false);
                            }
                        for(y.b.h sc = inc.right.df(); sc.d(); sc.c())
                            {
                            ((qb)sc.e()).h(true);
                            }

                        // Start again with the first side of the node.
                        PortAssignment asssignments =
                            (PortAssignment)edgeBuckets.e(currNode);
                        asssignments.reset();

                        int inDeg = asssignments.currentBucket().size();
                        if( inDeg > 0 )
                            {
                            ordered.b(currNode, -inDeg);
                            }
                        }
                    }

                while( ! ordered.e() )
                    {
                    y.b.z currNode = ordered.c();

                    PortAssignment assignments = (PortAssignment)edgeBuckets.e(currNode);
                    assignSide(currNode, assignments.currentBucket());
                    workGraph.e();

                    if( assignments.advance() )
                        {
                        int inDeg = assignments.currentBucket().size();

                        if( inDeg > 0 )
                            {
                            ordered.e(currNode, -inDeg);
                            }
                        else
                            {
                            ordered.d();
                            }
                        }
                    else
                        {
                        ordered.d();
                        }
                    }
                }

            graph.b(edgeBuckets);
            ordered.f();
            }


        /**
         * Assigns the edge ends of the nodes at edges accepted by the horizontal key
         * to their sides.
         */
        void assignByHorizontalKey()
            {
            // chains holds the selected nodes in the order graph.n() visits them and is walked
            // again by the second pass.
            y.b.y_2 chains = new y.b.y_2();
            y.b.l members = graph.c(horizontalKey);
            // Node map on graph used only to take each node once; it is handed back right after
            // the scan.
            y.b.j selected = graph.r();

            // Select every node with an unprocessed edge accepted by the key.
            for(y.b.f nc = graph.n(); nc.d(); nc.c())
                {
                y.b.z person = nc.j();

                // A node is taken once one of its unprocessed edges is accepted by the key;
                // processed edges do not count, so a node whose accepted edges are all processed
                // is left out.
                for(y.b.ab ec = person.j(); ec.d(); ec.c())
                    {
                    y.b.i edge = ec.l();

                    if( processedEdges.c(edge) )
                        {
                        continue;
                        }

                    if( members.c(edge) && ! selected.c(person) )
                        {
                        chains.add(person);
                        // Select a node only once.
                        selected.b(person, true);
                        break;
                        }
                    }
                }
            // Clean up.
            graph.b(selected);

            y.e.b.e ordered = new y.e.b.e(graph);
            edgeBuckets = graph.r();

            for(y.b.f nc = chains.vf(); nc.d(); nc.c())
                {
                y.b.z person = nc.j();

                // Compute the total demand for this node.
                PortAssignment config = new PortAssignment(person, members);
                // Passing members makes PortAssignment empty every side bucket without an accepted
                // edge, so only sides carrying an accepted edge are assigned, with all their
                // unprocessed edges.
                edgeBuckets.b(person, config);

                int inDeg = config.currentBucket().size();

                // Puts the node into the queue.
                if( inDeg > 0 )
                    {
                    ordered.b(person, -inDeg);
                    }
                }

            while( ! ordered.e() )
                {
                y.b.z currNode = ordered.c();
                PortAssignment assignments =
                    (PortAssignment)edgeBuckets.e(currNode);
                assignSide(currNode, assignments.currentBucket());
                workGraph.e();

                if( assignments.advance() )
                    {
                    int inDeg = assignments.currentBucket().size();

                    if( inDeg > 0 )
                        {
                        ordered.e(currNode, -inDeg);
                        }
                    else
                        {
                        ordered.d();
                        }
                    }
                else
                    {
                    ordered.d();
                    }
                }

            if( ttEnabled )
                {
                // The second pass runs over the same selected nodes in chains.
                for(y.b.f nc = chains.vf(); nc.d(); nc.c())
                    {
                    y.b.z currNode = nc.j();

                    SideLists inc = (SideLists)
                             segmentInfo.e(currNode);

                    for(y.b.h sc = inc.top.df(); sc.d(); sc.c())
                        {
                        ((qb)sc.e()).h(false);
                        }
                    for(y.b.h sc = inc.bottom.df(); sc.d(); sc.c())
                        {
                        ((qb)sc.e()).h(true);
                        }
                    for(y.b.h sc = inc.left.df(); sc.d(); sc.c())
                        {
                        ((qb)sc.e()).h(false);
                        }
                    for(y.b.h sc = inc.right.df(); sc.d(); sc.c())
                        {
                        ((qb)sc.e()).h(true);
                        }

                    // Start again with the first side of the node.
                    PortAssignment asssignments =
                        (PortAssignment)edgeBuckets.e(currNode);
                    asssignments.reset();

                    int inDeg = asssignments.currentBucket().size();
                    if( inDeg > 0 )
                        {
                        ordered.b(currNode, -inDeg);
                        }
                    }

                while( ! ordered.e() )
                    {
                    y.b.z currNode = ordered.c();
                    PortAssignment assignments =
                        (PortAssignment)edgeBuckets.e(currNode);
                    assignSide(currNode, assignments.currentBucket());
                    workGraph.e();

                    if( assignments.advance() )
                        {
                        int inDeg = assignments.currentBucket().size();

                        if( inDeg > 0 )
                            {
                            ordered.e(currNode, -inDeg);
                            }
                        else
                            {
                            ordered.d();
                            }
                        }
                    else
                        {
                        ordered.d();
                        }
                    }
                }

            graph.b(edgeBuckets);
            ordered.f();
            }


        /**
         * Assigns the given edges at one side of the node to the slots
         * of the segments along that side.
         */
        private void assignSide(y.b.z node, b edges)
            {
            // A side with zero or one edge needs no ordering and builds no work graph.
            if( edges.size() < 2 )
                {
                return;
                }

            // Edges are sorted by SideEdgeOrder for this node, so the chain of edge-end nodes
            // built below follows that order.
            edges.sort(new SideEdgeOrder(graph, node));
            PortAssignment assignment = (PortAssignment)edgeBuckets.e(node);
            byte segMode[] = { 1, 2, 8, 4 };
            SideLists inc = (SideLists)segmentInfo.e(node);
            y.b.cb segments = null;
            // upper is false for top and left, true for bottom and right; it selects which slot
            // list g(upper) is used and whether j() or c() bounds the spans.
            boolean upper = false;
            // This uses the same segMode table as findSegment, so a side index picks the same list
            // of inc in both: 0 for top, 1 for bottom, 2 for left, 3 for right.
            switch(segMode[assignment.currentSide()])
                {
                case 1:
                segments = inc.top;
                upper = false;
                break;

                case 2:
                segments = inc.bottom;
                upper = true;
                break;

                case 4:
                segments = inc.right;
                upper = true;
                break;

                case 8:
                segments = inc.left;
                upper = false;
                break;

                default:
                break;
                }

            // Segments are sorted by SideSegmentOrder on graph.s(node), then prepareSegments
            // recomputes their slots and obstacles before any slot is read.
            segments.sort(new SideSegmentOrder(graph.s(node)));
            prepareSegments(segments, upper);

            SegmentNodeMap firstNodes = new SegmentNodeMap();
            EdgeRecord prevRecord = null;

            // One work graph node per slot of the segments, chained in order.
            for(y.b.h sc = segments.df(); sc.d(); sc.c())
                {
                qb segment = (qb)sc.e();
                // g(upper) gives the slot list of the side in use; a segment without one adds no
                // slot nodes.
                y.b.cb slots = segment.g(upper);
                if( slots == null )
                    {
                    continue;
                    }

                for(y.b.h slc = slots.df(); slc.d(); slc.c())
                    {
                    qb.Slot slot = (qb.Slot)slc.e();
                    y.b.z slotNode = workGraph.h();
                    // The slot remembers its work node in slot.e, which linkSlots and
                    // linkFreeSlots use to add links.
                    slot.e = slotNode;

                    // prevRecord is not reset between segments, so all slot nodes of the side form
                    // one chain through setLink, in segment order then slot order; firstNodes
                    // receives only the first slot of that chain.
                    if( prevRecord != null )
                        {
                        prevRecord.setLink(slotNode);
                        }

                    EdgeRecord record = new EdgeRecord();
                    // fixed true marks a slot node; its target is an Offset with the segment and
                    // the slot position, and its weight is the slot width.
                    record.fixed = true;
                    record.setTarget(new Offset(segment, slot.position));
                    record.setWeight(slot.width);
                    edgeRecords.b(slotNode, record);

                    if( prevRecord == null )
                        {
                        firstNodes.b(segment, slotNode);
                        }
                    prevRecord = record;
                    }
                }

            // One work graph node per edge end that is still free, chained in order.
            EdgeRecord lastRecord = null;
            for(y.b.ab ec = edges.sf(); ec.d(); ec.c())
                {
                y.b.i edge = ec.l();
                boolean isSource = edge.y() == node;
                EdgeState state = (EdgeState)nodeStates.e(edge);

                // Only ends that are neither fixed nor locked at this node, whose edge was not
                // moved and is not processed, get a work node; every other end keeps its place.
                if( !state.isFixed(isSource) && !state.isLocked(isSource) && !state.isMoved() && !processedEdges.c(edge) )
                    {
                    y.b.z edgeNode = workGraph.h();
                    state.setWorkNode(edgeNode);

                    if( lastRecord != null )
                        {
                        lastRecord.setLink(edgeNode);
                        }

                    EdgeRecord record = new EdgeRecord();
                    lastRecord = record;
                    // fixed false marks an edge-end node; its target is the edge itself and its
                    // weight is set below.
                    record.fixed = false;
                    record.setTarget(edge);
                    edgeRecords.b(edgeNode, record);

                    // lc is placed on the end line at this node: the first line for the source
                    // end, the last for the target end.
                    y.b.h lc = state.lines();
                    if( isSource )
                        {
                        lc.f();
                        }
                    else
                        {
                        lc.b();
                        }

                    y.j.h line = (y.j.h)lc.e();
                    qb segment = (qb)segmentMap.e(line);
                    // bound is the segment's j() on the upper side and c() otherwise; it replaces
                    // one end of the line's span.
                    double bound = upper ? segment.j() : segment.c();
                    double min;
                    double max;
                    double coordinate;

                    // On a segment with n() true the span runs over the second coordinate e and
                    // the line's constant coordinate is its first coordinate b; otherwise the
                    // other way round.
                    if( segment.n() )
                        {
                        min = Math.min(line.hd().e, line.ed().e);
                        max = Math.max(line.hd().e, line.ed().e);
                        coordinate = line.hd().b;
                        }
                    else
                        {
                        min = Math.min(line.hd().b, line.ed().b);
                        max = Math.max(line.hd().b, line.ed().b);
                        coordinate = line.hd().e;
                        }

                    // Example: upper false, a line from e 12 to e 40 and c() 20 give min 12, max
                    // 20 and weight 8; upper true with j() 20 gives min 20, max 40 and weight 20.
                    if( upper )
                        {
                        min = bound;
                        }
                    else
                        {
                        max = bound;
                        }

                    // An edge with a single line takes the segment's l() as weight instead of the
                    // clamped span.
                    if( lc.g() == 1 )
                        {
                        record.weight = segment.l();
                        }
                    else
                        {
                        record.weight = max - min;
                        }

                    // Links go to slots lying exactly at this coordinate or at least this weight
                    // wide.
                    linkSlots(edgeNode, segment, record.weight, upper, coordinate);
                    }
                }

            // Link the edge ends to the free slots of the candidate segments.
            for(y.b.f nc = workGraph.n(); nc.d(); nc.c())
                {
                y.b.z recordNode = nc.j();
                EdgeRecord record = (EdgeRecord)edgeRecords.e(recordNode);

                // Only edge-end nodes get further links here; slot nodes were created with fixed
                // set.
                if( !record.fixed )
                    {
                    y.b.i edge = (y.b.i)record.getTarget();
                    y.b.cb candidates;

                    // With exactly two points the edge is a single line, and segments of the same
                    // length between the same nodes are the candidates; otherwise the candidates
                    // are the side segments linked to the segment of the edge's second line.
                    if( graph.m(edge).size() == 2 )
                        {
                        candidates = collectParallelSegments(node, edge, segments);
                        }
                    else
                        {
                        candidates = collectNeighborSegments(node, edge, segments);
                        }

                    for(y.b.h sc = candidates.df(); sc.d(); sc.c())
                        {
                        linkFreeSlots(recordNode, (qb)sc.e(), record.weight, upper);
                        }
                    }
                }

            // When workGraph.w() reports true resolveSide does not run, so no edge end of this
            // side moves.
            if( !workGraph.w() )
                {
                resolveSide(node, edges, upper);
                }
            }


        /**
         * Chooses a slot for every edge end of the work graph and moves the edge ends
         * onto the chosen segments.
         */
        private void resolveSide(y.b.z node, b edges, boolean upper)
            {
            // pendingCells is rebuilt for every side; each track holds a width, the number of edge
            // ends of exactly that width as capacity, and the number of slots at least that wide
            // as demand.
            pendingCells = new y.b.cb();
            y.b.f nc = workGraph.n();
            // The loops below expect workGraph.n() to list slot nodes before edge-end nodes, the
            // order in which assignSide created them; a first node that is not a slot ends the
            // method without moving anything.
            EdgeRecord first = (EdgeRecord)edgeRecords.e(nc.j());

            if( !first.fixed )
                {
                return;
                }

            // maxOffset starts at the first slot's position; it only grows, with every slot taken
            // below, and bounds how far the candidate scan runs.
            double maxOffset = ((Offset)first.getTarget()).offset;

            while( nc.d() && ((EdgeRecord)edgeRecords.e(nc.e())).fixed )
                {
                nc.c();
                }

            // The remaining nodes stand for edge ends; their widths give the capacities.
            for(; nc.d(); nc.c())
                {
                EdgeRecord record = (EdgeRecord)edgeRecords.e(nc.j());
                // addMarker counts one capacity per edge end at its weight; two ends of weight 8
                // give one track at 8 with capacity 2.
                addMarker(pendingCells, record.getWeight());
                }
            // nc.f() moves back to the first work node for the next loop.
            nc.f();

            // Slots with an edge end that has no other choice take it right away.
            boolean done = false;
            while( nc.d() && !done )
                {
                y.b.z slotNode = nc.j();
                EdgeRecord slotRecord = (EdgeRecord)edgeRecords.e(slotNode);

                if( slotRecord.fixed )
                    {
                    // increaseDemand adds one demand to every track whose width is at most the
                    // slot width; a slot of width 15 over tracks at 8, 12 and 20 raises the first
                    // two.
                    increaseDemand(pendingCells, slotRecord.getWeight());

                    boolean found = false;
                    for(y.b.ab ec = slotNode.j(); ec.d() && !found; ec.c())
                        {
                        y.b.i link = ec.l();
                        y.b.z edgeNode = link.e(slotNode);

                        // An edge end whose only link is this one (o() is 1) has no other choice
                        // and takes the slot at once.
                        if( edgeNode.o() == 1 )
                            {
                            EdgeRecord edgeRecord = (EdgeRecord)edgeRecords.e(edgeNode);
                            releaseCapacity(pendingCells, slotRecord.getWeight(), edgeRecord.getWeight());
                            keepEdges.b(link, true);
                            fixedEdges.b(edgeNode, true);
                            found = true;
                            }
                        }

                    // Once a slot is given away, every one of its links not marked in keepEdges is
                    // deleted from workGraph.
                    if( found )
                        {
                        for(y.b.ab ec = slotNode.j(); ec.d(); ec.c())
                            {
                            y.b.i link = ec.l();

                            if( !keepEdges.c(link) )
                                {
                                workGraph.i(link);
                                }
                            }
                        fixedEdges.b(slotNode, true);
                        }

                    nc.c();
                    }
                else
                    {
                    // The first edge-end node ends this loop, leaving nc on it for the next one.
                    done = true;
                    }
                }

            // Every other edge end takes the first feasible slot.
            y.b.y_2 chains = new y.b.y_2();
            y.b.z slotNode = null;
            EdgeRecord slotRecord = null;
            y.b.i chosen = null;

            for(; nc.d(); nc.c())
                {
                y.b.z edgeNode = nc.j();
                EdgeRecord edgeRecord = (EdgeRecord)edgeRecords.e(edgeNode);

                // Edge ends already settled, in this loop or the one above, only raise maxOffset
                // to their slot's position.
                if( !fixedEdges.c(edgeNode) )
                    {
                    b candidates = new b();
                    // Links are sorted with SlotOffsetOrder before the scan. The scan stops once a slot's
                    // offset reaches maxOffset, but only after at least one candidate has been
                    // found.
                    b links = new b(edgeNode.j());
                    links.sort(new SlotOffsetOrder(edgeNode, edgeRecords));

                    boolean feasible = false;
                    boolean stop = false;
                    PropagationHelper helper = new PropagationHelper();
                    // The helper first counts as capacity every unsettled edge end that follows
                    // this one in the edge-end chain.
                    helper.addCapacities(edgeNode);

                    for(y.b.ab ec = links.sf(); ec.d() && !stop; ec.c())
                        {
                        y.b.i link = ec.l();
                        slotNode = link.e(edgeNode);
                        slotRecord = (EdgeRecord)edgeRecords.e(slotNode);
                        double offset = ((Offset)slotRecord.getTarget()).offset;

                        // A slot is a candidate only if pendingCells stays feasible once this end
                        // and that slot are taken out; see isFeasibleWithout.
                        if( !fixedEdges.c(edgeNode) && isFeasibleWithout(pendingCells, slotRecord.getWeight(), edgeRecord.getWeight()) )
                            {
                            candidates.add(link);
                            }

                        stop = offset >= maxOffset;
                        if( stop && candidates.isEmpty() )
                            {
                            stop = false;
                            }
                        }

                    chosen = null;
                    // Candidates are taken out with hf() until addDemands accepts one; when none
                    // is accepted, chosen holds the last one taken and is used anyway.
                    while( !candidates.isEmpty() && !feasible )
                        {
                        chosen = (y.b.i)candidates.hf();
                        slotNode = chosen.e(edgeNode);
                        feasible = helper.addDemands(slotNode);
                        slotRecord = (EdgeRecord)edgeRecords.e(slotNode);
                        maxOffset = Math.max(maxOffset, ((Offset)slotRecord.getTarget()).offset);
                        }

                    // With no candidate at all the method returns here, and the final loop that
                    // moves edge ends does not run for this side.
                    if( chosen == null )
                        {
                        return;
                        }

                    // Settles the pair: the counts leave pendingCells, the link is kept, and both
                    // nodes are marked fixed.
                    releaseCapacity(pendingCells, slotRecord.getWeight(), edgeRecord.getWeight());
                    keepEdges.b(chosen, true);
                    fixedEdges.b(edgeNode, true);
                    fixedEdges.b(slotNode, true);

                    for(y.b.ab ec = slotNode.j(); ec.d(); ec.c())
                        {
                        y.b.i link = ec.l();

                        // Every other link of the chosen slot is deleted; an unsettled edge end
                        // left with a single link is settled at once through propagateAlongChains.
                        if( link != chosen )
                            {
                            y.b.z other = link.e(slotNode);
                            workGraph.i(link);

                            if( !fixedEdges.c(other) && other.o() == 1 )
                                {
                                chains.add(other);
                                propagateAlongChains(chains);
                                }
                            }
                        }
                    }
                else
                    {
                    // An end settled earlier had a single link when it was settled, so its first
                    // link leads to its slot.
                    slotNode = edgeNode.j().l().e(edgeNode);
                    slotRecord = (EdgeRecord)edgeRecords.e(slotNode);
                    maxOffset = Math.max(maxOffset, ((Offset)slotRecord.getTarget()).offset);
                    }
                }
            nc.f();

            // Move the edge ends to their slots.
            for(; nc.d(); nc.c())
                {
                y.b.z recordNode = nc.j();
                EdgeRecord record = (EdgeRecord)edgeRecords.e(recordNode);

                // Only slot nodes are visited; a slot with a kept link moves the edge end linked
                // to it onto the slot's segment and position.
                if( record.fixed )
                    {
                    qb target = ((Offset)record.getTarget()).segment;
                    double offset = ((Offset)record.getTarget()).offset;
                    y.b.i kept = null;
                    boolean found = false;

                    for(y.b.ab ec = recordNode.j(); ec.d() && !found; ec.c())
                        {
                        y.b.i link = ec.l();

                        if( keepEdges.c(link) )
                            {
                            kept = link;
                            found = true;
                            }
                        }

                    if( found )
                        {
                        y.b.z edgeNode = kept.e(recordNode);
                        y.b.i edge = (y.b.i)((EdgeRecord)edgeRecords.e(edgeNode)).getTarget();
                        EdgeState state = (EdgeState)nodeStates.e(edge);
                        y.b.h lc = state.lines();
                        boolean atSource = node == edge.y();

                        if( atSource )
                            {
                            lc.f();
                            }
                        else
                            {
                            lc.b();
                            }

                        qb current = (qb)segmentMap.e(lc.e());
                        // crossing is what current.b(edge, upper) returns for the edge on the
                        // segment it now lies on; both branches below act only when it is not
                        // null.
                        qb.Crossing crossing = current.b(edge, upper);

                        // Different target segment: the crossing is taken off the current segment,
                        // entered on the target at offset with the same span, and the end line
                        // moves there. Same segment at another position: the crossing is moved to
                        // offset and only the coordinate changes.
                        if( target != current && crossing != null )
                            {
                            current.b(crossing);
                            target.b(edge, offset, crossing.d, crossing.e);
                            moveEdgeEnd(edge, atSource, offset, target);
                            }
                        else if( crossing != null && offset != crossing.c )
                            {
                            target.b(crossing, offset);
                            moveEdgeEnd(edge, atSource, offset, null);
                            }

                        // A single-line edge is marked moved, which keeps it out of later edge-end
                        // sets in assignSide and lets computeSlots treat its crossing as a
                        // blocker.
                        if( lc.g() == 1 )
                            {
                            state.setMoved(true);
                            }
                        else
                            {
                            // With more lines, segmentMap is rekeyed to the edge's current line
                            // objects first, so the following lookup finds the line next to the
                            // moved end.
                            syncSegments(edge);

                            y.b.h nextLc = state.lines();
                            if( atSource )
                                {
                                nextLc.f();
                                nextLc.c();
                                }
                            else
                                {
                                nextLc.b();
                                nextLc.h();
                                }

                            y.j.h line = (y.j.h)nextLc.e();
                            qb next = (qb)segmentMap.e(line);
                            // The neighbouring line changed with the move, so its crossing on its
                            // segment is set again from the line's new end points.
                            next.b(next.b(edge), line.hd(), line.ed());
                            }
                        }
                    }
                }
            }


        // Maps the current path segments of the edge to the segments of its recorded path.
        private void syncSegments(y.b.i edge)
            {
            // Pairs the recorded lines with the current path lines in order, stopping when the
            // recorded lines run out; each segment mapping moves from the old line object to the
            // new one, and the state takes the new list.
            EdgeState state = (EdgeState)nodeStates.e(edge);
            y.j.SegmentCursor lines = graph.u(edge).e();
            y.b.h lc = state.lines();
            y.b.cb newLines = new y.b.cb();

            while( lc.d() )
                {
                y.j.h oldLine = (y.j.h)lc.e();
                y.j.h newLine = (y.j.h)lines.e();
                qb segment = (qb)segmentMap.e(oldLine);
                segmentMap.b(oldLine, null);
                segmentMap.b(newLine, segment);
                newLines.add(newLine);
                lc.c();
                lines.c();
                }

            state.setLines(newLines);
            }


        // Moves the given end of the edge to the given coordinate.
        private void moveEdgeEnd(y.b.i edge, boolean atSource, double coordinate, qb newSegment)
            {
            // Shifts the end point and the next point along the path to the new coordinate so the
            // end line stays straight; without bends the next point is the other end point of the
            // edge.
            EdgeState state = (EdgeState)nodeStates.e(edge);
            y.b.h lc = state.lines();

            if( atSource )
                {
                lc.f();
                }
            else
                {
                lc.b();
                }

            y.j.h line = (y.j.h)lc.e();
            qb segment = (qb)segmentMap.e(line);
            q_2 layout = graph.r(edge);
            y.j.n n1;
            y.j.n n2;

            if( atSource )
                {
                // Example: n() true, coordinate 50, source end at (30, 10) and first bend at (30,
                // 60) become (50, 10) and (50, 60).
                if( segment.n() )
                    {
                    n1 = new y.j.n(coordinate, graph.t(edge).e);
                    graph.c(edge, n1);

                    // With layout.hc() above zero the point after the source end is layout.h(0);
                    // otherwise it is the target end, read with graph.p and written with graph.e.
                    if( layout.hc() > 0 )
                        {
                        n2 = new y.j.n(coordinate, layout.h(0).e);
                        layout.b(0, n2.b, n2.e);
                        }
                    else
                        {
                        n2 = new y.j.n(coordinate, graph.p(edge).e);
                        graph.e(edge, n2);
                        }
                    }
                else
                    {
                    n1 = new y.j.n(graph.t(edge).b, coordinate);
                    graph.c(edge, n1);

                    if( layout.hc() > 0 )
                        {
                        n2 = new y.j.n(layout.h(0).b, coordinate);
                        layout.b(0, n2.b, n2.e);
                        }
                    else
                        {
                        n2 = new y.j.n(graph.p(edge).b, coordinate);
                        graph.e(edge, n2);
                        }
                    }
                }
            else if( segment.n() )
                {
                // Target end: the same steps with graph.p and graph.e for the end point, and the
                // point at index hc() - 1, or the source end from graph.t, as the point before it.
                n1 = new y.j.n(coordinate, graph.p(edge).e);
                graph.e(edge, n1);

                if( layout.hc() > 0 )
                    {
                    n2 = new y.j.n(coordinate, layout.h(layout.hc() - 1).e);
                    layout.b(layout.hc() - 1, n2.b, n2.e);
                    }
                else
                    {
                    n2 = new y.j.n(coordinate, graph.t(edge).e);
                    graph.c(edge, n2);
                    }
                }
            else
                {
                n1 = new y.j.n(graph.p(edge).b, coordinate);
                graph.e(edge, n1);

                if( layout.hc() > 0 )
                    {
                    n2 = new y.j.n(layout.h(layout.hc() - 1).b, coordinate);
                    layout.b(layout.hc() - 1, n2.b, n2.e);
                    }
                else
                    {
                    n2 = new y.j.n(graph.t(edge).b, coordinate);
                    graph.c(edge, n2);
                    }
                }

            // The new end line replaces the old one in segmentMap, mapped to newSegment when given
            // and otherwise to the old segment, and becomes the state's end line.
            y.j.h newLine = new y.j.h(n1, n2);
            segmentMap.b(line, null);
            segmentMap.b(newLine, newSegment != null ? newSegment : segment);
            state.setEndLine(atSource, newLine);
            }


        // Collects the segments of the same length that share the end nodes
        // of the first segment of the edge.
        private y.b.cb collectParallelSegments(y.b.z node, y.b.i edge, y.b.cb segments)
            {
            // Uses the edge's first line whichever end node is passed in; the result lists side
            // segments that share that line's end nodes.
            y.b.cb result = new y.b.cb();
            y.b.h lc = ((EdgeState)nodeStates.e(edge)).lines();
            lc.f();
            mb first = (mb)segmentMap.e(lc.e());
            double length = first.l();
            SideLists ends = (SideLists)nodeSegmentInfo.e(first);
            // The end nodes come from nodeSegmentInfo; for n() true the top and bottom lists give
            // the start and end nodes, otherwise left and right.
            y.b.cb startNodes = first.n() ? ends.top : ends.left;
            y.b.cb endNodes = first.n() ? ends.bottom : ends.right;

            if( !startNodes.isEmpty() && !endNodes.isEmpty() )
                {
                y.b.z startNode = (y.b.z)startNodes.getFirst();
                y.b.z endNode = (y.b.z)endNodes.getFirst();

                for(y.b.h sc = segments.df(); sc.d(); sc.c())
                    {
                    mb other = (mb)sc.e();

                    // Lengths are compared with ==, so a segment of length 40.0 matches only
                    // another of exactly 40.0.
                    if( other != first && other.l() == length )
                        {
                        SideLists otherEnds = (SideLists)nodeSegmentInfo.e(other);
                        y.b.z otherStart;
                        y.b.z otherEnd;

                        if( first.n() )
                            {
                            otherStart = (y.b.z)otherEnds.top.getFirst();
                            otherEnd = (y.b.z)otherEnds.bottom.getFirst();
                            }
                        else
                            {
                            otherStart = (y.b.z)otherEnds.left.getFirst();
                            otherEnd = (y.b.z)otherEnds.right.getFirst();
                            }

                        if( startNode == otherStart && endNode == otherEnd )
                            {
                            result.add(other);
                            }
                        }
                    }
                }

            return result;
            }


        // Collects the segments that cross the second segment of the edge path
        // at the given node.
        private y.b.cb collectNeighborSegments(y.b.z node, y.b.i edge, y.b.cb segments)
            {
            y.b.cb result = new y.b.cb();
            y.b.h lc = ((EdgeState)nodeStates.e(edge)).lines();
            mb endSegment;
            y.j.h nextLine;

            // At the source end the end line is the first and nextLine the second; at the target
            // end the end line is the last and nextLine the one before it.
            if( node == edge.y() )
                {
                lc.f();
                endSegment = (mb)segmentMap.e(lc.e());
                lc.c();
                nextLine = (y.j.h)lc.e();
                }
            else
                {
                lc.b();
                endSegment = (mb)segmentMap.e(lc.e());
                lc.h();
                nextLine = (y.j.h)lc.e();
                }

            mb nextSegment = (mb)segmentMap.e(nextLine);
            // nextNode is the node of nextLine's segment in the segment graph; a side segment
            // qualifies when nextNode is among its neighbours there.
            y.b.z nextNode = (y.b.z)segmentEdgeMap.e(nextSegment);

            for(y.b.h sc = segments.df(); sc.d(); sc.c())
                {
                mb other = (mb)sc.e();

                if( other == endSegment )
                    {
                    continue;
                    }

                for(y.b.f nc = ((y.b.z)segmentEdgeMap.e(other)).k(); nc.d(); nc.c())
                    {
                    if( nc.j() == nextNode )
                        {
                        result.add(other);
                        }
                    }
                }

            return result;
            }


        private void prepareSegments(y.b.cb segments, boolean upper)
            {
            // For each segment the slots are computed before crossings are collected; an empty
            // list leaves everything unchanged.
            if( segments.isEmpty() )
                {
                return;
                }

            for(y.b.h sc = segments.df(); sc.d(); sc.c())
                {
                qb segment = (qb)sc.e();
                computeSlots(segment, upper);
                collectCrossings(segment);
                }
            }


        // Collects the crossings of the linked segments that lie within the given segment.
        private void collectCrossings(qb segment)
            {
            // Rebuilds the obstacle list from scratch on every call.
            segment.clearObstacles();

            for(y.b.f nc = ((y.b.z)segmentEdgeMap.e(segment)).k(); nc.d(); nc.c())
                {
                qb crossingSegment = (qb)segmentOwners.e(nc.j());

                if( crossingSegment != null )
                    {
                    y.b.h cc = crossingSegment.crossings();

                    if( cc != null )
                        {
                        for(; cc.d(); cc.c())
                            {
                            qb.Crossing crossing = (qb.Crossing)cc.e();

                            // A crossing counts only when its span from d to e overlaps the open
                            // range (m(), g()); with m() 10 and g() 30, spans 5 to 10 and 30 to 40
                            // are skipped and 5 to 12 is kept.
                            if( !(crossing.e <= segment.m()) && !(crossing.d >= segment.g()) )
                                {
                                segment.addObstacle(crossing);
                                }
                            }
                        }
                    }
                }
            }


        // Computes the slots of the segment from its crossings, plus shifted slots
        // if shifting is allowed.
        private void computeSlots(qb segment, boolean upper)
            {
            // The nodes at the segment's ends come from nodeSegmentInfo; the first one, owner,
            // decides which end of a crossing edge is checked for fixed, locked or moved.
            SideLists neighbours = (SideLists)nodeSegmentInfo.e(segment);
            y.b.cb ends;

            if( segment.n() )
                {
                ends = upper ? neighbours.top : neighbours.bottom;
                }
            else
                {
                ends = upper ? neighbours.left : neighbours.right;
                }

            // A segment without such a node keeps its current slots.
            if( ends.isEmpty() )
                {
                return;
                }

            y.b.z owner = (y.b.z)ends.getFirst();
            y.b.h cc = segment.crossings();

            // With crossings the slot list is rebuilt: shifted slots before the first crossing,
            // one slot per crossing position, shifted slots after the last one.
            if( cc != null && cc.g() > 0 )
                {
                segment.clearSlots();
                segment.setSlotsFromCrossings(true);
                // first is the position c of the first crossing; the cursor is not advanced here,
                // so the group loop below starts with this same crossing.
                double first = ((qb.Crossing)cc.e()).c;

                // Slots before the first crossing.
                if( shiftAllowed )
                    {
                    if( gridEnabled )
                        {
                        // Grid positions in [m(), first - 1.0), each as a slot with the segment's
                        // full length l() as width.
                        y.b.cb positions = gridPositions(segment.m(), first - 1.0, segment.n());

                        if( positions != null )
                            {
                            for(y.b.h pc = positions.df(); pc.d(); pc.c())
                                {
                                segment.b(((Double)pc.e()).doubleValue(), segment.l(), upper);
                                }
                            }
                        }
                    else
                        {
                        // lower is the segment's n list; the last crossings of its segments may
                        // push the start up so shifted slots keep 2 * minSpacing from them.
                        y.b.cb lower = segment.n;
                        double lowLimit = segment.m() - minSpacing;
                        double lowerCrossing = lowLimit - 1.0;

                        for(y.b.h lc = lower.df(); lc.d(); lc.c())
                            {
                            double neighbourLast = ((qb)lc.e()).lastCrossing();

                            if( !Double.isNaN(neighbourLast) )
                                {
                                lowerCrossing = Math.max(lowerCrossing, neighbourLast);
                                }
                            }

                        // Example without neighbours: m() 0, minSpacing 5 and first 40 give
                        // lowLimit -5, start 5 and count floor(35 / 10) = 3, so slots at 30, 20
                        // and 10, counted down from the crossing.
                        double start = lowerCrossing > lowLimit ? lowerCrossing + 2.0 * minSpacing : segment.m() + minSpacing;
                        int count = (int)Math.floor((first - start) / (2.0 * minSpacing));

                        if( count > 0 )
                            {
                            for(int i = 1; i <= count; i++)
                                {
                                segment.b(first - i * 2 * minSpacing, segment.l(), upper);
                                }
                            }
                        }
                    }

                // One slot per group of crossings at the same position, unless it is blocked.
                double lastPos = first - 1.0;
                // lastPos starts just below the first crossing, so that crossing opens the first
                // group; low and high restart at the segment's j() and c() for every group and
                // narrow when a crossing blocks.
                double low = 0.0;
                double high = 0.0;
                qb.Crossing crossing = null;
                boolean blocked = false;
                boolean firstGroup = true;

                for(; cc.d(); cc.c())
                    {
                    crossing = (qb.Crossing)cc.e();

                    // A crossing at a new position closes the previous group: unless blocked, it
                    // becomes one slot at that group's position with width high - low, flagged
                    // atCrossing.
                    if( crossing.c > lastPos )
                        {
                        if( !firstGroup && !blocked )
                            {
                            segment.b(lastPos, high - low, upper).atCrossing = true;
                            }

                        lastPos = crossing.c;
                        low = segment.j();
                        high = segment.c();
                        blocked = false;
                        firstGroup = false;
                        }

                    if( !blocked )
                        {
                        if( upper )
                            {
                            // Upper side: a crossing starting at j() blocks only if its edge's end
                            // at owner is fixed or locked, or it reaches c() and the edge was
                            // moved; any other crossing cuts high to its start less the gap and
                            // blocks the group.
                            if( crossing.d == segment.j() )
                                {
                                EdgeState state = (EdgeState)nodeStates.e(crossing.f);
                                boolean atSource = crossing.f.y() == owner;
                                blocked = (state.isFixed(atSource) || state.isLocked(atSource))
                                        | (crossing.e == segment.c() && state.isMoved());
                                }
                            else
                                {
                                high = Math.min(high, crossing.d - (gridEnabled ? gridSpacing : 2.0 * minSpacing));
                                blocked = true;
                                }
                            }
                        else if( crossing.e == segment.c() )
                            {
                            // Other side, mirrored: a crossing ending at c() is tested on its
                            // edge, any other raises low to its end plus the gap, gridSpacing with
                            // the grid or 2 * minSpacing without.
                            EdgeState state = (EdgeState)nodeStates.e(crossing.f);
                            boolean atSource = crossing.f.y() == owner;
                            blocked = (state.isFixed(atSource) || state.isLocked(atSource))
                                    | (crossing.d == segment.j() && state.isMoved());
                            }
                        else
                            {
                            low = Math.max(low, crossing.e + (gridEnabled ? gridSpacing : 2.0 * minSpacing));
                            blocked = true;
                            }
                        }
                    }

                // The last group is closed here, as no later crossing triggers it.
                if( !blocked )
                    {
                    segment.b(lastPos, high - low, upper).atCrossing = true;
                    }

                // Slots after the last crossing.
                if( shiftAllowed )
                    {
                    if( gridEnabled )
                        {
                        // crossing is the last one visited, so grid slots lie in [its position +
                        // 1.0, g()).
                        y.b.cb positions = gridPositions(crossing.c + 1.0, segment.g(), segment.n());

                        if( positions != null )
                            {
                            for(y.b.h pc = positions.df(); pc.d(); pc.c())
                                {
                                segment.b(((Double)pc.e()).doubleValue(), segment.l(), upper);
                                }
                            }
                        }
                    else
                        {
                        // higher is the segment's s list; the first crossings of its segments may
                        // pull the end down.
                        y.b.cb higher = segment.s;
                        double highLimit = segment.g() + minSpacing;
                        double higherCrossing = highLimit + 1.0;

                        for(y.b.h hc = higher.df(); hc.d(); hc.c())
                            {
                            double neighbourFirst = ((qb)hc.e()).firstCrossing();

                            if( !Double.isNaN(neighbourFirst) )
                                {
                                higherCrossing = Math.min(higherCrossing, neighbourFirst);
                                }
                            }

                        // Example without neighbours: g() 100, minSpacing 5 and a last crossing at
                        // 60 give highLimit 105, end 95 and count floor(35 / 10) = 3, so slots at
                        // 70, 80 and 90.
                        double end = higherCrossing < highLimit ? higherCrossing - 2.0 * minSpacing : segment.g() - minSpacing;
                        int count = (int)Math.floor((end - crossing.c) / (2.0 * minSpacing));

                        if( count > 0 )
                            {
                            for(int i = 1; i <= count; i++)
                                {
                                segment.b(crossing.c + i * 2 * minSpacing, segment.l(), upper);
                                }
                            }
                        }
                    }
                }
            else if( shiftAllowed )
                {
                // Without crossings the slots spread over the whole segment.
                if( gridEnabled )
                    {
                    // Unlike the crossing branch, this one does not call clearSlots, so these
                    // slots join whatever g(upper) already holds.
                    y.b.cb positions = gridPositionsOf(segment);

                    if( positions != null )
                        {
                        for(y.b.h pc = positions.df(); pc.d(); pc.c())
                            {
                            segment.b(((Double)pc.e()).doubleValue(), segment.l(), upper);
                            }
                        }
                    }
                else
                    {
                    y.b.cb lower = segment.n;
                    double lowLimit = segment.m() - minSpacing;
                    double lowerCrossing = lowLimit - 1.0;

                    for(y.b.h lc = lower.df(); lc.d(); lc.c())
                        {
                        double neighbourLast = ((qb)lc.e()).lastCrossing();

                        if( !Double.isNaN(neighbourLast) )
                            {
                            lowerCrossing = Math.max(lowerCrossing, neighbourLast);
                            }
                        }

                    // start and end are computed as in the crossing branch, here around the whole
                    // segment.
                    double start = lowerCrossing > lowLimit ? lowerCrossing + 2.0 * minSpacing : segment.m() + minSpacing;

                    y.b.cb higher = segment.s;
                    double highLimit = segment.g() + minSpacing;
                    double higherCrossing = highLimit + 1.0;

                    for(y.b.h hc = higher.df(); hc.d(); hc.c())
                        {
                        double neighbourFirst = ((qb)hc.e()).firstCrossing();

                        if( !Double.isNaN(neighbourFirst) )
                            {
                            higherCrossing = Math.min(higherCrossing, neighbourFirst);
                            }
                        }

                    double end = higherCrossing < highLimit ? higherCrossing - 2.0 * minSpacing : segment.g() - minSpacing;
                    // Example: m() 0, g() 100, minSpacing 5 and no neighbours give start 5, end 95
                    // and count 9, so slots at 5, 15 and so on up to 85; end itself gets no slot.
                    int count = (int)Math.floor((end - start) / (2.0 * minSpacing));

                    if( count > 0 )
                        {
                        for(int i = 0; i < count; i++)
                            {
                            segment.b(start + i * 2 * minSpacing, segment.l(), upper);
                            }
                        }
                    }
                }
            }


        // Returns the grid positions in [from, to), or null if there are none.
        private y.b.cb gridPositions(double from, double to, boolean xAxis)
            {
            y.b.cb positions = null;
            // xAxis picks the origin's first coordinate b, otherwise its second coordinate e.
            double origin = xAxis ? gridOrigin.b : gridOrigin.e;
            // first is rounded down to the grid and raised one step if below from; last is rounded
            // down and lowered one step if it reaches to. Origin 0, step 10, from 13 and to 47
            // give 20, 30 and 40; with to 40 the list ends at 30.
            double first = (int)Math.floor((from - origin) / gridStep) * gridStep + origin;

            if( first < from )
                {
                first += (double)gridStep;
                }

            double last = (int)Math.floor((to - origin) / gridStep) * gridStep + origin;

            if( last >= to )
                {
                last -= (double)gridStep;
                }

            // When first exceeds last, as for from 13 and to 18, the list is created but stays
            // empty.
            if( first >= from && last < to )
                {
                positions = new y.b.cb();

                for(double p = first; p <= last; p += (double)gridStep)
                    {
                    positions.add(new Double(p));
                    }
                }

            return positions;
            }


        private y.b.cb gridPositionsOf(mb segment)
            {
            // Grid positions over the whole segment, on the coordinate chosen by its n() flag.
            return gridPositions(segment.m(), segment.g(), segment.n());
            }


        // Links the edge node to the slots of the segment that are wide enough
        // or lie at the given coordinate.
        private void linkSlots(y.b.z edgeNode, qb segment, double width, boolean upper, double coordinate)
            {
            // Adds a link only when both nodes still belong to workGraph; a slot at exactly the
            // line's coordinate is linked even when narrower than width.
            y.b.cb slots = segment.g(upper);

            if( slots == null )
                {
                return;
                }

            for(y.b.h sc = slots.df(); sc.d(); sc.c())
                {
                qb.Slot slot = (qb.Slot)sc.e();

                if( slot.position == coordinate && edgeNode.i() == workGraph && slot.e.i() == workGraph )
                    {
                    workGraph.b(edgeNode, slot.e);
                    }
                else if( slot.width >= width )
                    {
                    double bound = upper ? segment.j() + width : segment.c() - width;
                    EdgeRecord record = (EdgeRecord)edgeRecords.e(edgeNode);

                    if( edgeNode.i() == workGraph && slot.e.i() == workGraph )
                        {
                        workGraph.b(edgeNode, slot.e);
                        }
                    }
                }
            }


        // Links the edge node to the slots of the segment that are wide enough and still free.
        private void linkFreeSlots(y.b.z edgeNode, qb segment, double width, boolean upper)
            {
            // Unlike linkSlots, position alone never qualifies: a slot must be wide enough and
            // isBlocked must report false for its position, the bound and the edge.
            y.b.cb slots = segment.g(upper);

            if( slots == null )
                {
                return;
                }

            for(y.b.h sc = slots.df(); sc.d(); sc.c())
                {
                qb.Slot slot = (qb.Slot)sc.e();

                if( slot.width >= width )
                    {
                    // bound lies width inside the segment from j() on the upper side or from c()
                    // otherwise; with c() 20 and width 8 it is 12.
                    double bound = upper ? segment.j() + width : segment.c() - width;
                    EdgeRecord record = (EdgeRecord)edgeRecords.e(edgeNode);

                    if( !segment.isBlocked(slot.position, bound, (y.b.i)record.getTarget()) && edgeNode.i() == workGraph && slot.e.i() == workGraph )
                        {
                        workGraph.b(edgeNode, slot.e);
                        }
                    }
                }
            }


        // Adds one unit of capacity at the given position of the sorted track list.
        private void addMarker(y.b.cb tracks, double position)
            {
            // Expects tracks in ascending position and keeps them so: smaller positions are
            // passed, an equal one gains one capacity, otherwise a new track with demand 0 and
            // capacity 1 goes in through tracks.c at the first larger cell, or is appended when
            // none is larger.
            boolean done = false;
            y.b.m cell = tracks.nf();

            while( cell != null && !done )
                {
                Track track = (Track)cell.b();
                double pos = track.position;

                if( pos < position )
                    {
                    cell = tracks.d(cell);
                    }
                else if( pos == position )
                    {
                    track.capacity++;
                    done = true;
                    }
                else
                    {
                    cell = tracks.c(new Track(position, 0, 1), cell);
                    done = true;
                    }
                }

            if( !done )
                {
                tracks.add(new Track(position, 0, 1));
                }
            }


        // Adds one unit of demand to all tracks up to the given position.
        private void increaseDemand(y.b.cb tracks, double position)
            {
            // Walks from the first track and stops at the first position above the given one; with
            // tracks at 5, 10 and 20 and position 10, the first two gain one demand each.
            boolean done = false;
            y.b.m cell = tracks.nf();

            while( cell != null && !done )
                {
                Track track = (Track)cell.b();

                if( track.position <= position )
                    {
                    track.demand++;
                    cell = tracks.d(cell);
                    }
                else
                    {
                    done = true;
                    }
                }
            }


        /**
         * Counterpart of increaseDemand: tracks below the position lose one demand, a track
         * exactly at it loses one demand and one capacity and ends the walk, and a larger position
         * ends it unchanged.
         */
        private void decreaseDemand(y.b.cb tracks, double position)
            {
            boolean done = false;
            y.b.m cell = tracks.nf();

            while( cell != null && !done )
                {
                Track track = (Track)cell.b();
                double pos = track.position;

                if( pos < position )
                    {
                    track.demand--;
                    cell = tracks.d(cell);
                    }
                else if( pos == position )
                    {
                    track.demand--;
                    track.capacity--;
                    done = true;
                    }
                else
                    {
                    done = true;
                    }
                }
            }


        // Removes a demand and a capacity once a slot has been given to an edge end.
        private void releaseCapacity(y.b.cb tracks, double demandPosition, double capacityPosition)
            {
            // Walks from the first track: each track at or below demandPosition loses one demand,
            // the track at capacityPosition loses one capacity, and a track reaching zero capacity
            // is removed; the walk ends after the first track above demandPosition. Tracks 8
            // (demand 2, capacity 1) and 12 (demand 1, capacity 1) with positions 12 and 8 both
            // lose a demand and track 8 is removed.
            boolean done = false;

            for(y.b.h tc = tracks.df(); tc.d() && !done; tc.c())
                {
                Track track = (Track)tc.e();

                if( track.position <= demandPosition )
                    {
                    track.demand--;
                    }

                if( track.position == capacityPosition )
                    {
                    track.capacity--;
                    }

                if( track.capacity == 0 )
                    {
                    tracks.c(tc);
                    }

                done = track.position > demandPosition;
                }
            }


        // Checks whether the tracks can still be served without the given demand and capacity.
        private boolean isFeasibleWithout(y.b.cb tracks, double demandPosition, double capacityPosition)
            {
            // Checks copies of the counts and changes no track: tracks at or below demandPosition
            // lose one demand and the track at capacityPosition one capacity, as releaseCapacity
            // would. sum collects capacity over the visited tracks; a track fails with capacity
            // and less demand than sum, or with less demand than its own capacity. One track at 10
            // with demand 1 and capacity 1 passes when both are removed and fails when only the
            // demand is.
            boolean valid = true;
            int sum = 0;
            y.b.h tc = tracks.df();
            tc.b();

            for(; tc.d() && valid; tc.h())
                {
                Track track = (Track)tc.e();
                int demand = track.demand;
                int capacity = track.capacity;

                if( track.position <= demandPosition )
                    {
                    demand--;
                    }

                if( track.position == capacityPosition )
                    {
                    capacity--;
                    }

                sum += capacity;

                if( capacity > 0 && demand < sum )
                    {
                    valid = false;
                    }

                if( demand < capacity )
                    {
                    valid = false;
                    }
                }

            return valid;
            }


        /**
         * Gives every edge node of the chains that has one slot left this slot
         * and follows the nodes that are left with a single slot in turn.
         */
        private void propagateAlongChains(y.b.y_2 chains)
            {
            // Each node taken from chains has one link left and takes that slot; the slot's other
            // links are deleted, and neighbours left with one link join chains and are handled in
            // the same walk.
            for(y.b.f cc = chains.vf(); cc.d(); cc.c())
                {
                y.b.z person = cc.j();

                EdgeRecord personState = (EdgeRecord)edgeRecords.e(person);
                y.b.i firstEdge = person.j().l();
                y.b.z otherPerson = firstEdge.e(person);
                EdgeRecord otherPersonState = (EdgeRecord)edgeRecords.e(otherPerson);

                // The slot width is the demand position and the edge end's width the capacity
                // position, the same order as in resolveSide.
                releaseCapacity(pendingCells, otherPersonState.getWeight(), personState.getWeight());

                // for further processing ignore those edges
                keepEdges.b(firstEdge, true);
                // for further processing ignore those nodes
                fixedEdges.b(person, true);
                fixedEdges.b(otherPerson, true);
                chains.c(cc);

                for(y.b.ab ec = otherPerson.j(); ec.d(); ec.c())
                    {
                    y.b.i edge = ec.l();

                    // The link just kept is skipped, so the settled pair stays connected.
                    if( keepEdges.c(edge) )
                        {
                        continue;
                        }

                    y.b.z link = edge.e(otherPerson);
                    workGraph.i(edge);

                    if( ! fixedEdges.c(link) && link.o() == 1 )
                        {
                        chains.add(link);
                        }
                    }
                }
            }


        /**
         * Sums up capacities and demands along the chains of the work graph.
         */
        class PropagationHelper
            {
            /**
             * Own track list, separate from pendingCells, so the checks for one edge end leave the
             * shared counts alone.
             */
            private y.b.cb members;

            public PropagationHelper()
                {
                members = new y.b.cb();
                }


            /**
             * Adds the capacities of the edge nodes that follow the given edge node.
             */
            public void addCapacities(y.b.z a)
                {
                // A slot node adds nothing; for an edge end the chain is followed through getLink
                // from the node after it, and each unsettled edge end adds one capacity at its
                // weight.
                EdgeRecord aState = (EdgeRecord)edgeRecords.e(a);

                if( aState.fixed )
                    {
                    return;
                    }

                // The loop ends at a record without link, the last node of the chain.
                for(y.b.z n = (y.b.z)aState.getLink(); n != null; n = (y.b.z)aState.getLink())
                    {
                    aState = (EdgeRecord)edgeRecords.e(n);

                    if( fixedEdges.c(n) )
                        {
                        continue;
                        }

                    addMarker(members, aState.weight);
                    }
                }


            /**
             * Adds the demands of the slot nodes that follow the given slot node
             * and checks whether they can still be served.
             */
            public boolean addDemands(y.b.z a)
                {
                // An edge-end node is rejected with false; from a slot, each unsettled later slot
                // in the chain adds demand at its width, then checkPeers judges the totals.
                EdgeRecord aState = (EdgeRecord)edgeRecords.e(a);

                if( ! aState.fixed )
                    {
                    return false;
                    }

                for(y.b.z n = (y.b.z)aState.getLink(); n != null; n = (y.b.z)aState.getLink())
                    {
                    aState = (EdgeRecord)edgeRecords.e(n);

                    if( fixedEdges.c(n) )
                        {
                        continue;
                        }

                    increaseDemand(members, aState.weight);
                    }

                return checkPeers();
                }


            /**
             * Walks the tracks from the last to the first and checks whether
             * every demand can be served.
             */
            private boolean checkPeers()
                {
                // demand is a running total of capacities from the widest track down. Edge ends of
                // width 10 and 20 with slots of width 15 and 25 give track 20 demand 1 and track
                // 10 demand 2, which passes; with the 25 slot at 18, track 20 has demand 0 against
                // a total of 1 and fails.
                boolean valid = true;
                int demand = 0;

                y.b.h a = members.df();
                a.b();

                for(; a.d() && valid; a.h())
                    {
                    Track t = (Track)a.e();
                    demand += t.capacity;

                    if( t.capacity > 0 )
                        {
                        if( t.demand < demand )
                            {
                            valid = false;
                            }
                        }

                    if( t.demand < t.capacity )
                        {
                        valid = false;
                        }
                    }

                return valid;
                }

            }


        /**
         * A segment together with a position on it.
         */
        static class Offset
            {
            /**
             * Slot records keep their segment and slot position here; resolveSide reads offset for
             * maxOffset and as the new coordinate of a moved end.
             */
            public final qb segment;
            public final double offset;

            Offset(qb segment, double offset)
                {
                this.segment = segment;
                this.offset = offset;
                }
            }

        /**
         * The data of a work graph node, which stands either for a slot of a
         * segment or for an edge end.
         */
        static class EdgeRecord
            {
            /**
             * True for slot nodes, whose target is an Offset, and false for edge-end nodes, whose
             * target is the edge; every cast of getTarget() follows this flag.
             */
            public boolean fixed;

            private Object target;
            private int count;
            private int depth;
            /**
             * Next node of the same kind in the side's chain, or null at the chain's end; set
             * through setLink by assignSide and followed by PropagationHelper.
             */
            private Object link;
            private b edgeList;
            /**
             * Slot width for slot nodes, needed width for edge-end nodes; assignSide writes it
             * through setWeight for slots and directly for edge ends.
             */
            private double weight;

            public void setTarget(Object target)
                {
                this.target = target;
                }


            public Object getTarget()
                {
                return target;
                }


            public void setCount(int count)
                {
                this.count = count;
                }


            public int getCount()
                {
                return count;
                }


            public void decCount()
                {
                count--;
                }


            public void setDepth(int depth)
                {
                this.depth = depth;
                }


            public int getDepth()
                {
                return depth;
                }


            public void setLink(Object link)
                {
                this.link = link;
                }


            /**
             * Returns the link (next node) of this record.
             */
            public Object getLink()
                {
                return link;
                }


            /**
             * Adds an edge to the edge list, which is created upon request.
             */
            public void addEdge(y.b.i edge)
                {
                if( edgeList == null )
                    {
                    edgeList = new b();
                    }

                edgeList.add(edge);
                }


            /**
             * Returns null, not an empty cursor, when no edge was ever added.
             */
            public y.b.ab edges()
                {
                return edgeList != null ?
                   edgeList.sf() : null;
                }


            public void setWeight(double weight)
                {
                this.weight = weight;
                }


            public double getWeight()
                {
                return weight;
                }


            /**
             * Prints the record's edges to standard output, or a note when none were added.
             */
            public void dump()
                {

                if( edgeList == null )
                    {
                    System.out.println("  no real edges here");
                    return;
                    }

                for(y.b.ab ec = edgeList.sf(); ec.d(); ec.c())
                    {
                    System.out.println("  dec.edge() = "+ ec.l());
                    }
                }
            }


        /**
         * Groups the edges at a node by the side at which they end and gives
         * the order in which the sides are handled.
         */
        class PortAssignment
            {
            /**
             * Four buckets indexed by the side 0 to 3 that bucketOf returns.
             */
            private b[] buckets;
            /**
             * sequence lists the four side indices by non-increasing bucket size, and index points
             * into it.
             */
            private int[] sequence; /* to access */
            private int index; /* the current index on the EdgeLists */
            private y.b.z node;
            private uc graph;

            public PortAssignment(y.b.z node, y.b.l keyMap)
                {
                buckets = new b[4];
                sequence = new int[4]; /* to access */
                index = 0; /* the current index on the EdgeLists */

                for(int i = 0; i < 4; i++)
                    {
                    buckets[i] = new b();
                    }

                this.node = node;
                // graph is taken from the node itself and cast to uc.
                graph = (uc)
                this.node.i();

                // With a key map only unprocessed edges are sorted in and sides without an
                // accepted edge are emptied; without one every edge of the node is sorted in.
                if( keyMap != null )
                    {
                    fillBuckets(keyMap);
                    }
                else
                    {
                    fillAllBuckets();
                    }

                computeSequence();
                }


            /**
             * Fills the buckets with the unprocessed edges and keeps only the
             * buckets that hold an edge accepted by the key map.
             */
            private void fillBuckets(y.b.l keyMap)
                {
                boolean[] keep = new boolean[4];

                for(y.b.ab ec = node.j(); ec.d(); ec.c())
                    {
                    y.b.i edge = ec.l();

                    // Only process edges that have not been processed.
                    if( processedEdges.c(edge) )
                        {
                        continue;
                        }


                    // At its source an edge is classified by its first two points, at its target
                    // by its last two; either way the first point is the end at this node, so the
                    // edge needs at least two points.
                    boolean isSource = (node == edge.y());
                    y.b.cb points = graph.m(edge);
                    int lastIndex = points.size();
                    y.j.n n1;
                    y.j.n n2;

                    if( isSource )
                        {
                        n1 = (y.j.n)points.d(0);
                        n2 = (y.j.n)points.d(1);
                        }
                    else
                        {
                        n1 = (y.j.n)points.d(lastIndex - 1);
                        n2 = (y.j.n)points.d(lastIndex - 2);
                        }

                    int indirSide = bucketOf(n1, n2);

                    if( indirSide != -9 )
                        {
                        buckets[indirSide].add(edge);

                        if( keyMap.c(edge) )
                            {
                            keep[indirSide] = true;
                            }
                        }
                    }

                // Emptying happens after all edges are sorted in, so computeSequence sees the
                // trimmed sizes.
                for(int i = 0; i < 4; i++)
                    {
                    if( keep[i] )
                        {
                        continue;
                        }
                    buckets[i].clear();
                    }
                }


            private void fillAllBuckets()
                {
                // Unlike fillBuckets, processed edges are sorted in too; assignSide gives them no
                // work node.
                for(y.b.ab ec = node.j(); ec.d(); ec.c())
                    {
                    y.b.i edge = ec.l();
                    boolean isSource = (node == edge.y());
                    y.b.cb points = graph.m(edge);
                    int lastIndex = points.size();
                    y.j.n n1; y.j.n n2;

                    if( isSource )
                        {
                        n1 = (y.j.n)points.d(0);
                        n2 = (y.j.n)points.d(1);
                        }
                    else
                        {
                        n1 = (y.j.n)points.d(lastIndex - 1);
                        n2 = (y.j.n)points.d(lastIndex - 2);
                        }

                    int indirSide = bucketOf(n1, n2);

                    if( indirSide != -9 )
                        {
                        buckets[indirSide].add(edge);
                        }
                    }
                }


            /**
             * Classifies the end segment of an edge at the node.
             *
             * @return 0 or 1 if both points share the first coordinate, 2 or 3 if
             * they share the second one, -9 otherwise.
             */
            private int bucketOf(y.j.n n1, y.j.n n2)
                {
                int edgeSide;

                // Same rule as classifySide with this PortAssignment's node as owner; n2 is the
                // point next to the end at the node.
                if( Math.abs(n1.b -n2.b) < EPSILON )
                    {
                    double mid = graph.o(node) + graph.y(node) / 2.0;

                    edgeSide = (n2.e <= mid)? 0 : 1;
                    }

                else if( Math.abs(n1.e -n2.e) < EPSILON )
                    {
                    double mid = graph.v(node) + graph.r(node) / 2.0;

                    edgeSide = (n2.b <= mid)? 2 : 3;
                    }

                else
                    {
                    edgeSide = -9;
                    }

                return (edgeSide);
                }


            private void computeSequence()
                {

                // The first one is the most demanding...
                // compute the maxima
                int localMaxIndex = -1;
                // The maximum takes the first index with the largest size (strict >), the minimum
                // the last with the smallest (<=), so the two differ even when all sizes tie.
                // Sizes 3, 0, 5, 1 give sequence 2, 0, 3, 1; four empty buckets give 0, 1, 2, 3.
                int localMaxValue = Integer.MIN_VALUE;
                int localMinIndex = -1;
                int localMinValue = Integer.MAX_VALUE;

                for(int i = 0; i < 4; i++)
                    {
                    if( buckets[i].size() > localMaxValue )
                        {
                        localMaxIndex = i;
                        localMaxValue = buckets[i].size();
                        }

                    if( buckets[i].size() <= localMinValue )
                        {
                        localMinIndex = i;
                        localMinValue = buckets[i].size();
                        }
                    }

                sequence[0] = localMaxIndex;
                sequence[3] = localMinIndex;
                // remove extremes
                int[] sequence2 = new int[2];
                sequence2[0] = 0;
                sequence2[1] = 0;

                // The two remaining indices land in sequence2 with the larger index at slot 0; the
                // bigger bucket goes first, and on a tie the smaller index does.
                for(int i = 0; i < 4; i++)
                    {
                    if( (i == localMinIndex) || (i == localMaxIndex) )
                        {
                        continue;
                        }
                    sequence2[1] = sequence2[0];
                    sequence2[0] = i;
                    }

                int la =buckets[sequence2[0]].size();
                int lb =buckets[sequence2[1]].size();
                if( la > lb )
                    {
                    sequence[1] = sequence2[0];
                    sequence[2] = sequence2[1];
                    }
                else
                    {
                    sequence[1] = sequence2[1];
                    sequence[2] = sequence2[0];
                    }
                }


            public void reset()
                {
                index = 0;
                }


            /**
             * Returns false once all four sides are used; currentBucket() and currentSide() must
             * not be called after that, as index 4 lies outside sequence.
             */
            public boolean advance()
                {
                return (++index) >= 0 && index < 4;
                }


            public b currentBucket()
                {
                return buckets[ sequence[index] ];
                }


            public int currentSide()
                {
                return sequence[index];
                }


            /**
             * Returns the edges for the side indicated by <code>side</code>.
             * When the side is unknown <code>null</code> will returned.
             */
            public b bucketForSide(byte side)
                {
                // Maps codes 1, 2, 4 and 8 to buckets 0, 1, 3 and 2, the reverse of segMode; any
                // other code returns null.
                b buffer = null;

                switch(side)
                    {
                case 1:
                    buffer = buckets[0];
                break;

                case 2:
                    buffer = buckets[1];
                break;

                case 4:
                    buffer = buckets[3];
                break;

                case 8:
                    buffer = buckets[2];
                break;

                default:
                break;
                    }

                return buffer;
                }


            public String toString()
                {
                // Shows the node, all four entries of the sequence and the current index.
                StringBuffer buffer = new StringBuffer();
                buffer.append("[n: ").append(node);
                buffer.append("; sequence = (");

                for(int i = 0; i < 3; i++)
                    {
                    buffer.append(sequence[i]).append(", ");
                    }
                buffer.append(sequence[3]).append(")");
                buffer.append("; currIndex = ").append(index).append("]");

                return buffer.toString();
                }
            }


        // A position along a node side with the demand and the capacity of the slots there.
        static class Track
            {
            /**
             * Width position, number of slots at least that wide (demand) and number of edge ends
             * of exactly that width (capacity), as pendingCells and the helper lists use them.
             */
            double position;
            int demand;
            int capacity;

            Track(double pos, int dem, int pot)
                {
                position = pos;
                demand = dem;
                capacity = pot;
                }
            }


        /**
         * Factory methods that only create the nested types; newNodeSlots sorts edges into buckets
         * at once through the PortAssignment constructor.
         */
        PortAssignment newNodeSlots(y.b.z person,
                    y.b.l bucky)
            {
            return new PortAssignment(person, bucky);
            }


        // utilities
        EdgeRecord newEdgeRecord()
            {
            return new EdgeRecord();
            }


        Offset newOffset(qb seg, double coord)
            {
            return new Offset(seg, coord);
            }


        PropagationHelper newPropagationHelper()
            {
            return new PropagationHelper();
            }


        Track newTrack(double pos, int dem, int pot)
            {
            return new Track(pos, dem, pot);
            }


        /**
         * Debug output: each segment's print() under sightV for verticals and sightH for
         * horizontals.
         */
        private void printSightLines()
            {
            System.out.println("sightV");
            for(y.b.h nc = verticalSegments.df() ; nc.d() ; nc.c() )
                {
                qb seg = (qb)nc.e();
                seg.print();
                }
            System.out.println("sightH");
            for(y.b.h nc = horizontalSegments.df() ; nc.d() ; nc.c() )
                {
                qb seg = (qb)nc.e();
                seg.print();
                }
            }


        /**
         * Debug output of the node and edge counts of aGraph, then each node and edge.
         */
        private void dumpGraph(y.b.e aGraph, String note)
            {
            System.out.print(note);
            System.out.println( aGraph.cb() +" nodes, "+
                    aGraph.v() +" edges");

            // run graph thru
            for(y.b.f nc = aGraph.n(); nc.d(); nc.c())
                {
                System.out.println("  node:"+ nc.j());
                }

            for(y.b.ab ec = aGraph.f(); ec.d(); ec.c())
                {
                System.out.println("  edge:"+ ec.l());
                }
            }


        /**
         * Like dumpGraph, adding each edge's keepEdges mark.
         */
        private void dumpGraphKept(y.b.e aGraph, String note,
              boolean kept)
            {
            System.out.print(note);
            System.out.println( aGraph.cb() +" nodes, "+
                    aGraph.v() +" edges");

            for(y.b.f nc = aGraph.n(); nc.d(); nc.c())
                {
                System.out.println("  node:"+ nc.j());
                }

            for(y.b.ab ec = aGraph.f(); ec.d(); ec.c())
                {
                System.out.println("  edge:"+ ec.l() +" ; keep = "+ keepEdges.c(ec.l()));
                }
            }


        /**
         * Prints each track as position; demand // capacity.
         */
        private void dumpCapacity(y.b.cb shelf)
            {
            System.out.println("____DEBUG_printCapacityAndDemand()");
            for(y.b.h nc = shelf.df(); nc.d(); nc.c())
                {
                Track t = (Track)nc.e();
                System.out.println("  "+t.position +"; "+ t.demand +" // "+ t.capacity);
                }
            }

    }
