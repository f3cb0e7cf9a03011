/*
 * Runs a subclass's core inside a chain of stages that i builds anew on every call. The core
 * adapter is wrapped by the orientation stage, that stage is wrapped by the component stage when
 * it is on, and the chosen translator runs outermost. With undirected on, edges are first turned
 * to lead away from the first node of each connected part. They are turned back in a finally
 * block, so the graph keeps its own directions even when a stage throws. The h overloads ask only
 * the core's s.
 */
package app.layout.edgerouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import y.b.ab;
import y.b.cb;
import y.b.f;
import y.b.i;
import y.b.z;
import y.h.pb;
import y.j.n;

/**
 * Layouter with stages around the core that a subclass writes: a run first points the edges away from
 * the first node of their connected part (when undirected edges are on), then the translator (the label
 * translator while label layout is on) runs the component stage when it is on, then the orientation stage,
 * which runs the core; afterwards the edges get their own direction back.
 */
public abstract class sc implements LayoutAlgorithm {
  private boolean undirected;
  private boolean labelLayout;
  private final LayoutStage translator = new LayoutTranslator();
  private LayoutStage current;
  /**
   * Starts at orientation 0; f(null) drops the stage, since i skips a null orientation.
   */
  private wb orientation = new wb();

  /** Treats the edges as undirected: the core sees them pointing away from a root. */
  public void y(boolean undirected) {
    this.undirected = undirected;
  }

  /** The translator a run uses while label layout is off. */
  public LayoutStage we() {
    return translator;
  }

  /** Installs the translator used while label layout is on. */
  public void e(LayoutStage translator) {
    current = translator;
  }

  /** The translator installed with {@link #e(LayoutStage)}, else the plain one. */
  public LayoutStage bf() {
    return current != null ? current : translator;
  }

  /** Switches label layout on or off. */
  public void ab(boolean labelLayout) {
    this.labelLayout = labelLayout;
  }

  /** Installs the orientation stage. */
  public void f(wb orientation) {
    this.orientation = orientation;
  }

  /** The orientation stage. */
  public wb ve() {
    return orientation;
  }

  /** Lays the graph out with the core. */
  protected abstract void r(uc graph);

  /** Whether the core can lay the graph out. */
  protected abstract boolean s(uc graph);

  public void i(uc graph) {
    // Adapter that hands the graph to r and s; the graph reaching it must be this package's uc, or
    // the cast throws.
    pb core = new pb() {
      public void i(y.h.uc g) {
        r((uc) g);
      }

      public boolean h(y.h.uc g) {
        return s((uc) g);
      }
    };
    if (orientation != null) {
      orientation.setCore(core);
      core = orientation;
    }
    // The component stage wraps outside the orientation stage, so the connected parts are arranged
    // in the final frame while the core works in the turned one.
    if (components) {
      parts.setCore(core);
      core = parts;
    }
    LayoutStage stage = labelLayout ? bf() : we();
    stage.setCore(core);
    // Edges are reversed before the run; the finally block reverses each listed edge once more,
    // which restores it.
    ArrayList reversed = undirected ? pointAwayFromRoots(graph) : new ArrayList();
    try {
      stage.i(graph);
    } finally {
      for (int index = 0; index < reversed.size(); index++) reverse(graph, (i) reversed.get(index));
    }
  }

  public boolean h(uc graph) {
    return s(graph);
  }

  public void i(y.h.uc graph) {
    i((uc) graph);
  }

  public boolean h(y.h.uc graph) {
    return h((uc) graph);
  }

  /** Walks each connected part breadth first from its first node, reversing the edges met backwards; returns them. */
  private static ArrayList pointAwayFromRoots(uc graph) {
    ArrayList roots = new ArrayList();
    // Every node is a candidate root, in graph order; a node already reached is skipped, so each
    // connected part starts at its first node.
    for (f c = graph.n(); c.d(); c.c()) roots.add(c.j());
    Set seen = new HashSet();
    Set done = new HashSet();
    ArrayList reversed = new ArrayList();
    for (int r = 0; r < roots.size(); r++) {
      if (!seen.add(roots.get(r))) continue;
      LinkedList queue = new LinkedList(Collections.singleton(roots.get(r)));
      while (!queue.isEmpty()) {
        z node = (z) queue.removeFirst();
        for (ab c = node.j(); c.d(); c.c()) {
          i edge = c.l();
          // Each edge is handled once, from whichever end the walk reaches first.
          if (!done.add(edge)) continue;
          z other = edge.y() == node ? edge.w() : edge.y();
          // An edge met at its w end is reversed so that it leaves the reached node, and
          // self-loops stay as they are. Example: an edge with y b and w a, found from root a, is
          // turned so that it runs from a to b.
          if (edge.w() == node && other != node) reversed.add(edge);
          if (seen.add(other)) queue.add(other);
        }
      }
    }
    // Reversal waits until the walk is over, so the cursors walk an unchanged graph.
    for (int index = 0; index < reversed.size(); index++) reverse(graph, (i) reversed.get(index));
    return reversed;
  }

  /** Reverses the edge with its layout: the ports change ends and the bends run backwards. */
  private static void reverse(uc graph, i edge) {
    n source = graph.o(edge), target = graph.v(edge);
    cb bends = graph.q(edge);
    Collections.reverse(bends);
    // After f turns the edge, the old target offset is set at the source end and the old source
    // offset at the target end, and the bends are written backwards, so the drawn line stays in
    // place.
    graph.f(edge);
    graph.b(edge, target);
    graph.d(edge, source);
    graph.b(edge, bends);
  }

  /**
   * Off by default; the component stage exists either way and can still be set up through af.
   */
  private boolean components;
  private final ComponentStage parts = new ComponentStage();

  /** Switches the component stage on or off (off by default). */
  public void db(boolean components) {
    this.components = components;
  }

  /** The component stage: it puts the connected parts side by side, the minimum distance apart. */
  public gc af() {
    return parts;
  }
}
