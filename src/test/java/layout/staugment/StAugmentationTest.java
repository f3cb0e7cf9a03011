/*
 * Builds small upward planar embeddings by hand, augments them to st-graphs and checks the
 * outcome. embed turns one rotation string per node into edges, labels each edge upward or
 * downward by level, and marks each node's first edge as the one after its large angle. augment
 * runs StAugmentation, requires exactly two direction switches around every face and encodes the
 * source, sink and inserted edges as letters. The tests compare that string and also check the
 * errors for asking for results before augment and for a large angle placed on the wrong face.
 */
package layout.staugment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.layout.planar.FaceCursor;
import y.layout.planar.PlanarEmbedding;

/** St-augmentation of small upward embeddings made by hand. */
public class StAugmentationTest {
  private final Graph graph = new Graph();
  /**
   * embed fills this labeling, and augment both hands it to StAugmentation and reads it again to
   * check the result, so it must belong to the same graph as the embedding.
   */
  private final EdgeLabeling labeling = new EdgeLabeling(graph);

  /**
   * Node n gets an edge to each letter of rotation[n], counterclockwise; an edge is UPWARD where it
   * goes to a greater level. Each list starts with the edge after the node's large angle.
   */
  private PlanarEmbedding embed(String[] rotation, int[] level) {
    // All nodes exist before any edge is made, so a letter may name a node that comes later in the
    // array.
    Node[] nodes = new Node[rotation.length];
    for (int n = 0; n < nodes.length; n++) nodes[n] = (Node) graph.h();
    for (int n = 0; n < nodes.length; n++) {
      for (int k = 0; k < rotation[n].length(); k++) {
        // The letter's distance from 'a' is the target's index, so the strings may only use the
        // first rotation.length letters.
        int m = rotation[n].charAt(k) - 'a';
        // Each endpoint's list makes its own edge, so a pair listed by both nodes, as in every
        // test here, gets two opposite edges.
        Edge edge = graph.createEdge(nodes[n], nodes[m]);
        // Equal levels count as DOWNWARD, because only a strictly greater level makes an edge
        // UPWARD.
        boolean up = level[m] > level[n];
        labeling.setDirection(edge, up ? StAugmentation.UPWARD : StAugmentation.DOWNWARD);
        // Only the first letter marks a node's edge: its out-edge if that edge goes up, its
        // in-edge if it goes down.
        if (k == 0 && up) labeling.setOutEdge(nodes[n], edge);
        if (k == 0 && !up) labeling.setInEdge(nodes[n], edge);
      }
    }
    return new PlanarEmbedding(graph);
  }

  /** Augments and checks that each face has one source and one sink; returns source, sink and new edges. */
  private String augment(PlanarEmbedding embedding) {
    StAugmentation augmentation = new StAugmentation(embedding, labeling);
    augmentation.augment();
    for (FaceCursor fc = embedding.faces(); fc.isValid(); fc.next()) {
      EdgeCursor ec = fc.face().edges();
      // Counts the places around the face where the direction changes; cyclicNext wraps, so the
      // last edge is compared with the first. Directions up, up, down, down give 2.
      int switches = 0;
      for (int n = 0; n < ec.size(); n++) {
        int in = labeling.getDirection(ec.edge());
        ec.cyclicNext();
        if (labeling.getDirection(ec.edge()) != in) switches++;
      }
      assertEquals(2, switches);
    }
    assertTrue(labeling.isStGraph() && embedding.isPlanar());
    // The string holds the source and sink letters, then each inserted edge as source and target,
    // so "ad cd ab" reads source a, sink d, and new edges c -> d and a -> b.
    String result = name(augmentation.getGlobalSource()) + name(augmentation.getGlobalSink());
    for (EdgeCursor ec = augmentation.getInsertedEdges().edges(); ec.isValid(); ec.next()) {
      result += " " + name(ec.edge().source()) + name(ec.edge().target());
    }
    return result;
  }

  private static String name(Node node) {
    return String.valueOf((char) ('a' + node.s()));
  }

  /** Sources a, b below sinks c, d, with c inside the triangle a, b, d. */
  @Test
  public void twoSourcesBelowTwoSinks() {
    // Levels 0, 0, 1, 2 make a and b sources, c a middle node and d the top.
    PlanarEmbedding embedding = embed(new String[] {"cd", "dc", "ab", "ab"}, new int[] {0, 0, 1, 2});
    // c's large angle splits the inner face from c up to d; the sources a and b are then joined.
    assertEquals("ad cd ab", augment(embedding));
  }

  /** The same shape upside down: sinks a, b above sources c, d. */
  @Test
  public void twoSinksAboveTwoSources() {
    // Levels 2, 2, 1, 0 and reversed lists mirror the previous test, so every edge direction
    // flips.
    PlanarEmbedding embedding = embed(new String[] {"dc", "cd", "ba", "ba"}, new int[] {2, 2, 1, 0});
    // Here the large angle of the source c takes the new edge from d, and the sinks are joined.
    assertEquals("db dc ab", augment(embedding));
  }

  @Test(expected = RuntimeException.class)
  public void resultsBeforeAugment() {
    // The global source is requested before augment has run, and the test expects that call to
    // throw.
    new StAugmentation(embed(new String[] {"b", "a"}, new int[] {0, 1}), labeling).getGlobalSource();
  }

  @Test
  public void wrongAngleSum() {
    // c's list starts at the wrong edge, so its large angle lies on the outer face.
    PlanarEmbedding embedding = embed(new String[] {"cd", "dc", "ba", "ab"}, new int[] {0, 0, 1, 2});
    try {
      new StAugmentation(embedding, labeling).augment();
      fail();
    } catch (RuntimeException e) {
      // Only an error whose message starts this way passes; any other RuntimeException fails the
      // test.
      assertTrue(e.getMessage().startsWith("sum of angles"));
    }
  }
}
