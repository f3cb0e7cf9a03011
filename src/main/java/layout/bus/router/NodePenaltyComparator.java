/*
 * Sorts edges at one node by a penalty built from each edge's port constraint, with lower
 * penalties first. For each edge, compare picks the constraint lookup according to whether the
 * owner node is that edge's y() endpoint. It then scores the edge and orders by that score.
 * setOwner lets one instance be reused for another node.
 */
package layout.bus.router;

import java.util.Comparator;

import app.layout.edgerouter.uc;

/**
 * Comparator for sorting two edges according to their port constraints at some node.
 */
class NodePenaltyComparator implements Comparator {

  /**
   * Penalties are negative, so more constrained edges sort earlier. With Flags.pmc at 0, so() true
   * and to() of 4 scores -8 + -4 = -12, ahead of an unconstrained edge at 0.
   */
  private static final int PENALTY_SELECTED = -8;

  private static final int PENALTY_TYPE = -4;

  private static final int PENALTY_NONE = 0;

  // associated graph
  private uc graph;

  // node in consideration
  private y.b.z owner;

  public NodePenaltyComparator ( final uc g, final y.b.z owner ) {
    this.graph = g;
    this.owner = owner;
  }

  /**
   * Compares the two edges for sorting.
   */
  public int compare ( final Object o1, final Object o2 ) {
    int pmc = Flags.pmc;
    y.h.mb ppc1, ppc2;
    final y.b.i e1 = (y.b.i) o1, e2 = (y.b.i) o2;

    // which port constraints.
    if ( this.owner == e1.y() ) {
      ppc1 = y.h.mb.g( graph, e1 );
      if (pmc!=0) ppc1 =  y.h.mb.e( graph, e1 );
    } else {
      ppc1 = y.h.mb.e( graph, e1 );
    }
    if ( this.owner == e2.y() ) {
      ppc2 = y.h.mb.g( graph, e2 );
      if (pmc!=0) ppc2 =  y.h.mb.e( graph, e2 );
    } else {
      ppc2 = y.h.mb.e( graph, e2 );
    }   

    // A null constraint scores 0 here and in penaltyOf, so such edges tie with unconstrained ones.
    int p1 = ppc1 != null && ppc1.so() ? PENALTY_SELECTED : PENALTY_NONE;
    p1 += this.penaltyOf( ppc1 );

    int p2 = ppc2 != null && ppc2.so() ? PENALTY_SELECTED : PENALTY_NONE;
    p2 += penaltyOf( ppc2 );

    if ( p1 < p2 ) {
      return -1;
    } else if ( p1 > p2 ) {
      return 1;
    } else {
      return 0;
    }
  }

  private int penaltyOf ( final y.h.mb spc ) {
    // Only the values 1, 2, 4 and 8 earn the type penalty; every other value falls through to
    // PENALTY_NONE.
    if ( spc != null ) switch ( spc.to() ) {
      case 1 :
      case 2 :
      case 4 :
      case 8 :
        if ( Flags.pmc != 0 ) break;
        return PENALTY_TYPE;
    }

    return PENALTY_NONE;
  }

  /**
   * Switches node to use for comparison.
   */
  public void setOwner ( final y.b.z owner ) {
    // Later compare calls test edge endpoints against this node instead.
    this.owner = owner;
  }
  
  
}
