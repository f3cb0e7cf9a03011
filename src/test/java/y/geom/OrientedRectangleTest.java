/*
 * Checks an OrientedRectangle that is 4 wide and 2 high with up vector (1, 0). The test covers its
 * corners, centre and bounds, confirms that translated returns a moved copy and leaves the
 * original alone, and checks that setCenter moves the corners along.
 */
package y.geom;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OrientedRectangleTest {
  private static void assertPoint(double x, double y, PointDouble p) {
    assertEquals(x, p.x, 1e-9);
    assertEquals(y, p.y, 1e-9);
  }

  @Test
  public void turnedRectangleHasItsCornersCentreAndBoundsWhereItsUpVectorPuts() {
    // 4 wide, 2 high, its upper side turned to the right
    OrientedRectangle r = new OrientedRectangle(0, 0, 4, 2, 1, 0);
    PointDouble[] c = OrientedRectangle.getCorners(r);
    assertPoint(0, 0, c[0]);
    assertPoint(2, 0, c[1]);
    assertPoint(2, 4, c[2]);
    assertPoint(0, 4, c[3]);
    assertPoint(1, 2, r.getCenter());
    BoundsDouble b = r.getBounds();
    assertEquals(new BoundsDouble(0, 0, 2, 4).toString(), b.toString());
    // translated returns a new rectangle, and the original's centre is checked again right after.
    OrientedRectangle moved = r.translated(1, 1);
    assertPoint(2, 3, moved.getCenter());
    assertPoint(1, 2, r.getCenter());
    moved.setCenter(new PointDouble(10, 10));
    // Corner 0 lay 1 left of and 2 above the centre ((0,0) against (1,2)), so centre (10,10) puts
    // it at (9,8).
    assertPoint(9, 8, OrientedRectangle.getCorners(moved)[0]);
  }
}
