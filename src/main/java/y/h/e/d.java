package y.h.e;

/** Data provider keys of node grouping. */
public class d {
  /** Node to its ID. */
  public static final Object f = "NodeId";

  /** Node to whether it is a group node. */
  public static final Object b = "GroupNode";

  /** Node to the ID of its parent group node. */
  public static final Object c = "ParentGroupId";
}
