/*
 * Sorts children in ascending order of s(), and children with equal s() values compare as equal.
 */
package tree.layout;

import java.util.Comparator;

import y.b.z;

/** Default order of the children of a node: the order in which they were created. */
public class ChildComparator implements Comparator {
  public int compare(Object a, Object b) {
    return ((z) a).s() - ((z) b).s();
  }
}
