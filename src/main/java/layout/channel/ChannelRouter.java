/*
 * Assigns coordinates to the edge segments held in a TrackMap, one channel (chain of neighbouring
 * segments) at a time, and then copies the resulting track paths back onto the graph. Segments are
 * split into regular and reversed lists, and each list is swept in order of position into chains:
 * segments that overlap in extent and lie closer than their edges' minimal distance end up in the
 * same chain. Each unlocked chain is sorted, grouped, and positioned by ChainPass. Between passes,
 * nearly aligned segments may be joined by inserting extra segments into their tracks, and the
 * chains are then rebuilt once. The chainOf map is filled while chains are built and grouped, and
 * computeSpan reads it; setContext must be called before layoutChannels.
 */
package layout.channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import y.base.Edge;
import y.base.EdgeArray;
import y.base.EdgeCursor;
import y.base.ListCell;
import y.base.ListCursor;
import y.base.NodeQueue;
import y.flow.FlowInfo;
import y.layout.Direction;
import app.layout.edgerouter.LayoutGraph;
import y.util.Sorting;

public class ChannelRouter {
    /**
     * Maps each segment, and each group representative added in groupSegments, to the SegmentChain
     * holding it. computeSpan uses it to find a neighbour's position, and a miss there makes the
     * span null. It is cleared at the start of every pass and by reset.
     */
    private HashMap chainOf = new HashMap();
    /**
     * Holds no state, so one instance serves every buildChains call.
     */
    private static final SegmentComparator segmentComparator = new SegmentComparator();
    /**
     * Tolerance and margin in layout units: two chain positions closer than this count as aligned
     * in areClose, and createOffsetSegment shrinks the extent by this much at each end.
     */
    static final int UNIT = 1;
    /**
     * Supplies the graph and per-edge data (getSupport) and is dereferenced without a null check,
     * so it must be set before layoutChannels runs.
     */
    private LayoutContext context;

    public void setContext(LayoutContext lc) {
        this.context = lc;
    }

    /**
     * Drops the chain lookup and the context, so setContext is needed again before the next
     * layout.
     */
    public void reset() {
        this.chainOf.clear();
        this.context = null;
    }

    protected LayoutContext getContext() {
        return this.context;
    }

    private LayoutGraph getLayoutData() {
        return this.context.getGraph();
    }

    /**
     * Lays out the channels, then writes the track path of each edge in idarray to the graph, and
     * records in tm whether segments were merged. With LayoutSupport.uic at zero there are at most
     * two passes. Each pass rebuilds chains from tm, sets spacing, and sorts and places them. The
     * second pass runs only when processChains changed the tracks, so that the newly inserted
     * segments are chained and placed too. An edgeless graph returns at once and leaves tm
     * untouched.
     */
    public void layoutChannels(EdgeArray idarray, TrackMap tm) {
        int flag = LayoutSupport.uic;
        LayoutGraph g = getLayoutData();
        if (g.edgeCount() == 0) {
            return;
        }
        NodeQueue channel = null;
        boolean merged = false;
        // Looked up once; when flow is enabled, segments only receive centre positions (see
        // sortChains) and no merging is attempted.
        FlowInfo flow = FlowInfo.forGraph(g);
        int counter = 0;
        // at most two passes; a second pass only runs after segments were merged
        while (true) {
            pass:
            {
                if (counter < 2) {
                    this.chainOf.clear();
                    channel = collectChains(tm);
                    assignSegmentPositions(channel);
                    Comparator comp = createComparator(channel, tm, this.context);
                    sortChains(channel, comp);
                    if (flag != 0) {
                        break;
                    }
                    // Centre positions are final here, so group links are cleared and the chains
                    // are finalized without a merge step.
                    if (flow.isEnabled()) {
                        resetChainSegments(channel);

                        if (flag == 0) break pass;
                    }
                    // merged stays true once set, so merging is tried only in the first pass.
                    // The same value marks the track map as changed.
                    if (!merged) {
                        merged = processChains(channel, tm);
                        if (!merged) {
                            resetChainSegments(channel);

                            if (flag == 0) break pass;
                        }
                    }
                    resetChainSegments(channel);
                    counter++;
                    if (flag == 0) continue;
                }
            }
            // Runs on the chains of the last pass only, turning chain positions into segment
            // locations and expanding group representatives back into their members.
            finalizeChains(channel);
            break;
        }
        // Only edges listed in idarray get a path written; the other edges keep theirs even though
        // their segments were placed.
        EdgeCursor edges = idarray.edges();
        while (edges.ok()) {
            Edge pc = edges.edge();
            Track track = tm.getTrack(pc);
            g.setPath(pc, track.getPath());
            edges.next();
            if (flag != 0) return;
            if (flag != 0) break;
        }
        // Tells the caller whether tracks gained inserted segments during this call.
        tm.setChanged(merged);
    }

    /**
     * Clears the per-segment group link set by groupSegments, so that the next pass and
     * tryMergeSegments do not see groups from an earlier layout. The chain's own group list, which
     * ungroupSegments uses, is left alone.
     */
    private void resetChainSegments(NodeQueue chains) {
        int temp = LayoutSupport.uic;
        ListCell cursor = chains.firstCell();
        while (cursor != null) {
            SegmentChain sc = (SegmentChain) cursor.getInfo();
            Iterator e = sc.getSegments().iterator();
            while (e.hasNext()) {
                Segment seg = (Segment) e.next();
                seg.setGroup(null);
                if (temp != 0) return;
                if (temp != 0) break;
            }
            cursor = cursor.next();

            if (temp != 0) return;
            if (temp != 0) break;
        }
    }

    /**
     * Tries merging inside every chain and reports whether any chain changed a track; a failure in
     * one chain does not stop the others.
     */
    private boolean processChains(NodeQueue chains, TrackMap tm) {
        int flags = LayoutSupport.uic;
        boolean merged = false;
        ListCell cursor = chains.firstCell();
        while (cursor != null) {
            SegmentChain chain = (SegmentChain) cursor.getInfo();

            merged |= tryMergeSegments(chain, tm);
            cursor = cursor.next();
            if (0 != flags) {
                return merged;
            }
            if (0 != flags) {
                return merged;
            }
        }
        return merged;
    }

    /**
     * Walks consecutive segment pairs in the chain's sorted order and joins a pair when they are
     * at almost the same position (within UNIT) but their spans only partly overlap. It then
     * inserts an end segment and an offset segment on the track of whichever side has a free end.
     * Returns true if at least one pair was joined.
     */
    private boolean tryMergeSegments(SegmentChain chain, TrackMap tm) {
        int flags = LayoutSupport.uic;
        boolean merged = false;
        ArrayList segments = chain.getSegments();
        Segment seg1 = null;
        for (int i = 0; i < segments.size(); i++) {
            Segment seg2 = (Segment) segments.get(i);

            // Group representatives have no edge and are skipped. At least one of the two must be
            // movable, neither may already be bundled from an earlier join, and they must not
            // share a group. With both groups null, the pair still qualifies.
            if ((seg1 != null)
                    && (seg1.getEdge() != null)
                    && (seg2.getEdge() != null)
                    && ((!seg1.isFixed()) || (!seg2.isFixed())) &&
                    (seg1.getBundle() == null) &&
                    (seg2.getBundle() == null) &&
                    (haveDifferentGroups(seg1, seg2)) && (
                    (areClose(seg1, seg2, chain)))) {
                Track track1 = getTrackOf(seg1, tm);
                Track track2 = getTrackOf(seg2, tm);

                // A span runs from the position of the previous neighbour on the track to that of
                // the next one; it is null when a neighbour belongs to no chain.
                Interval span1 = computeSpan(seg1, track1);
                Interval span2 = computeSpan(seg2, track2);
                // Spans must touch or overlap. A distance of exactly 0 is required, so separated
                // spans are never joined.
                if ((span1 != null) && (span2 != null) && (span1.distance(span2) == 0.0D)) {
                    Interval overlap = Interval.intersection(span1, span2);

                    // Only a partial overlap qualifies: if either span lies fully inside the
                    // other, the overlap equals that span's size and the pair is left alone.
                    if ((overlap.getSize() < span1.getSize()) && (overlap.getSize() < span2.getSize())) {
                        boolean firstIsLeft = span1.getMin() < span2.getMin();
                        Segment left = firstIsLeft ? seg1 : seg2;
                        Segment right = firstIsLeft ? seg2 : seg1;

                        // Example: overlap [20,30], left extent [5,40] and no port range give
                        // leftEndSpan [5,20]. A right segment with extent [25,60] gives
                        // rightEndSpan [30,60].
                        Interval leftEndSpan = computeEndSpan(overlap, left);
                        Interval rightEndSpan = computeStartSpan(overlap, right);

                        // For a segment that does not run RIGHT or DOWN, the free end next to the
                        // overlap is on the side of its previous track neighbour, so isFreeEnd
                        // looks at index - 1.
                        boolean leftIsFreeEnd = !isIncreasing(left);
                        boolean leftIsNeighbour = isFreeEnd(left, leftEndSpan, leftIsFreeEnd, tm);
                        boolean rightIsFreeEnd = isIncreasing(right);
                        boolean rightIsNeighbour = isFreeEnd(right, rightEndSpan, rightIsFreeEnd, tm);
                        if ((leftIsNeighbour) || (rightIsNeighbour)) {
                            boolean useLeft = leftIsNeighbour;
                            if ((leftIsNeighbour) && (rightIsNeighbour)) {
                                useLeft = leftEndSpan.getSize() >= rightEndSpan.getSize();
                            }
                            // When both sides qualify, the side with the longer stretch beyond the
                            // overlap moves (ties go left).
                            Segment moving = useLeft ? left : right;
                            boolean movingIsEnd = isIncreasing(moving);
                            // The XOR picks the track belonging to the moving segment: moving is
                            // seg1 when firstIsLeft equals useLeft, and then track1 is used.
                            boolean shiftIsRight = firstIsLeft ^ useLeft;
                            Track moveTrack = shiftIsRight ? track2 : track1;

                            // Same index rule as in isFreeEnd: one step back when the free end
                            // lies before the segment, one step forward otherwise.
                            int neighbourIndex = useLeft ? leftIsFreeEnd ? moving.getIndex() - 1 : moving.getIndex() + 1 : rightIsFreeEnd ? moving.getIndex() - 1 : moving.getIndex() + 1;

                            Interval newSpan = useLeft ? leftEndSpan : rightEndSpan;

                            Segment neighbour = moveTrack.getSegment(neighbourIndex);
                            boolean neighbourIsEnd = isIncreasing(neighbour);
                            // The two flags tell connectSegments on which end of the neighbour the
                            // new end segment attaches and where the offset segment is inserted.
                            // newSpan becomes the end segment's span, and the overlap becomes the
                            // offset segment's range.
                            connectSegments(moving, neighbour, neighbourIsEnd ^ (useLeft ^ movingIsEnd), useLeft ^ movingIsEnd, newSpan, overlap, tm);

                            merged = true;
                        }
                    }
                }
            }
            seg1 = seg2;

            if (0 == flags) continue;
            return merged;
        }
        return merged;
    }

    /**
     * Returns the part of seg's range after span, or null when the segment's port range does not
     * start past span's end. Without a port range it runs from span.getMax() to the extent's end.
     */
    private static Interval computeStartSpan(Interval span, Segment seg) {
        Interval value = null;
        if (seg.getPortRange() == null) {
            value = new Interval(span.getMax(), seg.getExtent().getMax());
        } else if (span.getMax() < seg.getPortRange().getMin()) {
            value = Interval.between(seg.getPortRange(), span);
        }
        return value;
    }


    /**
     * Mirror of computeStartSpan: the stretch of seg before span. It ends at span.getMin() when
     * seg has no port range, and it is null when the port range reaches into span.
     */
    private static Interval computeEndSpan(Interval span, Segment seg) {
        Interval value = null;
        if (seg.getPortRange() == null) {
            value = new Interval(seg.getExtent().getMin(), span.getMin());
        } else if (seg.getPortRange().getMax() < span.getMin()) {
            value = Interval.between(seg.getPortRange(), span);
        }
        return value;
    }

    /**
     * Uses positions assigned within the chain, not final locations. Example: 10.0 and 10.4 are
     * close, 10.0 and 11.0 are not.
     */
    private static boolean areClose(Segment seg1, Segment seg2, SegmentChain chain) {
        return Math.abs(chain.getPosition(seg1) - chain.getPosition(seg2)) < UNIT;
    }


    private static boolean haveDifferentGroups(Segment seg1, Segment seg2) {
        return (seg1.getGroup() == null) || (seg1.getGroup() != seg2.getGroup());
    }


    /**
     * Inserts into the track of seg1's edge a new end segment (index seg1+1) plus an offset
     * segment. It also pins the port ranges of seg1 and seg2 to the single point facing the join.
     * When the lower-index segment is grouped, the same insertion is repeated on every member's
     * track, and the new segments are bundled so that tryMergeSegments will not join them again.
     */
    private void connectSegments(Segment seg1, Segment seg2, boolean d1End, boolean d2End, Interval d1Span, Interval d2Span, TrackMap tm) {
        int temp = LayoutSupport.uic;
        int i1 = seg1.getIndex();
        int i2 = seg2.getIndex();

        // The group of whichever segment comes first on the track decides whether the whole
        // group's tracks are changed.
        SegmentGroup group = i1 < i2 ? seg1.getGroup() : seg2.getGroup();
        Track t1;
        Segment ns1;
        Segment os1;
        if (group == null) {
            t1 = tm.getTrack(seg1.getEdge());
            ns1 = createEndSegment(seg1, seg2, d1End, d1Span);
            os1 = createOffsetSegment(seg1, seg2, d2End, d1Span, d2Span);

            // A port range collapses to one endpoint, e.g. [4,8] becomes [4,4] or [8,8], so the
            // port sits where the inserted segment meets the edge.
            Interval span = seg1.getPortRange();
            if (span != null) {
                double pos = (d2End ^ isIncreasing(seg1)) ? span.getMin() : span.getMax();

                seg1.setPortRange(new Interval(pos, pos));
            }
            span = seg2.getPortRange();
            if (span != null) {
                double pos = d1End ? span.getMax() : span.getMin();

                seg2.setPortRange(new Interval(pos, pos));
            }
            // Both new segments go into one track call; their indices were taken from seg1 before
            // insertion.
            t1.insertSegments(ns1, os1);

            if (temp == 0) return;
        }
        Segment s2;
        // Every member track gets its own pair of segments at indices i1 and i2. Members whose
        // track lacks either index are skipped.
        ArrayList newSegments = new ArrayList(group.getSegments().size());
        SegmentGroup ngroup = new SegmentGroup(d1Span, newSegments);
        ArrayList offsetSegments = new ArrayList(group.getSegments().size());
        SegmentGroup ogroup = new SegmentGroup(null, offsetSegments);

        Iterator e = group.getSegments().iterator();
        double minGroupPos = Double.MAX_VALUE;
        double maxGroupPos = -Double.MAX_VALUE;
        while (e.hasNext()) {
            Segment os = (Segment) e.next();
            // Member segments are looked up by the indices of seg1 and seg2, on the assumption
            // that grouped tracks share the same layout at those indices.
            t1 = tm.getTrack(os.getEdge());
            s2 = t1.getSegment(i1);
            Segment farSegment = t1.getSegment(i2);
            if ((s2 != null) && (farSegment != null)) {
                Segment ns = createEndSegment(s2, farSegment, d1End, d1Span);

                ns.setBundle(ngroup);
                newSegments.add(ns);

                Segment os2 = createOffsetSegment(s2, farSegment, d2End, d1Span, d2Span);
                offsetSegments.add(os2);

                // The offset group's range is the hull of its members' position ranges, e.g. [3,7]
                // and [5,12] give [3,12].
                minGroupPos = Math.min(minGroupPos, os2.getPositionRange().getMin());
                maxGroupPos = Math.max(maxGroupPos, os2.getPositionRange().getMax());

                Interval span = s2.getPortRange();
                if (span != null) {
                    double pos = (d2End ^ isIncreasing(s2)) ? span.getMin() : span.getMax();

                    s2.setPortRange(new Interval(pos, pos));
                }
                span = farSegment.getPortRange();
                if (span != null) {
                    double pos = d1End ? span.getMax() : span.getMin();

                    farSegment.setPortRange(new Interval(pos, pos));
                }
                t1.insertSegments(ns, os2);
            }
            if (temp != 0) {
                break;
            }
        }

        // The end segments all share d1Span as their group span. The offset group's range is only
        // known after the loop, so it is set before the offset segments are bundled.
        ngroup.complete();

        ogroup.setPositionRange(new Interval(minGroupPos, maxGroupPos));

        for (int i = 0; i < offsetSegments.size(); i++) {
            Segment seg = (Segment) offsetSegments.get(i);
            seg.setBundle(ogroup);

            if (temp != 0) return;
        }
        ogroup.complete();
    }


    /**
     * Builds the segment that carries the edge across at the offset position, with an extent of
     * seg2's extent shrunk by UNIT at both ends, e.g. [10,50] becomes [11,49]. Its position range
     * is the hull of span and overlap.
     */
    private Segment createOffsetSegment(Segment seg1, Segment seg2, boolean d2End, Interval span, Interval overlap) {
        Interval extent = new Interval(seg2.getExtent().getMin() + UNIT, seg2.getExtent().getMax() - UNIT);
        // The offset segment either takes seg1's slot or goes two places after it, leaving room
        // for the end segment at seg1+1.
        int index = d2End ? seg1.getIndex() : seg1.getIndex() + 2;

        return new Segment(seg1.getEdge(), index, seg1.getDirection(), extent, overlap, Interval.hull(span, overlap), null);
    }

    /**
     * Builds the short segment at index os1+1 that carries os2's direction over d1Span. It sits at
     * os2's extent start when d2side is true, and at its end otherwise.
     */
    private Segment createEndSegment(Segment os1, Segment os2, boolean d2side, Interval d1Span) {
        Interval edgeSpan = d2side ? new Interval(os2.getExtent().getMin(), os2.getExtent().getMin()) : new Interval(os2.getExtent().getMax(), os2.getExtent().getMax());

        return new Segment(os1.getEdge(), os1.getIndex() + 1, os2.getDirection(), d1Span, edgeSpan, os2.getExtent(), null);
    }

    /**
     * An end is free if there is a span beyond the overlap and the segment is either ungrouped or
     * moves with its whole group. For a group, each member's track must have a segment at the
     * neighbouring index, and all of those segments must share one direction.
     */
    private boolean isFreeEnd(Segment seg1, Interval endSpan, boolean last, TrackMap tm) {
        int flag = LayoutSupport.uic;
        if (endSpan == null) {
            return false;
        }
        if (seg1.getGroup() == null) {
            return true;
        }
        Direction neighbourDirection = null;

        // A group whose first segment would need a predecessor at index -1 cannot move.
        int i1 = last ? seg1.getIndex() - 1 : seg1.getIndex() + 1;
        if (i1 < 0) {
            return false;
        }
        // every grouped segment must have a neighbour with the same direction at that index
        Iterator gi = seg1.getGroup().getSegments().iterator();
        while (gi.hasNext()) {
            Segment seg = (Segment) gi.next();
            Track t1 = tm.getTrack(seg.getEdge());
            if (t1.size() <= i1) {
                return false;
            }
            Direction neighbour = t1.getSegment(i1).getDirection();
            if (neighbourDirection == null) {
                neighbourDirection = neighbour;
                if (flag == 0) {
                    continue;
                }
            }
            if (!neighbourDirection.equals(neighbour)) {
                return false;
            }
        }

        return true;
    }


    /**
     * Group representatives carry no edge, so the track of the group's first member stands in for
     * them.
     */
    private Track getTrackOf(Segment seg, TrackMap tm) {
        if (seg.getEdge() == null) {
            return getTrackOf((Segment) seg.getGroup().getSegments().get(0), tm);
        }
        return tm.getTrack(seg.getEdge());
    }

    /**
     * RIGHT and DOWN count as increasing coordinates; any other direction, including null, does
     * not.
     */
    private boolean isIncreasing(Segment seg) {
        return (seg.getDirection() == Direction.RIGHT) || (seg.getDirection() == Direction.DOWN);
    }

    /**
     * Derives the coordinate range a segment covers along its own axis from where its track
     * neighbours are placed. A first or last segment uses its own extent end instead. Example: a
     * middle segment whose previous neighbour has chain position 40 and whose next has 90 gives
     * [40,90].
     */
    private Interval computeSpan(Segment seg, Track track) {
        int flag = LayoutSupport.uic;
        int index = seg.getIndex();
        // For index 0 the start is the extent minimum when the segment increases and the extent
        // maximum otherwise, matching the direction of travel.
        boolean start = (index == 0) && (isIncreasing(seg));
        double spanStart;
        startSide:
        {
            if (index == 0) {
                if (start) {
                    spanStart = seg.getExtent().getMin();

                    if (flag == 0) break startSide;
                }
                spanStart = seg.getExtent().getMax();
                if (flag == 0) break startSide;
            }
            // A middle segment can be read before its neighbours are placed, so the neighbour's
            // current chain position is used.
            Segment startNeighbour = track.getSegment(index - 1);
            startLookup:
            {
                // Bundled and grouped segments are chained only through their representative, so
                // the lookup uses the bundle representative, or else the group representative.
                if ((startNeighbour.getBundle() != null)) {
                    startNeighbour = startNeighbour.getBundle().getRepresentative();

                    if (flag == 0) break startLookup;
                }

                if (startNeighbour.getGroup() != null) {
                    startNeighbour = startNeighbour.getGroup().getRepresentative();
                }
            }

            SegmentChain startChain = (SegmentChain) this.chainOf.get(startNeighbour);
            if (startChain == null) {
                return null;
            }

            // Locked chains were never laid out, so their segments' fixed locations are used
            // instead of chain positions.
            spanStart = startChain.isLocked() ? startNeighbour.getLocation() : startChain.getPosition(startNeighbour);
        }

        boolean end = (index == track.size() - 1) && (isIncreasing(seg));
        double spanEnd;
        endSide:
        {
            if (index == track.size() - 1) {
                if (end) {
                    spanEnd = seg.getExtent().getMax();

                    if (flag == 0) break endSide;
                }
                spanEnd = seg.getExtent().getMin();
                if (flag == 0) break endSide;
            }
            Segment endNeighbour = track.getSegment(index + 1);
            endLookup:
            {
                if ((endNeighbour.getBundle() != null)) {
                    endNeighbour = endNeighbour.getBundle().getRepresentative();

                    if (flag == 0) break endLookup;
                }

                if (endNeighbour.getGroup() != null) {
                    endNeighbour = endNeighbour.getGroup().getRepresentative();
                }
            }

            SegmentChain endChain = (SegmentChain) this.chainOf.get(endNeighbour);
            if (endChain == null) {
                return null;
            }

            spanEnd = endChain.isLocked() ? endNeighbour.getLocation() : endChain.getPosition(endNeighbour);
        }

        // The interval is built from the raw start and end values, in the order the track runs.
        return new Interval(spanStart, spanEnd);
    }


    /**
     * Gathers the segments of every edge that has a track, splitting them into reversed and
     * regular ones. Each set is chained separately, so a reversed segment never shares a chain
     * with a regular one. Regular chains come first in the result.
     */
    private NodeQueue collectChains(TrackMap tm) {
        int flags = LayoutSupport.uic;
        ArrayList regularSegments = new ArrayList();
        ArrayList reversedSegments = new ArrayList();
        LayoutGraph g = getLayoutData();
        EdgeCursor pcs = g.edges();
        while (pcs.ok()) {
            Edge pc = pcs.edge();
            Track track = tm.getTrack(pc);
            if (track != null) {
                for (int i = 0; i < track.size(); i++) {
                    Segment segment = track.getSegment(i);

                    if (segment.isReversed()) {
                        reversedSegments.add(segment);
                        if (flags != 0) {
                            regularSegments.add(segment);
                        }
                    } else {
                        regularSegments.add(segment);
                    }
                    if (flags != 0)
                        break;
                }
            }
            pcs.next();
            if (flags != 0) break;
        }
        NodeQueue result = buildChains(regularSegments);
        result.splice(buildChains(reversedSegments));
        return result;
    }


    /**
     * Consistency check: throws if a segment appears in two chains, or if a track segment on a
     * graph edge is in no chain.
     */
    private void verifySegments(NodeQueue result, TrackMap tm) {
        int flags = LayoutSupport.uic;
        HashSet hashSet = new HashSet();
        ListCursor genericCursor = result.cursor();
        while (genericCursor.ok()) {
            SegmentChain sc = (SegmentChain) genericCursor.current();
            Iterator segments = sc.getSegments().iterator();

            while (segments.hasNext()) {
                Segment seg;
                if (!hashSet.add(seg = (Segment) segments.next())) {
                    throw new RuntimeException("segment registered twice " + seg.getEdge() + " " + seg.getIndex() + " " + seg.isReversed());
                }
            }
            genericCursor.next();

            if (flags != 0) return;
            if (flags != 0) break;
        }
        LayoutGraph g = getLayoutData();
        EdgeCursor pcs = g.edges();
        while (pcs.ok()) {
            Edge pc = pcs.edge();
            Track track = tm.getTrack(pc);
            if (track != null) {
                for (int i = 0; i < track.size(); i++) {
                    Segment segment = track.getSegment(i);
                    if (!hashSet.contains(segment)) {
                        throw new RuntimeException("segment not in channel " + segment.getEdge() + " " + segment.getIndex() + " " + segment.isReversed());
                    }

                    if (flags == 0) continue;
                    if (flags != 0) {
                        return;
                    }
                }
            }
            pcs.next();
            if (flags != 0) break;
        }
    }

    /**
     * Locked chains, made only of fixed segments, keep their positions. Other chains are fully
     * laid out, or, when flow is enabled, just centred in their ranges.
     */
    private void sortChains(NodeQueue chains, Comparator comp) {
        int flag = LayoutSupport.uic;
        FlowInfo flowInfo = FlowInfo.forGraph(getLayoutData());


        ListCell o = chains.firstCell();
        while (o != null) {
            SegmentChain chain = (SegmentChain) o.getInfo();


            if (!chain.isLocked()) {
                if (flowInfo.isEnabled()) {
                    assignMinPositions(chain);
                    if (flag != 0) {
                        layoutChain(chain, comp);
                    }
                } else {
                    layoutChain(chain, comp);
                }
            }
            o = o.next();

            if (flag != 0) return;
            if (flag != 0) break;
        }
    }

    /**
     * Example: a segment whose position range is [10,30] gets chain position 20.
     */
    private static void assignMinPositions(SegmentChain chain) {
        int flag = LayoutSupport.uic;
        for (int i = 0; i < chain.segmentCount(); i++) {
            Segment seg = chain.getSegment(i);
            chain.setPosition(seg, seg.getPositionRange().getCenter());

            if (flag != 0) break;
        }
    }

    /**
     * The order matters: grouping relies on the sorted order to place representatives, and the
     * passes then run on the grouped list.
     */
    private void layoutChain(SegmentChain chain, Comparator comp) {
        sortSegments(chain.getSegments(), comp);
        groupSegments(chain);
        applyLeftPass(chain);
        applyRightPass(chain);
        applyPass(chain);
    }

    /**
     * Insertion sort into a linked queue that keeps equal elements in input order. Example:
     * ordered [1,3,3,7,9] and a new 3 insert before 7, giving [1,3,3,3,7,9]. The caller's list is
     * then replaced in place.
     */
    protected void sortSegments(List segments, Comparator comp) {
        int flags = LayoutSupport.uic;
        NodeQueue ordered = new NodeQueue();
        Iterator i = segments.iterator();

        while (i.hasNext()) {
            Segment s1 = (Segment) i.next();
            ListCell insertionPos = null;
            // scan from the end and insert in front of the earliest larger segment
            ListCell m = ordered.lastCell();
            while (m != null) {
                // Ties neither stop the scan nor set the insertion point, so a new element lands
                // after elements equal to it.
                int order = comp.compare(s1, m.getInfo());

                if (order > 0) {
                    break;
                }
                if (order < 0) {
                    insertionPos = m;
                }

                m = m.prev();

                if (flags != 0) break;
            }
            if (null != insertionPos) {
                ordered.insertBefore(s1, insertionPos);

                if (flags == 0) continue;
            }

            ordered.addLast(s1);
            if (flags != 0)
                break;
        }
        // Refilling the same list object keeps the chain's own segment list, which later steps
        // read.
        segments.clear();
        segments.addAll(ordered);
    }


    /**
     * Must run after layout: segments lacking a location first take their chain position, then
     * group representatives are replaced by their members.
     */
    private void finalizeChains(NodeQueue result) {
        int flag = LayoutSupport.uic;
        Iterator e = result.iterator();
        while (e.hasNext()) {
            SegmentChain curChain = (SegmentChain) e.next();
            initializeSegments(curChain);
            ungroupSegments(curChain);

            if (flag != 0) break;
        }
    }


    /**
     * A sweep over segments sorted by position-range start. Each new segment joins the single open
     * chain it overlaps, starts a new chain if it overlaps none, or fuses every open chain it
     * overlaps into one. A chain closes once the sweep passes its span end by more than its
     * largest minimal distance. It also fills chainOf and locks chains made only of fixed
     * segments.
     */
    private NodeQueue buildChains(List segments) {
        int flag = LayoutSupport.uic;
        // Sorts the caller's list in place; the sweep's closing test depends on segments arriving
        // in ascending start order.
        Collections.sort(segments, segmentComparator);
        NodeQueue chains = new NodeQueue();
        NodeQueue oqueue = new NodeQueue();
        Iterator si = segments.iterator();
        while (si.hasNext()) {
            Segment seg = (Segment) si.next();
            double startPos = seg.getPositionRange().getMin();
            ListCell ct = oqueue.firstCell();
            ListCell ct2;
            // close the open chains that end before this segment starts
            while (ct != null) {
                SegmentChain chain = (SegmentChain) ct.getInfo();
                double largestDistance = largestMinimalDistance(chain);
                if (largestDistance + chain.getSpan().getMax() < startPos) {
                    ct2 = ct;
                    ct = ct.next();
                    chains.add(oqueue.removeCell(ct2));

                    if (flag == 0) continue;
                }

                ct = ct.next();
                if (flag != 0) break;
            }
            // ct will mark the first overlapping open chain. A second overlap creates newChain
            // seeded with seg and merges both chains into it, and later overlaps merge in as well.
            ct = null;
            SegmentChain newChain = null;
            ct2 = oqueue.firstCell();
            // merge all open chains that overlap this segment
            while (ct2 != null) {
                SegmentChain chain = (SegmentChain) ct2.getInfo();
                boolean overlapsQueueChain = overlapsAny(chain, seg);


                if (flag != 0) break;
                if (overlapsQueueChain) {
                    if (ct == null) {
                        ct = ct2;
                        ct2 = ct2.next();
                        if (flag == 0) continue;
                    }
                    ListCell ctnext = ct2.next();
                    if (newChain == null) {
                        newChain = new SegmentChain(seg);
                        newChain.merge((SegmentChain) oqueue.removeCell(ct));
                    }
                    newChain.merge((SegmentChain) oqueue.removeCell(ct2));
                    ct2 = ctnext;

                    if (flag == 0) continue;
                }

                ct2 = ct2.next();


                if (flag != 0)
                    break;
            }
            // No open chain overlapped, so seg opens a chain of its own.
            if (ct == null) {
                SegmentChain target = new SegmentChain(seg);
                oqueue.add(target);
                continue;
            }


            // Exactly one chain overlapped; it stays open and simply gains seg.
            if (newChain == null) {
                SegmentChain headChain = (SegmentChain) ct.getInfo();
                headChain.add(seg);

                continue;
            }

            // The fused chain already contains seg and replaces the chains merged into it.
            oqueue.add(newChain);
            if (flag != 0) break;
        }


        // Chains still open when the sweep ends are appended after the closed ones.
        chains.splice(oqueue);

        // disabled is false only on the first loop turn, so the first iteration just checks
        // hasNext. On later turns each chain starts as locked and is unlocked by its first segment
        // that is not fixed.
        boolean disabled = false;
        Iterator i = chains.iterator();
        while (true) {
            if (disabled) {
                SegmentChain chain = (SegmentChain) i.next();
                disabled = true;
                Iterator csi = chain.getSegments().iterator();
                while (csi.hasNext()) {
                    Segment seg = (Segment) csi.next();
                    chainOf.put(seg, chain);
                    if (!seg.isFixed()) {
                        disabled = false;

                        if (flag != 0) break;
                        if (flag == 0) continue;
                    }
                }
                chain.setLocked(disabled);

                if (flag != 0) break;
            }
            if (!i.hasNext()) {
                break;
            }
            disabled = true;
        }
        return chains;
    }


    /**
     * Returns 0 for a chain with no segments; otherwise the largest minimal distance among its
     * edges, e.g. 5 and 8 give 8.
     */
    private double largestMinimalDistance(SegmentChain chain) {
        int flag = LayoutSupport.uic;
        double largest = 0.0D;
        Iterator i = chain.getSegments().iterator();
        while (i.hasNext()) {
            Segment seg = (Segment) i.next();
            largest = Math.max(largest, this.context.getSupport().getEdgeInfo(seg.getEdge()).getMinimalDistance());


            if (flag == 0) continue;
            return largest;
        }

        return largest;
    }


    /**
     * A segment joins a chain if it overlaps any one member, so chains can grow transitively.
     */
    private boolean overlapsAny(SegmentChain chain, Segment seg) {
        Iterator ci = chain.getSegments().iterator();
        while (ci.hasNext()) {
            if (overlaps(seg, (Segment) ci.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Extension point: subclasses can supply a different ordering for sortSegments; the default
     * compares segments using the chains, tracks and context.
     */
    protected Comparator createComparator(NodeQueue segChains, TrackMap tm, LayoutContext lc) {
        return new ChainComparator(segChains, tm, lc);
    }

    /**
     * Two segments conflict when their extents overlap and their position ranges lie closer than
     * the larger of the two edges' minimal distances. With distances 5 and 8 the threshold is 8,
     * so ranges 5 apart count as overlapping.
     */
    private boolean overlaps(Segment seg1, Segment seg2) {
        LayoutSupport lcd = this.context.getSupport();
        double dist = Math.max(lcd.getEdgeInfo(seg1.getEdge()).getMinimalDistance(), lcd.getEdgeInfo(seg2.getEdge()).getMinimalDistance());


        return (seg1.getExtent().overlaps(seg2.getExtent())) && (seg1.getPositionRange().distance(seg2.getPositionRange()) < dist);
    }


    /**
     * Gives each segment a spacing equal to its edge's minimal distance. groupSegments and the
     * chain passes read this spacing.
     */
    private void assignSegmentPositions(NodeQueue chains) {
        int temp = LayoutSupport.uic;
        ListCell cursor = chains.firstCell();
        while (cursor != null) {
            SegmentChain sc = (SegmentChain) cursor.getInfo();
            ArrayList segments = sc.getSegments();
            for (int i = 0; i < segments.size(); i++) {
                Segment seg = (Segment) segments.get(i);
                seg.setSpacing(this.context.getSupport().getEdgeInfo(seg.getEdge()).getMinimalDistance());

                if (temp == 0) continue;
                if (temp != 0)
                    return;
            }
            cursor = cursor.next();

            if (temp != 0) break;
        }
    }

    /**
     * Merges segments that already share a location into groups and replaces each group in the
     * chain's list by its representative. The representative takes the largest spacing of its
     * members. Segments without a location neither join groups nor break a run.
     */
    private void groupSegments(SegmentChain chain) {
        int flag = LayoutSupport.uic;
        List segments = chain.getSegments();
        ArrayList groups = new ArrayList();
        HashMap map = new HashMap();


        Segment last = null;
        ArrayList overlapSegments = new ArrayList();
        Iterator a = segments.iterator();
        while (a.hasNext()) {
            Segment seg = (Segment) a.next();

            SegmentGroup group = seg.getGroup();
            if (group != null) {
                if (!map.containsKey(group)) {
                    map.put(group, group);
                    groups.add(group);
                }
            }

            // Runs are formed from consecutive segments whose locations differ by less than 1e-6.
            if (!seg.hasLocation()) {
                continue;
            }
            if (last != null) {
                if (Math.abs(seg.getLocation() - last.getLocation()) >= 1.0E-6D) {
                    groupOverlapping(overlapSegments, groups, map);

                    overlapSegments.clear();
                }
            }
            overlapSegments.add(seg);
            last = seg;
        }

        groupOverlapping(overlapSegments, groups, map);

        overlapSegments.clear();

        // The representative must keep the widest spacing so the passes leave enough room for
        // every member.
        Iterator gr = groups.iterator();
        while (gr.hasNext()) {
            SegmentGroup group = (SegmentGroup) gr.next();

            double spacing = group.getRepresentative().getSpacing();
            Iterator gi = group.getSegments().iterator();
            while (gi.hasNext()) {
                spacing = Math.max(spacing, ((Segment) gi.next()).getSpacing());

                if (flag == 0) continue;
            }

            group.getRepresentative().setSpacing(spacing);

            if (flag != 0) break;
        }

        // replace the members of each group by its representative at their mean index
        for (int i = 0; i < groups.size(); i++) {
            SegmentGroup group = (SegmentGroup) groups.get(i);
            int index = 0;
            Iterator gi = group.getSegments().iterator();
            while (gi.hasNext()) {
                Segment seg = (Segment) gi.next();
                index += segments.indexOf(seg);

                if (flag != 0) break;
                if (flag == 0) continue;
            }
            // Integer mean of the member indices. Example: indices 2, 3 and 7 give 4. The
            // representative is inserted there before the members are removed, so it ends up at
            // the position of the first member, index 2.
            index /= group.getSegments().size();
            Segment representative = group.getRepresentative();



            this.chainOf.put(representative, chain);
            // Registered in chainOf so computeSpan can resolve grouped neighbours through it.
            segments.add(index, representative);
            segments.removeAll(group.getSegments());
            chain.addGroup(group);

            if (flag != 0) break;
        }
    }

    /**
     * Splits a run of segments at one location into clusters that do not overlap each other and
     * turns each cluster of two or more into a group. Segments with port ranges define a cluster.
     * A segment without one joins only if its extent lies strictly inside the cluster's port
     * bounds. Example: ports [0,10] and [5,12] give bounds [0,12]; an extent of [2,8] joins,
     * [2,20] does not.
     */
    private static void groupOverlapping(ArrayList overlapSegments, ArrayList groups, HashMap map) {
        int flag = LayoutSupport.uic;
        if (overlapSegments.size() > 1) {
            // Taken from the run's first segment before sorting; every group created from this run
            // gets this span.
            Interval groupSpan = ((Segment) overlapSegments.get(0)).getPositionRange();
            Collections.sort(overlapSegments, new Comparator() {
                public int compare(Object a, Object b) {
                    Segment s1 = (Segment) a;
                    Segment s2 = (Segment) b;
                    // Sort key: port range start, or the extent's end when there is no port range.
                    double startpos1 = s1.getPortRange() != null ? s1.getPortRange().getMin() : s1.getExtent().getMax();


                    double startpos2 = s2.getPortRange() != null ? s2.getPortRange().getMin() : s2.getExtent().getMax();

                    return Sorting.compare(startpos1, startpos2);
                }
            });
            ArrayList segments = new ArrayList();
            double minStartInRange = Double.MAX_VALUE;
            double maxEndInRange = -Double.MAX_VALUE;
            Iterator si = overlapSegments.iterator();
            while (si.hasNext()) {
                Segment seg = (Segment) si.next();
                // A port range starting past the current cluster's end closes that cluster and
                // opens a new one seeded by this segment.
                if (seg.getPortRange() != null) {
                    if (seg.getPortRange().getMin() - maxEndInRange > 1.0E-6D) {
                        if (segments.size() > 1) {
                            createGroup(segments, groups, map, groupSpan);
                        }
                        segments.clear();
                        segments.add(seg);
                        minStartInRange = seg.getPortRange().getMin();
                        maxEndInRange = seg.getPortRange().getMax();
                        if (flag == 0) continue;
                    }
                    segments.add(seg);
                    minStartInRange = Math.min(minStartInRange, seg.getPortRange().getMin());

                    maxEndInRange = Math.max(maxEndInRange, seg.getPortRange().getMax());
                    if (flag == 0) continue;
                }
                // A port-less segment beyond the cluster closes it and resets the bounds to
                // sentinels, so later port-less segments cannot join until a port range opens a
                // new cluster.
                if (seg.getExtent().getMin() - maxEndInRange > 1.0E-6D) {
                    if (segments.size() > 1) {
                        createGroup(segments, groups, map, groupSpan);
                    }
                    segments.clear();

                    minStartInRange = Double.MAX_VALUE;
                    maxEndInRange = -Double.MAX_VALUE;
                    if (flag == 0) continue;
                }
                if ((seg.getExtent().getMin() - minStartInRange > 1.0E-6D)
                        && (maxEndInRange - seg.getExtent().getMax() > 1.0E-6D)) {
                    segments.add(seg);


                }
                if (flag != 0) break;
            }
            if (segments.size() > 1) {
                createGroup(segments, groups, map, groupSpan);
            }
        }
    }

    /**
     * Creates a group over the given segments. A segment that is already grouped brings in its
     * whole old group, and the old group is removed from the list. The new group's representative
     * is placed at the centre of its position range.
     */
    private static void createGroup(List segments, List groups, HashMap map, Interval groupSpan) {
        int flag = LayoutSupport.uic;
        // A fresh NodeQueue serves as the member list; members are added below before complete()
        // is called.
        SegmentGroup group = new SegmentGroup(groupSpan, new NodeQueue());
        map.put(group, group);
        groups.add(group);

        Iterator si = segments.iterator();
        while (si.hasNext()) {
            Segment seg = (Segment) si.next();

            SegmentGroup segGroup = seg.getGroup();
            if (segGroup != null) {
                // an existing group is absorbed once, with all of its members
                if (segGroup != map.get(segGroup)) {
                    continue;
                }
                map.put(segGroup, group);
                groups.remove(segGroup);
                Iterator gi = segGroup.getSegments().iterator();
                while (gi.hasNext()) {
                    Segment gs = (Segment) gi.next();
                    gs.setGroup(group);
                    group.getSegments().add(gs);
                    if (flag != 0) break;
                }
                continue;
            }

            group.getSegments().add(seg);

            seg.setGroup(group);

            if (flag != 0) break;
        }
        group.complete();


        Segment rep = group.getRepresentative();
        // Example: a representative range of [20,40] places it at 30.
        rep.setLocation(rep.getPositionRange().getCenter());
    }

    /**
     * Hooks for subclasses; by default ChainPass handles the left, right and final placement of a
     * chain.
     */
    protected void applyLeftPass(SegmentChain chain) {
        new ChainPass(chain, this.context).leftPass();
    }

    protected void applyRightPass(SegmentChain chain) {
        new ChainPass(chain, this.context).rightPass();
    }

    protected void applyPass(SegmentChain chain) {
        ChainPass.apply(chain, this.context);
    }

    /**
     * Segments that already had a location, such as fixed or grouped ones, keep it; the others
     * take the position assigned in their chain.
     */
    private void initializeSegments(SegmentChain chain) {
        int temp = LayoutSupport.uic;
        List segments = chain.getSegments();
        for (int i = 0; i < segments.size(); i++) {
            Segment seg = (Segment) segments.get(i);

            if (!seg.hasLocation()) {
                seg.setLocation(chain.getPosition(seg));
            }

            if (temp != 0) break;
        }
    }


    /**
     * Reverses groupSegments for final output. Each representative still in the list is removed,
     * and its members are inserted as a block at its index. Members without a location inherit the
     * representative's location.
     */
    private void ungroupSegments(SegmentChain chain) {
        int temp = LayoutSupport.uic;
        List segments = chain.getSegments();
        int index = 0;
        int count = chain.groupCount();
        while (index < count) {
            SegmentGroup group = chain.getGroup(index);
            Segment rep = group.getRepresentative();
            int segIndex = segments.indexOf(rep);
            // A representative missing from the list leaves its group's members out of the segment
            // list.
            if (segIndex > -1) {
                segments.remove(rep);
                Iterator i = group.getSegments().iterator();
                while (i.hasNext()) {
                    Segment ns = (Segment) i.next();
                    if (!ns.hasLocation()) {
                        ns.setLocation(rep.getLocation());


                        if (temp == 0) continue;
                        break;
                    }
                }
                segments.addAll(segIndex, group.getSegments());
            }
            index++;

            if (temp != 0) break;
        }
    }

    /**
     * Orders segments by the start of their position range, ascending; equal starts compare as 0,
     * so Collections.sort keeps their input order.
     */
    private static class SegmentComparator
            implements Comparator {
        public int compare(Object a, Object b) {
            Segment s1 = (Segment) a;
            Segment s2 = (Segment) b;



            double first = s1.getPositionRange().getMin();
            double second = s2.getPositionRange().getMin();
            double part = first - second;
            if (part == 0.0D) {
                return 0;
            }
            return part < 0.0D ? -1 : 1;
        }
    }
}
