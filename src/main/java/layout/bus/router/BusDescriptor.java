/*
 * Immutable value holder set once in its constructor; it has no equals of its own, so two
 * descriptors with equal fields still compare unequal.
 */
package layout.bus.router;

/**
 * What a routed bus edge stands for: the bus (lane) it belongs to, whether it is fixed, and the numbers of the bus
 * edges it joins at its source and at its target node.
 */
public class BusDescriptor {
  public final Object laneId;
  public final boolean fixed;
  public final Object sourceIndex;
  public final Object targetIndex;

  public BusDescriptor(Object laneId, boolean fixed, Object sourceIndex, Object targetIndex) {
    this.laneId = laneId;
    this.fixed = fixed;
    this.sourceIndex = sourceIndex;
    this.targetIndex = targetIndex;
  }

}
