package graph.view;

/** Holds the location parameter new ports start with: the realizer centre. */
class d {
  static final nd g = new nd(new PortLocationModel(), 0, 0);
}
