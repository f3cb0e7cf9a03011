package y.e;

import java.util.Random;

/** Random number generator; with a seed it repeats its sequence. */
public class n extends Random {
  public n() {
  }

  public n(long seed) {
    super(seed);
  }
}
