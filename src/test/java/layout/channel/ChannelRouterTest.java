/*
 * Drives ChannelRouter.layoutChannels on tracks assembled by hand. Each edge gets a Track in a
 * TrackMap. Segments are appended with a permitted range for their location and the interval they
 * cover, and LayoutSupport supplies each edge's minimal distance. route calls setContext before
 * layoutChannels. The tests check that free segments stay in range, keep their spacing and avoid
 * crossings, and that grouped and fixed segments keep their places. Others cover flow mode
 * centring segments, rerouting of segments that end up too close, the track map's changed flag,
 * and the stable order of sortSegments.
 */
package layout.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

import y.b.HashDataMap;
import y.base.Edge;
import y.base.EdgeArray;
import y.base.NodeQueue;
import y.flow.FlowInfo;
import y.geom.PointDouble;
import y.j.n;
import y.layout.DefaultLayoutGraph;
import y.layout.Direction;

/** Channel routing of tracks built by hand; vertical segments share the channel x in [80, 210]. */
public class ChannelRouterTest {
  private static final Direction RIGHT = Direction.RIGHT, LEFT = Direction.LEFT, DOWN = Direction.DOWN;
  /**
   * Graph, support, track map and edge list are shared by all helpers. JUnit creates a fresh test
   * instance per test method, so each test starts empty.
   */
  private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
  private final LayoutSupport support = new LayoutSupport(10);
  private final TrackMap tracks = new TrackMap();
  private final EdgeArray edges = new EdgeArray();

  /**
   * The edge is put into the track map and into the edge list handed to the router. Segments can
   * only be added afterwards, because add looks the track up by edge.
   */
  private Edge edge(double minimalDistance) {
    Edge edge = graph.createEdge(graph.createNode(), graph.createNode());
    support.getEdgeInfo(edge).setMinimalDistance(minimalDistance);
    tracks.add(new Track(edge));
    edges.add(edge);
    return edge;
  }

  /** Appends a segment whose location may lie in [low, high] and which covers [from, to] along its direction. */
  private Segment add(Edge edge, Direction direction, double low, double high, double from, double to) {
    // Location range and covered interval are the only geometry given; the router picks the
    // location within the range.
    Segment segment = new Segment(edge, 0, direction, new Interval(low, high), null, new Interval(from, to), null);
    tracks.getTrack(edge).add(segment);
    return segment;
  }

  /**
   * A fixed segment has a one-point range and is already placed, so the router must leave it at
   * that location.
   */
  private Segment fixed(Edge edge, Direction direction, double at, double from, double to) {
    Segment segment = add(edge, direction, at, at, from, to);
    segment.setLocation(at);
    segment.setFixed(true);
    return segment;
  }

  private ChannelRouter route(ChannelRouter router) {
    router.setContext(new LayoutContext(graph, support));
    router.layoutChannels(edges, tracks);
    return router;
  }

  /**
   * Passes when the chosen location lies within the permitted range, both ends included.
   */
  private static void assertInRange(Segment segment) {
    assertTrue(segment.getPositionRange().getMin() <= segment.getLocation()
        && segment.getLocation() <= segment.getPositionRange().getMax());
  }

  @Test
  public void placesSegmentsOfOneChannelApartWithoutNeedlessCrossings() {
    // a runs through the channel, b comes from and returns to the left, c to the right; the range centres
    // would order them c, a, b, where b's and c's horizontal ends cross a
    Edge a = edge(10), b = edge(20), c = edge(10);
    // Range centres: c is (80 + 180) / 2 = 130, a is (90 + 190) / 2 = 140 and b is (100 + 200) / 2
    // = 150, giving the crossing order c, a, b that the router must avoid.
    fixed(a, RIGHT, 0, 0, 140);
    Segment va = add(a, DOWN, 90, 190, 0, 100);
    fixed(a, RIGHT, 100, 140, 300);
    fixed(b, RIGHT, 20, 0, 150);
    Segment vb = add(b, DOWN, 100, 200, 20, 80);
    fixed(b, LEFT, 80, 0, 150);
    fixed(c, LEFT, 30, 130, 300);
    Segment vc = add(c, DOWN, 80, 180, 30, 70);
    fixed(c, RIGHT, 70, 130, 300);
    route(new ChannelRouter());

    assertInRange(va);
    assertInRange(vb);
    assertInRange(vc);
    // Between b and a at least 20 is needed, b's minimal distance. Between a and c it is 10, the
    // distance both of them carry.
    assertTrue(vb.getLocation() + 20 <= va.getLocation());
    assertTrue(va.getLocation() + 10 <= vc.getLocation());
    double x = vb.getLocation();
    // b's drawn path goes right at y 20 to the chosen x, down to y 80 and back left to x 0, so
    // layoutChannels writes the routed path into the graph.
    assertEquals(Arrays.asList(new n[] {new n(0, 20), new n(x, 20), new n(x, 80), new n(0, 80)}), graph.getPath(b));
    // No segment had to be rerouted, so the track map is not marked changed.
    assertFalse(tracks.isChanged());
  }

  @Test
  public void groupsEquallyPlacedSegmentsWithTouchingPortsAndKeepsFixedChains() {
    // d1 and d2 get the same location, 150, and port ranges that touch at 50, which lets the
    // router group them. free covers the full 0 to 100 and so overlaps both.
    Segment d1 = add(edge(10), DOWN, 100, 200, 0, 50);
    Segment d2 = add(edge(10), DOWN, 100, 200, 50, 100);
    Segment free = add(edge(10), DOWN, 100, 200, 0, 100);
    d1.setPortRange(new Interval(0, 50));
    d2.setPortRange(new Interval(50, 100));
    d1.setLocation(150);
    d2.setLocation(150);
    Segment f1 = fixed(edge(10), DOWN, 500, 0, 100);
    Segment f2 = fixed(edge(10), DOWN, 502, 0, 100);
    final List placed = new ArrayList();
    final List chains = new ArrayList();
    // applyPass is overridden to record each chain and its segments before the normal pass runs.
    route(new ChannelRouter() {
      protected void applyPass(SegmentChain chain) {
        placed.addAll(chain.getSegments());
        chains.add(chain);
        super.applyPass(chain);
      }
    });

    assertNotNull(d1.getGroup());
    assertSame(d1.getGroup(), d2.getGroup());
    // The group is placed once through its representative, then free. The fixed f1 and f2 never
    // reach applyPass.
    assertEquals(Arrays.asList(new Segment[] {d1.getGroup().getRepresentative(), free}), placed);
    // The chain itself still lists the original segments d1, d2 and free.
    assertEquals(Arrays.asList(new Segment[] {d1, d2, free}), ((SegmentChain) chains.get(0)).getSegments());
    assertEquals(150, d1.getLocation(), 0);
    assertEquals(150, d2.getLocation(), 0);
    // free lands 10 from the group's 150, one minimal distance.
    assertEquals(160, free.getLocation(), 0);
    // f1 and f2 are only 2 apart, less than the spacing of 10, yet they stay put because they are
    // fixed.
    assertEquals(500, f1.getLocation(), 0);
    assertEquals(502, f2.getLocation(), 0);
  }

  @Test
  public void flowModePutsEachSegmentAtTheCentreOfItsRange() {
    HashDataMap flow = new HashDataMap();
    flow.b(graph, true);
    graph.b(FlowInfo.ENABLED_KEY, flow);
    Segment s = add(edge(20), DOWN, 100, 200, 0, 100);
    Segment t = add(edge(20), DOWN, 120, 160, 0, 100);
    route(new ChannelRouter());
    // In flow mode each segment sits at its range centre: s at (100 + 200) / 2 = 150 and t at (120
    // + 160) / 2 = 140. That holds even though they end up 10 apart while their minimal distance
    // is 20.
    assertEquals(150, s.getLocation(), 0);
    assertEquals(140, t.getLocation(), 0);
  }

  @Test
  public void reroutesSegmentsOfDifferentEdgesThatEndUpCloserThanOneUnit() {
    // with a minimal distance of 0.5 the vertical segments of p and q end up 0.5 apart along y in [40, 60]
    Edge p = edge(0.5), q = edge(0.5);
    fixed(p, RIGHT, 0, 0, 100);
    // p's vertical part covers y 0 to 60 and q's covers 40 to 100, so they share the stretch from
    // 40 to 60.
    add(p, DOWN, 100, 200, 0, 60);
    fixed(p, RIGHT, 60, 100, 300);
    fixed(q, RIGHT, 40, 0, 100);
    add(q, DOWN, 100, 200, 40, 100);
    fixed(q, RIGHT, 100, 100, 300);
    route(new ChannelRouter());

    // p's track grows from three segments to five: a jog is inserted, RIGHT at index 2 followed by
    // DOWN at index 3. The track map is then marked changed.
    Track track = tracks.getTrack(p);
    assertEquals(5, track.size());
    assertEquals(RIGHT, track.getSegment(2).getDirection());
    assertEquals(DOWN, track.getSegment(3).getDirection());
    assertTrue(tracks.isChanged());
    // The drawn path has six points, and every consecutive pair shares x or y, so the detour stays
    // orthogonal.
    NodeQueue path = graph.getPath(p);
    assertEquals(6, path.size());
    for (int i = 1; i < path.size(); i++) {
      PointDouble from = (PointDouble) path.get(i - 1), to = (PointDouble) path.get(i);
      assertTrue(from.x == to.x || from.y == to.y);
    }
  }

  @Test
  public void emptyGraphLeavesTheTrackMapAlone() {
    // The changed flag is set first; with no edges the router must leave it as it was.
    tracks.setChanged(true);
    route(new ChannelRouter());
    assertTrue(tracks.isChanged());
  }

  @Test
  public void spacingWinsOverARangeTooSmallForIt() {
    // Both ranges are only 4 wide, less than the spacing of 10. The router still puts the segments
    // exactly 10 apart, so at least one of them ends outside its range.
    Segment s = add(edge(10), DOWN, 100, 104, 0, 100);
    Segment t = add(edge(10), DOWN, 100, 104, 0, 100);
    route(new ChannelRouter());
    assertEquals(10, Math.abs(s.getLocation() - t.getLocation()), 1e-9);
  }

  @Test
  public void sortSegmentsKeepsTheInputOrderOfEqualOnes() {
    Edge e = edge(10);
    // first and second tie at 3, and one sorts ahead of both at 1. A stable sort must keep first
    // ahead of second.
    Segment first = add(e, DOWN, 3, 3, 0, 1), one = add(e, DOWN, 1, 1, 0, 1), second = add(e, DOWN, 3, 3, 0, 1);
    final List list = new ArrayList(Arrays.asList(new Segment[] {first, one, second}));
    // sortSegments is called from an instance initializer of an anonymous subclass, where it is
    // reachable as an inherited member.
    new ChannelRouter() {
      {
        sortSegments(list, new Comparator() {
          public int compare(Object o1, Object o2) {
            return Double.compare(((Segment) o1).getPositionRange().getMin(), ((Segment) o2).getPositionRange().getMin());
          }
        });
      }
    };
    assertEquals(Arrays.asList(new Segment[] {one, first, second}), list);
  }
}
