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

    t sides = (t) model(g, 5, true).getNodeSegments().e(a);
    assertEquals(1, sides.d.size());
    qb top = (qb) sides.d.getFirst();
    assertEquals(0, top.m(), 0);
    assertEquals(100, top.g(), 0);
    assertEquals(0, top.c(), 0);
    assertTrue(sides.h.isEmpty());

    PathModelBuilder unmerged = model(g, 0, false);
    assertEquals(3, ((t) unmerged.getNodeSegments().e(a)).d.size());
    qb gap = (qb) ((t) unmerged.getNodeSegments().e(a)).h.getFirst();
    assertSame(gap, ((t) unmerged.getNodeSegments().e(b)).d.getFirst());
    assertSame(a, ((t) unmerged.getSegmentNodes().e(gap)).d.getFirst());
    assertEquals(3, gap.l(), 0);
  }
}
