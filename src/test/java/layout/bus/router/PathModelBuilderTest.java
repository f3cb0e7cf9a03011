/*
 * Builds a PathModelBuilder over three nodes and checks the per-side segment lists it keeps for
 * each node, and for each segment the nodes on its sides. It does this twice: once with merging on
 * and spacing 5, once with merging off and spacing 0. The helper sets spacing and merge before
 * build, because build fills the maps that getNodeSegments and getSegmentNodes read afterwards.
 */
package layout.bus.router;

import static org.junit.Assert.*;

import org.junit.Test;

import y.b.z;
import y.layout.DefaultLayoutGraph;

public class PathModelBuilderTest {
  static PathModelBuilder model(DefaultLayoutGraph g, double spacing, boolean merge) {
    PathModelBuilder builder = new PathModelBuilder(g, new y.b.b());
    builder.setSpacing(spacing);
    builder.setMerge(merge);
    builder.build();
    return builder;
  }

  @Test
  public void sidesGetMergedSegmentsDeepEnoughForTheSpacing() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    z a = OrthogonalRouterTest.node(g, 0, 0, 100, 40);
    z b = OrthogonalRouterTest.node(g, 0, 43, 100, 40);
    OrthogonalRouterTest.node(g, 50, 300, 40, 40);

    // The second node starts 43 down while the first is 40 tall, so the strip between a and b is 3
    // deep. With merging on and spacing 5 that gap is not kept: a's bottom list is empty and its
    // top list holds a single entry.
    SideLists sides = (SideLists) model(g, 5, true).getNodeSegments().e(a);
    assertEquals(1, sides.top.size());
    qb top = (qb) sides.top.getFirst();
    assertEquals(0, top.m(), 0);
    assertEquals(100, top.g(), 0);
    assertEquals(0, top.c(), 0);
    assertTrue(sides.bottom.isEmpty());

    // With merging off and spacing 0, a's top side holds three pieces. The 3-deep gap below a is
    // one shared object: it is b's first top entry and maps back to a through getSegmentNodes.
    PathModelBuilder unmerged = model(g, 0, false);
    assertEquals(3, ((SideLists) unmerged.getNodeSegments().e(a)).top.size());
    qb gap = (qb) ((SideLists) unmerged.getNodeSegments().e(a)).bottom.getFirst();
    assertSame(gap, ((SideLists) unmerged.getNodeSegments().e(b)).top.getFirst());
    assertSame(a, ((SideLists) unmerged.getSegmentNodes().e(gap)).top.getFirst());
    assertEquals(3, gap.l(), 0);
  }
}
