/*
 * Holds one static int, pmc, which Java starts at 0.
 */
package layout.bus.router;

/** Switch read by the bus-router classes; it stays 0, so they always take their normal branches. */
class Flags {
  static int pmc;
}
