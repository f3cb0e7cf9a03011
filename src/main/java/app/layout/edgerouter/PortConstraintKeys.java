package app.layout.edgerouter;

/** Data provider keys of port constraints (values y.h.mb) and port groups, per edge end. */
public class PortConstraintKeys {
  /** Edge to its source port constraint. */
  public static final Object SOURCE_CONSTRAINT_KEY = "SourcePortConstraint";

  /** Edge to its target port constraint. */
  public static final Object TARGET_CONSTRAINT_KEY = "TargetPortConstraint";

  /** Edge to its source port group. */
  public static final Object SOURCE_GROUP_KEY = "SourcePortGroup";

  /** Edge to its target port group. */
  public static final Object TARGET_GROUP_KEY = "TargetPortGroup";
}
