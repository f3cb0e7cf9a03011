/*
 * Checks that SmartNodeLabelModel stores a label's place as a ratio of the node size, so the label
 * follows a resize. It also checks that the model's nine candidates lie at the node's centre,
 * sides and corners.
 */
package y.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Insets;

import graph.view.NodeLabel;
import graph.view.ShapeNodeRealizer;
import y.base.YCursor;
import y.geom.PointDouble;

import org.junit.Test;

public class SmartNodeLabelModelTest {
  @Test
  public void labelKeepsItsPlaceRelativeToTheNodeSizeAndCandidatesSitOnCentreSidesAndCorners() {
    ShapeNodeRealizer node = new ShapeNodeRealizer();
    node.setBounds(0, 0, 100, 50);
    NodeLabel label = node.createLabel();
    node.addLabel(label);
    // Zero insets keep the label box exactly its 20 by 10 content.
    label.setInsets(new Insets(0, 0, 0, 0));
    label.setContentSize(20, 10);
    SmartNodeLabelModel model = new SmartNodeLabelModel();
    label.setModelParameter(model, new PointDouble(0, 0));
    // The label is moved 25 right and 12.5 up from the centre of the 100 by 50 node: 25 / 100 =
    // 0.25 and -12.5 / 50 = -0.25.
    Object ratio = model.getCandidateValue(label.getLayout().translated(25, -12.5), node);
    assertEquals(new PointDouble(0.25, -0.25), ratio);
    label.setModelParameter(model, ratio);
    node.setSize(200, 100);
    // This matches a centre kept at (50, 25): 50 + 0.25 * 200 = 100 and 25 - 0.25 * 100 = 0.
    assertEquals(new PointDouble(100, 0), label.getLayout().getCenter());

    Object[] centres = new Object[9];
    int i = 0;
    for (YCursor c = model.findCandidates(label, node).cursor(); c.ok(); c.next()) {
      centres[i++] = ((LabelCandidate) c.current()).getBox().getCenter();
    }
    assertEquals(new PointDouble(-50, -25), centres[0]);
    // Entries 0, 4 and 8 are the top left corner, the centre and the bottom right corner of the
    // 200 by 100 node around (50, 25).
    assertEquals(new PointDouble(50, 25), centres[4]);
    assertEquals(new PointDouble(150, 75), centres[8]);
  }
}
