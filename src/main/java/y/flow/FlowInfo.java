/*
 * Reads flow mode once: forGraph asks the provider under ENABLED_KEY for its value for the graph
 * object and stores the answer, so later changes to that provider do not reach an existing
 * FlowInfo.
 */
package y.flow;

import app.layout.edgerouter.LayoutGraph;
import y.b.l;

/** Whether a layout graph is in flow mode: a data provider under {@link #ENABLED_KEY} that gives TRUE for the graph. */
public class FlowInfo {
  /** Key of the data provider whose value for the graph itself switches flow mode on. */
  public static final Object ENABLED_KEY = "y.flow.FlowInfo.ENABLED_KEY";

  private final boolean enabled;

  private FlowInfo(boolean enabled) {
    this.enabled = enabled;
  }

  /** The flow mode of the graph; off unless the graph has a provider under ENABLED_KEY saying otherwise. */
  public static FlowInfo forGraph(LayoutGraph graph) {
    l provider = graph.c(ENABLED_KEY);
    // Anything but Boolean.TRUE, including a missing provider, leaves flow mode off.
    return new FlowInfo(provider != null && Boolean.TRUE.equals(provider.e(graph)));
  }

  public boolean isEnabled() {
    return enabled;
  }
}
