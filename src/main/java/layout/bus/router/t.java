package layout.bus.router;

/** Four lists, one per side of a node or of a segment: left, top, bottom and right. */
class t {
  /** Left, low-x side. */
  y.b.cb b = new y.b.cb();
  /** Top, low-y side. */
  y.b.cb d = new y.b.cb();
  /** Bottom, high-y side. */
  y.b.cb h = new y.b.cb();
  /** Right, high-x side. */
  y.b.cb i = new y.b.cb();
}
