/*
 * Checks on a four-node star whose centre has one incoming and two outgoing edges.
 * findIndependentSet must return the three leaves, and decompose must split the nodes into that
 * set and then the centre alone. The last assertions check the same values as before the calls.
 */
package flow;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import y.b.e;
import y.b.y_2;
import y.b.z;

public class FlowPathsTest {
  @Test
  public void findsIndependentSetsOfLeastDegreeFirst() {
    e g = new e();
    z center = g.h(), x = g.h(), y = g.h(), w = g.h();
    g.b(center, x);
    g.b(y, center);
    g.b(center, w);
    assertEquals(new HashSet(Arrays.asList(new z[] {x, y, w})), new HashSet(FlowPaths.findIndependentSet(g)));

    y_2[] sets = FlowPaths.decompose(g);
    assertEquals(2, sets.length);
    assertEquals(3, sets[0].size());
    assertEquals(Arrays.asList(new z[] {center}), sets[1]);
    assertEquals(4, g.g());
    assertEquals(3, g.j());
    assertEquals(3, center.o());
  }
}
