package app.layout.edgerouter;

/** Data provider keys of port constraints (values y.h.mb) and port groups, per edge end. */
public class m_2 {
  /** Edge to its source port constraint. */
  public static final Object mcb = "SourcePortConstraint";

  /** Edge to its target port constraint. */
  public static final Object ncb = "TargetPortConstraint";

  /** Edge to its source port group. */
  public static final Object kcb = "SourcePortGroup";

  /** Edge to its target port group. */
  public static final Object lcb = "TargetPortGroup";
}
