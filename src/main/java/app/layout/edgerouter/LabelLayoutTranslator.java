/*
 * Each setter only forwards its flag to hb, through tf, wf and uf respectively.
 */
package app.layout.edgerouter;

/** The label translator stage under its readable name. */
public class LabelLayoutTranslator extends hb {
  public void setNodeLabeling(boolean nodeLabels) {
    tf(nodeLabels);
  }

  public void setLabelingEnabled(boolean enabled) {
    wf(enabled);
  }

  public void setPlaceLabelsOnEdges(boolean fixed) {
    uf(fixed);
  }
}
