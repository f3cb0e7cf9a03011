package y.h.e;

/** Data provider keys of node grouping. */
public class GroupingKeys {
  /** Node to its ID. */
  public static final Object NODE_ID_KEY = "NodeId";

  /** Node to whether it is a group node. */
  public static final Object GROUP_NODE_KEY = "GroupNode";

  /** Node to the ID of its parent group node. */
  public static final Object PARENT_ID_KEY = "ParentGroupId";
}
