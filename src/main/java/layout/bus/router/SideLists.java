package layout.bus.router;

/** Four lists, one per side of a node or of a segment: left, top, bottom and right. */
class SideLists {
  /** Left, low-x side. */
  y.b.cb left = new y.b.cb();
  /** Top, low-y side. */
  y.b.cb top = new y.b.cb();
  /** Bottom, high-y side. */
  y.b.cb bottom = new y.b.cb();
  /** Right, high-x side. */
  y.b.cb right = new y.b.cb();
}
